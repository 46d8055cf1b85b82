package com.tellania.Sarina.general;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tellania.Sarina.services.ShowNotificationServiceTest;

import java.time.LocalDate;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The date and night rules that the alerts rest on. */
@RunWith(RobolectricTestRunner.class)
public class MyDateTimeTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static boolean between(int startDays, int endDays) {
        LocalDate today = LocalDate.now();
        return MyDateTime.isBetween(today.plusDays(startDays).toString(), today.plusDays(endDays).toString());
    }

    @Test
    public void isBetweenIncludesBothEndsAndOnlyThem() {
        assertTrue(between(0, 0));
        assertTrue(between(-400, 400));
        assertFalse(between(-2, -1));
        assertFalse(between(1, 2));
        assertFalse(between(1, -1));
        LocalDate today = LocalDate.now();
        assertTrue(MyDateTime.isBetween(today.minusYears(1).withMonth(12).withDayOfMonth(31) + " 10:00",
                today.plusYears(1).withMonth(1).withDayOfMonth(1) + " 10:00"));
        assertFalse(MyDateTime.isBetween(today.minusMonths(1).withDayOfMonth(1).toString(),
                today.minusMonths(1).withDayOfMonth(28).toString()));
    }

    @Test
    public void sleepTimeIsFromMidnightUpToNine() {
        int[] night = {0, 3, 8};
        int[] day = {9, 12, 23};
        for (int hour : night) {
            ShowNotificationServiceTest.atHour(hour);
            assertTrue("hour " + hour, MyDateTime.isSleepTime());
        }
        for (int hour : day) {
            ShowNotificationServiceTest.atHour(hour);
            assertFalse("hour " + hour, MyDateTime.isSleepTime());
        }
    }
}
