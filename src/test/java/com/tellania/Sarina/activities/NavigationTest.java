/*
 * Checks the header and footer icons of each main screen and the swipe-back gesture of the about
 * screen. For every screen and every icon, checkIcons starts a fresh copy of the screen, clicks
 * the icon and compares the activity that click started with the expected target. Finally it
 * checks which drawable the screen's own tab shows. ICONS and TARGETS are read together by index,
 * so the two arrays must stay the same length and in the same order.
 */
package com.tellania.Sarina.activities;

import static com.tellania.Sarina.Phone.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.tellania.Sarina.Phone;
import com.tellania.Sarina.R;
import com.tellania.Sarina.activities.ShowFavoriteNotifications.FavoritesActivity;
import com.tellania.Sarina.activities.ShowNotifications.ShowNotificationsActivity;
import com.tellania.Sarina.activities.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About us and the header and footer navigation. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * ICONS[i] is expected to open TARGETS[i]; the header notification icon, last in the list,
     * leads back to MainActivity.
     */
    private static final int[] ICONS = {R.id.home_imageview, R.id.groups_imageview, R.id.favorite_imageview,
            R.id.settings_imageview, R.id.profile_imageview, R.id.aboutusicon, R.id.pnoti_header_icon};
    private static final Class<?>[] TARGETS = {MainActivity.class, GroupsActivity.class, FavoritesActivity.class,
            SettingsActivity.class, ProfileActivity.class, AboutusActivity.class, MainActivity.class};

    /**
     * Returns the resource id the icon's drawable was created from, which is what gets compared
     * with R.drawable values to tell a marked tab from an unmarked one.
     */
    private static int drawable(Activity screen, int icon) {
        return shadowOf(((ImageView) screen.findViewById(icon)).getDrawable()).getCreatedFromResId();
    }

    /** Clicks each header and footer icon of a new screen, and checks the other screen that it opens. */
    private static Activity checkIcons(Class<? extends Activity> screenClass, Intent intent, int markedIcon, int marked)
            throws Exception {
        Activity screen = null;
        for (int i = 0; i < ICONS.length; i++) {
            // A new screen is started for every icon, because a click may have navigated away from
            // or changed the previous one.
            screen = Phone.start(screenClass, intent);
            // Clearing the queue leaves the click below as the only source of the next started
            // activity, so launches made while starting the screen are not mistaken for it.
            shadowOf(app()).clearNextStartedActivities();
            // An icon whose target is the screen being tested is not clicked, so on MainActivity
            // both the home icon and the header icon are skipped.
            if (TARGETS[i] == screenClass)
                continue;
            screen.findViewById(ICONS[i]).performClick();
            Intent next = shadowOf(app()).getNextStartedActivity();
            // When nothing was started, next is null and the comparison fails with a message
            // naming the screen and the icon index.
            assertEquals(screenClass.getSimpleName() + " icon " + i, TARGETS[i].getName(),
                    next == null ? null : next.getComponent().getClassName());
        }
        // Only the last copy of the screen started in the loop is checked for its marked tab.
        assertEquals(screenClass.getSimpleName(), marked, drawable(screen, markedIcon));
        return screen;
    }

    @Test
    public void everyScreenOpensTheOthersAndMarksItsTab() throws Exception {
        Phone.firstLaunchAndSync();
        checkIcons(MainActivity.class, null, R.id.home_imageview, R.drawable.home_icon);
        checkIcons(GroupsActivity.class, null, R.id.groups_imageview, R.drawable.groups_icon);
        checkIcons(FavoritesActivity.class, null, R.id.favorite_imageview, R.drawable.favorite_icon);
        checkIcons(SettingsActivity.class, null, R.id.settings_imageview, R.drawable.settings_icon);
        checkIcons(ProfileActivity.class, null, R.id.profile_imageview, R.drawable.profile_icon);
        Activity screen = checkIcons(AboutusActivity.class, null, R.id.aboutusicon, R.drawable.info_icon);
        // The about screen marks its own info icon and shows the home icon in its off state.
        assertEquals(R.drawable.home_icon_off, drawable(screen, R.id.home_imageview));
        // The two notification screens need an extra in their intent to open. Neither marks a tab
        // of its own, so each is expected to show the home icon off.
        checkIcons(ShowNotificationsActivity.class,
                new Intent(app(), ShowNotificationsActivity.class).putExtra("cat", "Economy"), R.id.home_imageview,
                R.drawable.home_icon_off);
        checkIcons(ShowOneNotificationActivity.class,
                new Intent(app(), ShowOneNotificationActivity.class).putExtra("notifkey", "1001"), R.id.home_imageview,
                R.drawable.home_icon_off);
    }

    private static void touch(Activity screen, int action, float x) {
        // Down time and event time are the same instant, y is fixed at 200 and meta state is 0, so
        // only action and x vary between calls.
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 200, 0));
    }

    @Test
    public void aboutUsGoesBackOnASwipeFromTheLeftEdgeOnly() throws Exception {
        Phone.firstLaunch();
        AboutusActivity about = Phone.start(AboutusActivity.class);
        float width = about.getWindow().getDecorView().getWidth();
        // A swipe that starts at mid-width and moves to the right edge must not finish the screen.
        touch(about, MotionEvent.ACTION_DOWN, width / 2);
        touch(about, MotionEvent.ACTION_MOVE, width - 1);
        touch(about, MotionEvent.ACTION_UP, width - 1);
        assertTrue(!about.isFinishing());

        // Starting 2 pixels from the left edge and moving to mid-width finishes the screen on the
        // move alone, before any ACTION_UP.
        touch(about, MotionEvent.ACTION_DOWN, 2);
        touch(about, MotionEvent.ACTION_MOVE, width / 2);
        assertTrue(about.isFinishing());
    }
}
