/*
 * Exercises the groups screen under Robolectric. Before every test, openGroups starts a
 * first-launched phone on the screen and fills the screen and list fields that the helpers share.
 * A test searches, clicks a row's action button and confirms the success dialog. It then reads the
 * list back as "name:tag" strings and compares it with the expected rows. After each add or remove
 * it also checks the category count in the database and the group count on a newly started main
 * screen.
 */
package com.tellania.Sarina.activities;

import static com.tellania.Sarina.Phone.app;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tellania.Sarina.Phone;
import com.tellania.Sarina.R;
import com.tellania.Sarina.activities.main.MainActivity;
import com.tellania.Sarina.general.MyDatabase;
import com.tellania.Sarina.general.MyOrganization;

import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's organisations, search, add and remove. */
@RunWith(RobolectricTestRunner.class)
public class GroupsActivityTest {

    /**
     * Both fields are set in openGroups before any test runs, so every helper can assume they are
     * non-null.
     */
    private GroupsActivity screen;
    private ListView list;

    /** "name:tag" of each row, the tag telling the row's action (remove, pending, add). */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // While the adapter is still null the loop adds nothing, so the result is an empty list.
        // Asking getView for a new row with a null convertView binds it to the item now at that
        // position, so the tag reflects the current state rather than a stale view.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            rows.add(((MyOrganization) adapter.getItem(i)).getName() + ":"
                    + adapter.getView(i, null, list).findViewById(R.id.orgactionview).getTag());
        return rows;
    }

    private void waitForRows(List<String> expected) throws Exception {
        // The whole list is compared with equals, so an extra row, a missing row or a different
        // order all keep the wait going.
        Phone.waitUntil("rows " + expected, () -> rows().equals(expected));
    }

    private void search(String text) {
        ((EditText) screen.findViewById(R.id.searchtext)).setText(text);
        screen.findViewById(R.id.searchbtn).performClick();
    }

    /** Clicks the row's action and confirms the success dialog, which reloads the user's list. */
    private void act(int row) throws Exception {
        // The row is inflated anew from the adapter, and its action view's click listener gets the
        // click; the row never has to be attached to the list.
        list.getAdapter().getView(row, null, list).findViewById(R.id.orgactionview).performClick();
        Phone.waitUntil("the success dialog", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The confirm button belongs to the dialog library's own resources, so its id comes from
        // that library's R class, not the app's.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    /** Groups of the main screen, opened afresh. */
    private static int mainGroups() {
        // Starting MainActivity again makes the expandable list rebuild from current data, so the
        // group count follows the latest add or remove.
        ExpandableListView main = Phone.start(MainActivity.class).findViewById(R.id.exlistView);
        return main.getExpandableListAdapter().getGroupCount();
    }

    @Before
    public void openGroups() throws Exception {
        Phone.firstLaunch();
        screen = Phone.start(GroupsActivity.class);
        list = screen.findViewById(R.id.org_listView);
        // Every test starts from exactly one subscribed organisation, tagged remove.
        waitForRows(List.of("Tellania News:remove"));
    }

    @Test
    public void listsSearchesAddsAndRemovesOrganisations() throws Exception {
        search("Club");
        waitForRows(List.of("Sports Club:add"));
        act(0);
        waitForRows(List.of("Tellania News:remove", "Sports Club:remove"));
        // After one add, the database reports 4 categories and the main screen 3 groups. The
        // removal later brings them to 3 and 2, one less each.
        assertEquals(4, new MyDatabase().getCategorySize());
        assertEquals(3, mainGroups());

        search("library");
        waitForRows(List.of("City Library:add"));
        act(0);
        // This organisation comes back tagged pending rather than remove, yet it is still listed
        // after the user's list reloads.
        waitForRows(List.of("Tellania News:remove", "Sports Club:remove", "City Library:pending"));

        // Row 1 is now the Sports Club row, so its remove action is what gets clicked and
        // confirmed.
        act(1);
        waitForRows(List.of("Tellania News:remove", "City Library:pending"));
        assertEquals(3, new MyDatabase().getCategorySize());
        assertEquals(2, mainGroups());
        assertEquals(List.of(), Phone.serverLog("GET http://"));
    }

    @Test
    public void shortSearchGivesToast() throws Exception {
        // A two-letter query is rejected with a toast, and the list keeps its single starting row.
        search("Cl");

        assertEquals("لطفا مقدار معتبری برای جستجو وارد کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Tellania News:remove"), rows());
    }
}
