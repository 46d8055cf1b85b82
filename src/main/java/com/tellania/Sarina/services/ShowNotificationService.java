package com.tellania.Sarina.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.tellania.Sarina.R;
import com.tellania.Sarina.activities.ShowOneNotificationActivity;
import com.tellania.Sarina.general.Constants;
import com.tellania.Sarina.general.MyDateTime;
import com.tellania.Sarina.general.MyNotification;
import com.tellania.Sarina.general.Statics;

/**
 * Alerts: posts a system notification for the current unseen notification of each category whose
 * alarm is on, at most noti_count a round and none at night while quiet at night is on.
 */
public class ShowNotificationService extends PeriodicService {

    public ShowNotificationService() {
        super(Constants.NOTI_TIME, Constants.SHOW_NOTIFICATIONS_PERIOD_TIME);
    }

    @Override
    protected void doRound() {
        SharedPreferences settings = getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
        if ("1".equals(settings.getString(Constants.SLEEP_TIME, "0")) && MyDateTime.isSleepTime())
            return;
        boolean sound = "1".equals(settings.getString(Constants.VOICE_STATE, "1"));
        int maxCount = Integer.parseInt(settings.getString(Constants.NOTIFICATIONS_COUNT,
                String.valueOf(Constants.NUMBER_OF_SHOWING_NOTIFICATIONS)));
        int count = 0;
        for (String catKey : mydb.getMainCategoryKeys()) {
            if (count == maxCount)
                break;
            if (!mydb.isCategoryAlarmEnabled(catKey))
                continue;
            MyNotification notif = mydb.getLastPossibleNotification(catKey);
            if (notif != null) {
                showNotification(notif, sound);
                count++;
            }
        }
    }

    private void showNotification(MyNotification notif, boolean sound) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channel = sound ? "alerts" : "silent_alerts";
            manager.createNotificationChannel(new NotificationChannel(channel, getString(R.string.app_name),
                    sound ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, channel);
        } else {
            builder = new Notification.Builder(this);
            if (sound)
                builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        // One system notification per stored notification, updated quietly on later rounds
        int id = notif.getNotification_Key().hashCode();
        Intent intent = new Intent(this, ShowOneNotificationActivity.class);
        intent.putExtra("notifkey", notif.getNotification_Key());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setSmallIcon(Statics.APP_ICON)
                .setContentTitle(notif.getTitle_Small())
                .setContentText(notif.getBody_Small())
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(id, builder.build());
    }
}
