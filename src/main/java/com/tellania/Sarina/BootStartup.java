/*
 * Starts the app's services through Utility for every broadcast received, without checking the
 * intent's action.
 */
package com.tellania.Sarina;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tellania.Sarina.general.Utility;

public class BootStartup extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Utility.startServices();
    }
}
