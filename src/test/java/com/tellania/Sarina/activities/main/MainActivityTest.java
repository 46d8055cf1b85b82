package com.tellania.Sarina.activities.main;

import static com.tellania.Sarina.Phone.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;

import com.tellania.Sarina.Phone;
import com.tellania.Sarina.R;
import com.tellania.Sarina.activities.ShowNotifications.ShowNotificationsActivity;
import com.tellania.Sarina.general.MyDatabase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main list, a subcategory's alarm, opening a subcategory. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private AnimatedExpandableListView list;

    private void clickGroup(int group) {
        list.performItemClick(null, list.getFlatListPosition(AnimatedExpandableListView.getPackedPositionForGroup(group)), group);
        Phone.idle(500);
    }

    private int indicator(int group) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        ImageView indicator = adapter.getGroupView(group, false, null, list).findViewById(R.id.indic);
        return shadowOf(indicator.getDrawable()).getCreatedFromResId();
    }

    private View child(int group, int child) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    private void start() {
        list = Phone.start(MainActivity.class).findViewById(R.id.exlistView);
    }

    @Test
    public void listsGroupsOneOpenAtATimeAndStartsServices() throws Exception {
        Phone.firstLaunch();
        start();
        Set<String> services = new HashSet<>();
        for (Intent service; (service = shadowOf(app()).getNextStartedService()) != null; )
            services.add(service.getComponent().getShortClassName());
        assertEquals(Set.of(".services.GetAllNotificationsService", ".services.DeclarationCoordinateService",
                ".services.ShowNotificationService"), services);

        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(R.drawable.indicator1, indicator(0));
        clickGroup(0);
        assertTrue(list.isGroupExpanded(0));
        assertEquals(R.drawable.indicator2, indicator(0));
        clickGroup(1);
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));
        assertEquals(R.drawable.indicator1, indicator(0));
        clickGroup(1);
        assertFalse(list.isGroupExpanded(1));
    }

    @Test
    public void alarmIconTurnsTheSubcategoryAlarmOffAndOn() throws Exception {
        Phone.firstLaunch();
        start();
        clickGroup(0);
        ImageView alarm = child(0, 0).findViewById(R.id.alarm_imageview);
        assertEquals(R.drawable.onalarm, shadowOf(alarm.getDrawable()).getCreatedFromResId());

        alarm.performClick();
        assertEquals(R.drawable.offalarm, shadowOf(alarm.getDrawable()).getCreatedFromResId());
        Phone.waitUntil("the alarm off in the database", () -> !new MyDatabase().isCategoryAlarmEnabled("101"));
        assertEquals(1, Phone.serverLog("alarm of device " + Phone.deviceKey() + " for 101: 0").size());

        child(0, 0).findViewById(R.id.alarm_imageview).performClick();
        Phone.waitUntil("the alarm on in the database", () -> new MyDatabase().isCategoryAlarmEnabled("101"));
        assertEquals(List.of(), Phone.serverLog("GET http://"));
    }

    @Test
    public void subcategoryRowOpensItsNotificationsOrToastsWhenEmpty() throws Exception {
        Phone.firstLaunch();
        start();
        clickGroup(0);
        child(0, 0).performClick();
        assertEquals("هیچ پیامی در این گروه وجود ندارد.", ShadowToast.getTextOfLatestToast());

        Phone.firstLaunchAndSync();
        start();
        clickGroup(0);
        child(0, 1).performClick();
        Intent next = Phone.nextStartedActivity();
        assertEquals(ShowNotificationsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Economy", next.getStringExtra("cat"));
    }
}
