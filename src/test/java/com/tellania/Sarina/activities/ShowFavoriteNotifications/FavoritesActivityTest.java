/*
 * Checks the favorites screen after syncing, using the database directly to mark notifications as
 * favorites before the screen opens. The keys helper reads the adapter's items in order, so the
 * tests can check ordering and removals after row clicks. The second test checks that a recycled
 * row view is rebound to its new item's seen icon and thumbnail.
 */
package com.tellania.Sarina.activities.ShowFavoriteNotifications;

import static com.tellania.Sarina.Phone.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** The favorites screen. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

    private ListView list;
    /**
     * A single database helper serves both the seeding helper and the assertions.
     */
    private final MyDatabase db = new MyDatabase();

    private List<String> keys() {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            keys.add(((MyNotification) list.getAdapter().getItem(i)).getNotification_Key());
        return keys;
    }

    private void favorite(String key) {
        // A favorite needs both steps: a copy of the notification in the favorites table and the
        // favorite flag on the notification itself.
        db.insertFavoriteNotification(db.getNotificationByNotifkey(key));
        db.favoriteNotification(key);
    }

    @Test
    public void listsNewestFirstThenUnfavoritesDeletesAndShares() throws Exception {
        Phone.firstLaunchAndSync();
        favorite("1001");
        favorite("1004");
        favorite("1006");
        list = Phone.start(FavoritesActivity.class).findViewById(R.id.lv);
        // Keys favored in the order 1001, 1004, 1006 are listed the other way round.
        assertEquals(List.of("1006", "1004", "1001"), keys());

        // Clicking the star on the first row takes that row out of the list and sets the stored
        // favorite flag back to "0".
        list.getAdapter().getView(0, null, list).findViewById(R.id.favorite_icon).performClick();
        assertEquals(List.of("1004", "1001"), keys());
        assertEquals("0", db.getNotificationByNotifkey("1006").getFavorite());

        list.getAdapter().getView(1, null, list).findViewById(R.id.share_icon).performClick();
        // Sharing opens the system chooser rather than a particular app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app()).getNextStartedActivity().getAction());
        // Share clicks are followed by the state report with 3, as in the other screens' share
        // tests.
        Phone.runStateReport(3);

        // Clicking a row opens its dialog, and the delete icon inside the dialog removes the
        // favorite.
        list.getAdapter().getView(0, null, list).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_icondg).performClick();
        assertEquals(List.of("1001"), keys());
        assertEquals(1, db.getFavoriteNotifications().size());
        // The dialog closes itself after the delete.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recycledRowShowsItsOwnSeenIconAndThumbnail() throws Exception {
        Phone.firstLaunchAndSync();
        db.setNotificationShown("1001");
        favorite("1001");
        favorite("1002");
        list = Phone.start(FavoritesActivity.class).findViewById(R.id.lv);
        int seen = keys().indexOf("1001");
        // With two rows, 1 - seen is the index of the unseen one, whichever order the list uses.
        View row = list.getAdapter().getView(1 - seen, null, list);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.seen_icon).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.thumbImg).getVisibility());

        // Passing the old row as convertView makes the adapter rebind it, so the seen icon and
        // thumbnail must change from the unseen item's state to the seen one's.
        row = list.getAdapter().getView(seen, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.seen_icon).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.thumbImg).getVisibility());
    }
}
