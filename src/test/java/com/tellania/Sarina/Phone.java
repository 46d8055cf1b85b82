package com.tellania.Sarina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.tellania.Sarina.activities.SplashActivity;
import com.tellania.Sarina.services.GetAllNotificationsService;
import com.tellania.Sarina.services.SendNotificationStateService;
import com.tellania.Sarina.general.Category;
import com.tellania.Sarina.general.MyDatabase;
import com.tellania.Sarina.general.SharedPreferencesHelper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * Test helper: the phone's own part (permissions, IMEI) and the waits for the app's background
 * requests to the replacement server, whose log the tests read.
 */
public final class Phone {

    private static final AtomicInteger phones = new AtomicInteger();

    private Phone() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new phone: its own IMEI, every permission of the manifest granted, no static leftovers. */
    public static void newPhone() throws Exception {
        newPhoneWithoutPermissions();
        shadowOf(app()).grantPermissions(permissions());
    }

    public static void newPhoneWithoutPermissions() {
        Category.cat.clear();
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("35" + System.currentTimeMillis() % 1000000000L + phones.incrementAndGet());
    }

    public static String[] permissions() throws PackageManager.NameNotFoundException {
        return app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
    }

    public static void noNetwork() {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    /** A new phone through its first launch, up to the screen the splash hands over to. */
    public static Intent firstLaunch() throws Exception {
        newPhone();
        Robolectric.buildActivity(SplashActivity.class).setup();
        return nextStartedActivity();
    }

    /** A new phone through its first launch and one round of the sync service. */
    public static void firstLaunchAndSync() throws Exception {
        firstLaunch();
        Robolectric.buildService(GetAllNotificationsService.class).create();
        waitUntil("6 synced notifications", () -> new MyDatabase().getNotificationSize() == 6);
        shadowOf(app()).clearStartedServices();
    }

    /** Runs the state report that the app started, as Android would, until the server records it. */
    public static void runStateReport(int type) throws Exception {
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(SendNotificationStateService.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("type", 0));
        Robolectric.buildService(SendNotificationStateService.class, intent).create().startCommand(0, 1);
        waitForServerLog("notification " + intent.getStringExtra("noti_id") + " state " + type);
    }

    public static String deviceKey() {
        return SharedPreferencesHelper.getDecryptKey();
    }

    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean())
                return;
            idle(100);
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Runs the main looper's tasks due within the next milliseconds. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Intent nextStartedActivity() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    public static <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent(app(), activity));
    }

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The replacement server's log lines that name this phone's device key and the text. */
    public static List<String> serverLog(String text) throws IOException {
        String key = deviceKey();
        return Files.readAllLines(Paths.get("stubs/server/work/server.log"), StandardCharsets.UTF_8).stream()
                .filter(line -> line.contains(key) && line.contains(text)).collect(Collectors.toList());
    }

    public static void waitForServerLog(String text) throws Exception {
        waitUntil("the server to log " + text, () -> {
            try {
                return !serverLog(text).isEmpty();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    public static <T> T found(T view) {
        assertNotNull(view);
        return view;
    }
}
