package com.tellania.Sarina;

import static com.tellania.Sarina.Phone.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tellania.Sarina.services.GetAllNotificationsService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start on boot. */
@RunWith(RobolectricTestRunner.class)
public class BootStartupTest {

    private static Set<String> bootStarts() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Phone.idle(100);
        Set<String> started = new HashSet<>();
        for (Intent service; (service = shadowOf(app()).getNextStartedService()) != null; )
            started.add(service.getComponent().getShortClassName());
        return started;
    }

    @Test
    public void bootStartsEachServiceThatIsNotRunning() {
        assertEquals(Set.of(".services.GetAllNotificationsService", ".services.DeclarationCoordinateService",
                ".services.ShowNotificationService"), bootStarts());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), GetAllNotificationsService.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        assertEquals(Set.of(".services.DeclarationCoordinateService", ".services.ShowNotificationService"), bootStarts());
    }
}
