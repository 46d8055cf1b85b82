/*
 * Runs once per process before any activity or receiver starts, giving Utility the application
 * context and the main looper.
 */
package com.tellania.Sarina;

import android.app.Application;

import com.tellania.Sarina.general.Utility;

public class pNotiApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utility.setContext(getApplicationContext());
        Utility.setUiHandler(getMainLooper());
    }
}
