/*
 * Checks the list of one subcategory's notifications and what its rows and dialog do. open syncs a
 * first-launched phone and starts the screen with the subcategory in the "cat" extra. The row
 * helper inflates a row anew, so each click works on the item now at that position. The tests then
 * check the database, the started intents and the state reports.
 */
package com.tellania.Sarina.activities.ShowNotifications;

import static com.tellania.Sarina.Phone.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tellania.Sarina.Phone;
import com.tellania.Sarina.R;
import com.tellania.Sarina.general.MyDatabase;
import com.tellania.Sarina.general.MyNotification;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A subcategory's notifications and the list's actions. */
@RunWith(RobolectricTestRunner.class)
public class ShowNotificationsActivityTest {

    private ListView list;

    private View row(int position) {
        // A null convertView makes the adapter bind a new row to the item now at that position.
        return list.getAdapter().getView(position, null, list);
    }

    private List<String> keys() {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            keys.add(((MyNotification) list.getAdapter().getItem(i)).getNotification_Key());
        return keys;
    }

    private void open(String subcategory) throws Exception {
        Phone.firstLaunchAndSync();
        Intent intent = new Intent(app(), ShowNotificationsActivity.class).putExtra("cat", subcategory);
        list = Phone.start(ShowNotificationsActivity.class, intent).findViewById(R.id.lv);
    }

    @Test
    public void listsNewestFirstAndMarksThemSeen() throws Exception {
        open("Breaking news");
        // Breaking news holds three notifications, listed newest key first, and opening the list
        // marks each of them as shown.
        assertEquals(List.of("1003", "1002", "1001"), keys());
        MyDatabase db = new MyDatabase();
        for (String key : keys())
            assertTrue(db.isNotificationShown(key));
        // A notification from another subcategory is left unseen.
        assertTrue(!db.isNotificationShown("1004"));
    }

    @Test
    public void favoriteAndUnfavoriteFromTheRow() throws Exception {
        open("Breaking news");
        row(0).findViewById(R.id.favorite_icon).performClick();
        MyDatabase db = new MyDatabase();
        assertEquals("1", db.getNotificationByNotifkey("1003").getFavorite());
        // The new favorite is the first entry returned by getFavoriteNotifications.
        assertEquals("1003", db.getFavoriteNotifications().get(0).getNotification_Key());
        Phone.runStateReport(4);

        row(0).findViewById(R.id.favorite_icon).performClick();
        assertEquals("0", db.getNotificationByNotifkey("1003").getFavorite());
        assertTrue(db.getFavoriteNotifications().isEmpty());
        // Unfavoriting starts no service.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void shareFromTheRowOpensTheChooserAndReports() throws Exception {
        open("Breaking news");
        row(2).findViewById(R.id.share_icon).performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent. Its text is the source line, the title, the body and
        // the image address, one per line.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Sarina (news.example):\nStorm warning\nHeavy rain is expected in the city tonight.\n"
                + "http://notify-service.example/images/notif/1001.png", shared.getStringExtra(Intent.EXTRA_TEXT));
        Phone.runStateReport(3);
    }

    @Test
    public void rowOpensDialogFromWhichItIsDeleted() throws Exception {
        open("Breaking news");
        row(2).performClick();
        // Row 2 holds 1001, whose dialog shows an image view; row 0 holds 1003, whose dialog has
        // none.
        Dialog withImage = ShadowDialog.getLatestDialog();
        assertTrue(withImage.findViewById(R.id.notiImage) != null);
        withImage.dismiss();

        row(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNull(dialog.findViewById(R.id.notiImage));
        dialog.findViewById(R.id.delete_icondg).performClick();
        // Deleting from the dialog removes the row from the list and the notification from the
        // database.
        assertEquals(List.of("1002", "1001"), keys());
        assertNull(new MyDatabase().getNotificationByNotifkey("1003"));
        Phone.runStateReport(2);
    }

    @Test
    public void favoriteFromTheDialog() throws Exception {
        open("Economy");
        // In Economy, row 1 is notification 1004.
        row(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.favorite_icondg).performClick();
        assertEquals("1", new MyDatabase().getNotificationByNotifkey("1004").getFavorite());
        Phone.runStateReport(4);
    }

    @Test
    public void rowRecycledOfflineDropsThePreviousThumbnail() throws Exception {
        open("Breaking news");
        View row = row(keys().indexOf("1001"));
        // A row whose item has a thumbnail shows a progress bar while the image loads.
        assertEquals(View.VISIBLE, row.findViewById(R.id.progressBar).getVisibility());

        Phone.noNetwork();
        // With no network, reusing that row for 1002 must hide both the progress bar and the old
        // thumbnail instead of keeping the previous item's image.
        row = list.getAdapter().getView(keys().indexOf("1002"), row, list);
        assertEquals(View.GONE, row.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.thumbImg).getVisibility());
    }
}
