package com.tellania.Sarina.services;

import static com.tellania.Sarina.Phone.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tellania.Sarina.Phone;
import com.tellania.Sarina.activities.ShowOneNotificationActivity;
import com.tellania.Sarina.general.MyDatabase;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The alert service. */
@RunWith(RobolectricTestRunner.class)
public class ShowNotificationServiceTest {

    private final TimeZone zone = TimeZone.getDefault();

    /** Makes the phone's local hour the given one, through its time zone. */
    public static void atHour(int hour) {
        int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour(), 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static List<Notification> posted() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static void settings(String... pairs) {
        for (int i = 0; i < pairs.length; i += 2)
            app().getSharedPreferences("noti_settings", Context.MODE_PRIVATE).edit().putString(pairs[i], pairs[i + 1]).commit();
    }

    @Test
    public void postsTheCurrentUnseenNotificationOfEachAlarmedCategory() throws Exception {
        Phone.firstLaunchAndSync();
        new MyDatabase().setQtyForCategory("103", 0);
        atHour(12);
        Robolectric.buildService(ShowNotificationService.class).create();

        Map<String, Notification> byKey = new HashMap<>();
        for (Notification notification : posted()) {
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(ShowOneNotificationActivity.class.getName(), open.getComponent().getClassName());
            byKey.put(open.getStringExtra("notifkey"), notification);
        }
        assertEquals(2, byKey.size());
        assertEquals("Storm warning", byKey.get("1001").extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Markets up", byKey.get("1004").extras.getString(Notification.EXTRA_TITLE));
        assertEquals("alerts", byKey.get("1004").getChannelId());
    }

    @Test
    public void quietAtNightSoundAndCountAreHonoured() throws Exception {
        Phone.firstLaunchAndSync();
        settings("sleep_time", "1");
        atHour(3);
        Robolectric.buildService(ShowNotificationService.class).create().destroy();
        assertEquals(0, posted().size());

        atHour(12);
        settings("voice_state", "0", "noti_count", "1");
        Robolectric.buildService(ShowNotificationService.class).create();
        assertEquals(1, posted().size());
        assertEquals("silent_alerts", posted().get(0).getChannelId());
    }
}
