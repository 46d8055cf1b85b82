package com.tellania.Sarina.services;

import static com.tellania.Sarina.Phone.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.tellania.Sarina.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The position report. */
@RunWith(RobolectricTestRunner.class)
public class DeclarationCoordinateServiceTest {

    @Test
    public void sendsTheLastKnownPositionEachGpsPeriodAndNothingWithoutOne() throws Exception {
        Phone.firstLaunch();
        Robolectric.buildService(DeclarationCoordinateService.class).create();
        Phone.idle(1000);
        assertEquals(0, Phone.serverLog("LN_DeviceCoordinateSet_ALB").size());

        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(35.7);
        location.setLongitude(51.4);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        Phone.idle(20 * 60 * 1000);
        Phone.waitForServerLog("position 35.7,51.4");
    }
}
