/*
 * Checks that the settings screen shows and saves the sound and quiet-at-night switches. Also
 * checks that the profile screen saves the typed profile locally and sends it to the server with
 * the app version. Each test launches the phone first, starts the screen and clicks through it. It
 * then reads the result from shared preferences and, for the profile, from the server log and the
 * latest toast.
 */
package com.tellania.Sarina.activities;

import static com.tellania.Sarina.Phone.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tellania.Sarina.Phone;
import com.tellania.Sarina.R;
import com.tellania.Sarina.general.MyProfile;
import com.tellania.Sarina.general.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The settings and profile screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndProfileTest {

    @Test
    public void settingsShowAndSaveSoundAndQuietAtNight() throws Exception {
        Phone.firstLaunch();
        SettingsActivity screen = Phone.start(SettingsActivity.class);
        CheckBox sound = screen.findViewById(R.id.voice_checkbox);
        CheckBox quiet = screen.findViewById(R.id.sleep_checkbox);
        // After a first launch, sound is on and quiet at night is off.
        assertTrue(sound.isChecked());
        assertFalse(quiet.isChecked());

        // Clicking a checkbox toggles it, so both switches flip to their other state.
        sound.performClick();
        quiet.performClick();
        SharedPreferences settings = app().getSharedPreferences("noti_settings", Context.MODE_PRIVATE);
        // The switches are stored as the strings "0" and "1" in the noti_settings preferences, not
        // as booleans.
        assertEquals("0", settings.getString("voice_state", null));
        assertEquals("1", settings.getString("sleep_time", null));
    }

    private static void type(ProfileActivity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void profileShowsSavesAndSendsWithTheVersion() throws Exception {
        Phone.firstLaunch();
        // The name and number saved here play the part of values kept from registration; the
        // profile screen is expected to prefill the mobile field from them.
        SharedPreferencesHelper.saveNameAndCellNo("Sara", "09120000002");
        ProfileActivity screen = Phone.start(ProfileActivity.class);
        assertEquals("09120000002", ((EditText) screen.findViewById(R.id.cellnofield)).getText().toString());

        type(screen, R.id.familyfield, "Ahmadi");
        type(screen, R.id.emailfield, "sara@mail.example");
        type(screen, R.id.birthdatefield, "1370-01-02");
        screen.findViewById(R.id.savebtn).performClick();
        MyProfile profile = SharedPreferencesHelper.getProfile();
        // The name comes from the seeded preferences, while family, email and birth date come from
        // the typed fields.
        assertEquals("Sara Ahmadi sara@mail.example 1370-01-02", profile.getName() + " " + profile.getFamily() + " "
                + profile.getEmail() + " " + profile.getBirthdate());
        // The text is matched exactly, with field order and ver=6.0 as the server log records
        // them.
        Phone.waitForServerLog("{Name=Sara, Family=Ahmadi, Birthday=1370-01-02, CellNo=09120000002, Email=sara@mail.example, ver=6.0}");
        Phone.waitUntil("the saved toast",
                () -> app().getString(R.string.profile_saved).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void profileWithoutNameGivesToastAndSendsNothing() throws Exception {
        Phone.firstLaunch();
        ProfileActivity screen = Phone.start(ProfileActivity.class);
        // Only a mobile number is typed and no name, which the screen must refuse.
        type(screen, R.id.cellnofield, "09120000003");
        screen.findViewById(R.id.savebtn).performClick();

        assertEquals(app().getString(R.string.profile_required), ShadowToast.getTextOfLatestToast());
        // The refused number is not saved, so the stored cell number stays empty.
        assertEquals("", SharedPreferencesHelper.getCellNo());
        Phone.idle(1000);
        // After a second of idling, the profile call must still not appear in the server log.
        assertTrue(Phone.serverLog("LN_DeviceUserSet_ALB").isEmpty());
    }
}
