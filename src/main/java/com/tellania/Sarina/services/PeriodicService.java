package com.tellania.Sarina.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tellania.Sarina.general.Constants;
import com.tellania.Sarina.general.Logger;
import com.tellania.Sarina.general.MyDatabase;
import com.tellania.Sarina.general.Statics;
import com.tellania.Sarina.general.Utility;

/**
 * A background job that does its round when the service is created and again every period: the
 * minutes the server's settings saved under periodKey in "noti_settings", or defaultPeriod (ms)
 * while none is saved.
 */
public abstract class PeriodicService extends Service {

    protected MyDatabase mydb;
    private RequestQueue volleyQueue;
    private final Handler handler = new Handler();
    private final String periodKey;
    private final int defaultPeriod;

    private final Runnable round = new Runnable() {
        @Override
        public void run() {
            doRound();
            handler.postDelayed(this, getPeriod());
        }
    };

    protected PeriodicService(String periodKey, int defaultPeriod) {
        this.periodKey = periodKey;
        this.defaultPeriod = defaultPeriod;
    }

    protected abstract void doRound();

    @Override
    public void onCreate() {
        super.onCreate();
        mydb = new MyDatabase();
        volleyQueue = Utility.getRequestQueue();
        round.run();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(round);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    long getPeriod() {
        String minutes = getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE).getString(periodKey, null);
        return minutes == null ? defaultPeriod : Long.parseLong(minutes) * 60 * 1000;
    }

    /**
     * Sends a GET to the server's module with Statics' timeout and retries; errors are logged.
     */
    protected void sendRequest(final String query, Response.Listener<String> listener) {
        String url = Statics.URL + query;
        Logger.i(getClass().getSimpleName() + " Request: " + url);
        StringRequest request = new StringRequest(Request.Method.GET, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(getClass().getSimpleName() + " Request failed: " + query, error);
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(Statics.DEFAULT_TIMEOUT_MS, Statics.DEFAULT_MAX_RETRIES,
                Statics.DEFAULT_BACKOFF_MULT));
        volleyQueue.add(request);
    }
}
