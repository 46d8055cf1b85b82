package com.tellania.Sarina.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tellania.Sarina.general.Logger;
import com.tellania.Sarina.general.SharedPreferencesHelper;
import com.tellania.Sarina.general.Statics;
import com.tellania.Sarina.general.Utility;

/**
 * Reports what the user did with a notification: the intent's "type" (1 opened, 2 deleted,
 * 3 shared, 4 favorited) for its "noti_id". Stops once the last report is answered.
 */
public class SendNotificationStateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String url = Statics.URL + "module=LN_NotificationStateSet_ALB&DeviceID=" + SharedPreferencesHelper.getDecryptKey()
                + "&NotifID=" + intent.getStringExtra("noti_id") + "&State=" + intent.getIntExtra("type", 0);
        Logger.i("sendNotificationState Request: " + url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.i("sendNotificationState Response: " + response);
                stopSelf(startId);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e("sendNotificationState failed", error);
                stopSelf(startId);
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(Statics.DEFAULT_TIMEOUT_MS, Statics.DEFAULT_MAX_RETRIES,
                Statics.DEFAULT_BACKOFF_MULT));
        Utility.getRequestQueue().add(request);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
