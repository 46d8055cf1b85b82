/*
 * Static hub shared across the app. It keeps the application Context and a main-thread Handler,
 * hands out one lazily built Volley request queue, checks connectivity, shows toasts and starts
 * background services that are not yet running. setContext must be called first, because the other
 * methods read the stored context. The toast helpers that take an Activity post to its UI thread,
 * so background threads may call them.
 */
package com.tellania.Sarina.general;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.tellania.Sarina.R;
import com.tellania.Sarina.services.DeclarationCoordinateService;
import com.tellania.Sarina.services.GetAllNotificationsService;
import com.tellania.Sarina.services.ShowNotificationService;

public class Utility {

    private static Context context;

    /**
     * volatile, so a handler set by setUiHandler on one thread is seen by threads that read it
     * later; it stays null until that call.
     */
    private volatile static Handler uiHandler;

    /**
     * The one queue of the app's server requests: each queue runs its own threads for as long as
     * the process lives.
     */
    private static RequestQueue requestQueue;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        Utility.context = context;
    }

    public static void setUiHandler(Looper mainLooper) {
        Utility.uiHandler = new Handler(mainLooper);
    }

    public static Handler getUiHandler() {
        return Utility.uiHandler;
    }

    /**
     * synchronized, so two threads calling at once cannot both see null and build two queues.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);
        return requestQueue;
    }

    /**
     * Tries Wi-Fi, then mobile, then the active network, and returns true at the first one
     * reported connected. It returns false only when none is connected, including when a type's
     * info is null.
     */
    public static boolean hasConnection() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected())
            return true;

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected())
            return true;

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected())
            return true;

        return false;
    }

    /**
     * Unlike the Activity-based helpers, this shows the toast on the calling thread, so it belongs
     * on a thread with a Looper, such as the main thread.
     */
    public static void checkInternetConnection() {
        if (!hasConnection()) {
            Toast.makeText(context, R.string.no_internet_text, Toast.LENGTH_LONG).show();
        }
    }

    public static void showServerError(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, R.string.server_connection_error_text, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void showNoInternet(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, R.string.no_internet_text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Each service is checked on its own, so only those not found running are started.
     */
    public static void startServices()
    {
        if(!isMyServiceRunning(Statics.SERVICE_GET_NOTIFICATIONS)) // checks if it is running
        {
            Logger.w("GetAllNotificationsService is not running");
            context.startService(new Intent(context, GetAllNotificationsService.class));
        }

        if(!isMyServiceRunning(Statics.SERVICE_COORDINATION))
        {
            Logger.w("DeclarationCoordinateService is not running");
            context.startService(new Intent(context, DeclarationCoordinateService.class));
        }

        if(!isMyServiceRunning(Statics.SERVICE_SHOW_NOTIFICATIONS))
        {
            Logger.w("ShowNotificationService is not running");
            context.startService(new Intent(context, ShowNotificationService.class));
        }
    }

    /**
     * Matches by fully qualified class name against every running service the system reports,
     * which is why the Statics names must equal the service classes' names.
     */
    private static boolean isMyServiceRunning(String service_name) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service_name.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
