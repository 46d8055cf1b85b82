package com.tellania.Sarina.services;

import static org.junit.Assert.assertEquals;

import com.tellania.Sarina.Phone;
import com.tellania.Sarina.general.MyDatabase;
import com.tellania.Sarina.general.MyNotification;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sync service. */
@RunWith(RobolectricTestRunner.class)
public class GetAllNotificationsServiceTest {

    @Test
    public void syncsMemberCategoriesAtStartAndEverySyncPeriodWithoutDuplicates() throws Exception {
        Phone.firstLaunch();
        Robolectric.buildService(GetAllNotificationsService.class).create();
        MyDatabase db = new MyDatabase();
        Phone.waitUntil("6 notifications", () -> db.getNotificationSize() == 6);
        List<String> keys = new ArrayList<>();
        for (MyNotification notif : db.getNotiOfCategory("101"))
            keys.add(notif.getNotification_Key());
        assertEquals(List.of("1001", "1002", "1003"), keys);
        assertEquals("0", db.getNotificationByNotifkey("1001").getFavorite());
        assertEquals(3, Phone.serverLog("LN_NotificationGet_ALB").size());

        Phone.idle(29 * 60 * 1000);
        assertEquals(3, Phone.serverLog("LN_NotificationGet_ALB").size());
        Phone.idle(60 * 1000);
        Phone.waitUntil("a second round", () -> {
            try {
                return Phone.serverLog("-> 200 []").size() == 3;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(6, db.getNotificationSize());
    }
}
