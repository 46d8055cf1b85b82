/*
 * Checks the screen that shows a single notification, opened with its key in the "notifkey" extra
 * after a sync. The first test checks the opened notification is marked shown and its title
 * displayed. It then favorites and shares it and expects a state report after each step. The
 * second test opens the row's dialog, deletes the notification and expects the screen to finish.
 */
package com.tellania.Sarina.activities;

import static com.tellania.Sarina.Phone.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.tellania.Sarina.Phone;
import com.tellania.Sarina.R;
import com.tellania.Sarina.general.MyDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** One notification, opened from the system notification. */
@RunWith(RobolectricTestRunner.class)
public class ShowOneNotificationActivityTest {

    private ShowOneNotificationActivity open(String key) throws Exception {
        Phone.firstLaunchAndSync();
        return Phone.start(ShowOneNotificationActivity.class,
                new Intent(app(), ShowOneNotificationActivity.class).putExtra("notifkey", key));
    }

    @Test
    public void opensMarksSeenReportsThenFavoritesAndShares() throws Exception {
        ShowOneNotificationActivity screen = open("1004");
        MyDatabase db = new MyDatabase();
        assertTrue(db.isNotificationShown("1004"));
        assertEquals("Markets up", ((TextView) screen.findViewById(R.id.titleview)).getText().toString());
        // Opening the screen is followed by the state report with 1, and the favorite and share
        // clicks by 4 and 3, as on the list screens.
        Phone.runStateReport(1);

        screen.findViewById(R.id.favorite_icon).performClick();
        assertEquals("1", db.getNotificationByNotifkey("1004").getFavorite());
        assertEquals("1004", db.getFavoriteNotifications().get(0).getNotification_Key());
        Phone.runStateReport(4);

        screen.findViewById(R.id.share_icon).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app()).getNextStartedActivity().getAction());
        Phone.runStateReport(3);
    }

    @Test
    public void deleteFromTheDialogRemovesItAndCloses() throws Exception {
        ShowOneNotificationActivity screen = open("1003");
        Phone.runStateReport(1);
        // Clicking the notification's row opens the same dialog the list screens use, with its
        // delete icon.
        screen.findViewById(R.id.llRow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_icondg).performClick();

        assertNull(new MyDatabase().getNotificationByNotifkey("1003"));
        // With its only notification deleted, the screen finishes.
        assertTrue(screen.isFinishing());
        Phone.runStateReport(2);
    }
}
