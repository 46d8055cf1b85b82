/*
 * Checks what the splash screen does on first and later launches, with and without permissions and
 * network. Tests build the splash activity, answer its permission request with code 100 and then
 * check the result. They look at the activity started next, the toast, the categories in the
 * database and in the static Category.cat list, the default notification settings and the image
 * files saved to the app folder. On a new phone the splash goes on to the code request screen, and
 * on a registered one to the main screen.
 */
package com.tellania.Sarina.activities;

import static com.tellania.Sarina.Phone.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.tellania.Sarina.Phone;
import com.tellania.Sarina.R;
import com.tellania.Sarina.activities.main.MainActivity;
import com.tellania.Sarina.general.Category;
import com.tellania.Sarina.general.Constants;
import com.tellania.Sarina.general.MyDatabase;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstLaunchAsksForPermissionsRegistersAndOpensGetVerifCode() throws Exception {
        Phone.newPhoneWithoutPermissions();
        // Clearing the default handler first means the crash handler found afterwards can only
        // have been installed by the splash screen.
        Thread.setDefaultUncaughtExceptionHandler(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(app()).clearNextStartedActivities();
        assertEquals(100, request.requestCode);
        // The permissions requested must include phone state; the rest of the list is not checked.
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        assertTrue(net.hockeyapp.android.CrashManager.class.getName(),
                Thread.getDefaultUncaughtExceptionHandler() instanceof net.hockeyapp.android.ExceptionHandler);

        shadowOf(app()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // permission asked for counts as granted.
        int[] granted = new int[request.requestedPermissions.length];
        splash.onRequestPermissionsResult(100, request.requestedPermissions, granted);
        assertEquals(app().getString(R.string.permission_granted_message), ShadowToast.getTextOfLatestToast());

        assertEquals(GetVerifCodeActivity.class.getName(), Phone.nextStartedActivity().getComponent().getClassName());
        assertEquals(3, new MyDatabase().getCategorySize());
        assertEquals(Arrays.asList(), Phone.serverLog("GET http://"));
        assertEquals(Arrays.asList(Arrays.asList("News", "Breaking news", "Economy"), Arrays.asList("Events", "Concerts")),
                Category.cat);
        SharedPreferences settings = app().getSharedPreferences("noti_settings", Context.MODE_PRIVATE);
        // Defaults written to noti_settings on first launch, in the order voice_state, sleep_time,
        // noti_count, noti_time, gps_time, getnoti_time.
        assertArrayEquals(new String[]{"1", "0", "5", "5", "20", "30"}, new String[]{settings.getString("voice_state", null),
                settings.getString("sleep_time", null), settings.getString("noti_count", null),
                settings.getString("noti_time", null), settings.getString("gps_time", null),
                settings.getString("getnoti_time", null)});
        String folder = Constants.getFolderDir(app());
        // The images are saved in the background, so the test waits for both files instead of
        // checking once.
        Phone.waitUntil("splash.png and icon.png",
                () -> new File(folder, "splash.png").exists() && new File(folder, "icon.png").exists());
    }

    @Test
    public void deniedPhoneStateClosesNewPhoneAndOpensMainOnRegisteredOne() throws Exception {
        Phone.newPhoneWithoutPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(app()).clearNextStartedActivities();
        int[] results = new int[asked.length];
        // Every other permission keeps the array's default of 0, granted, so phone state is the
        // only refusal.
        results[Arrays.asList(asked).indexOf(Manifest.permission.READ_PHONE_STATE)] = PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(100, asked, results);

        assertEquals(app().getString(R.string.permission_not_granted_message), ShadowToast.getTextOfLatestToast());
        Phone.idle(2000);
        // Two seconds later there is still no device key and no started activity, and the splash
        // is finishing.
        assertNull(Phone.deviceKey());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(splash.isFinishing());

        // The same refusal on a phone that has already launched once goes on to the main screen.
        Phone.firstLaunch();
        shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(MainActivity.class.getName(), Phone.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstLaunchWithoutLocationPermissionStillSavesSplashAndIcon() throws Exception {
        Phone.newPhone();
        // Only the location permission is refused here, and registration still goes on and the
        // images are saved.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Phone.start(SplashActivity.class);
        shadowOf(app()).clearNextStartedActivities();
        splash.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(GetVerifCodeActivity.class.getName(), Phone.nextStartedActivity().getComponent().getClassName());
        File folder = new File(app().getFilesDir(), "Sarina");
        Phone.waitUntil("splash.png and icon.png",
                () -> new File(folder, "splash.png").exists() && new File(folder, "icon.png").exists());
    }

    @Test
    public void laterLaunchWithoutNetworkBuildsCategoriesFromDatabase() throws Exception {
        Phone.firstLaunch();
        // Emptying the static list shows that the splash rebuilt it from the database, since no
        // network is available to fetch it.
        Category.cat.clear();
        Phone.noNetwork();
        Phone.start(SplashActivity.class);

        assertEquals(MainActivity.class.getName(), Phone.nextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList(Arrays.asList("News", "Breaking news", "Economy"), Arrays.asList("Events", "Concerts")),
                Category.cat);
    }

    @Test
    public void firstLaunchWithoutNetworkShowsNoInternet() throws Exception {
        Phone.newPhone();
        Phone.noNetwork();
        Phone.start(SplashActivity.class);

        assertEquals(app().getString(R.string.no_internet_text), ShadowToast.getTextOfLatestToast());
        // After three idle seconds the splash has still started no activity.
        Phone.idle(3000);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
