/*
 * Walks through phone registration on the code request screen and the verification screen. The
 * askForCode helper fills in a name and mobile number and clicks the button. It checks that the
 * verification screen opens, then pulls the code sent to that number out of the server's SMS log.
 * Later tests enter that code, a code certain to differ from it, or nothing at all. Each one
 * checks the dialog type, the validation flag in preferences and what was logged or shown.
 */
package com.tellania.Sarina.activities;

import static com.tellania.Sarina.Phone.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.tellania.Sarina.Phone;
import com.tellania.Sarina.R;
import com.tellania.Sarina.activities.main.MainActivity;
import com.tellania.Sarina.general.SharedPreferencesHelper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Getting a verification code and verifying the phone. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /** A new phone on the code screen, after asking for its code; returns the code the server sent. */
    private static String askForCode() throws Exception {
        // The intent returned by firstLaunch is handed on to the code screen, so that screen
        // starts the way the launch flow starts it.
        Intent next = Phone.firstLaunch();
        GetVerifCodeActivity screen = Phone.start(GetVerifCodeActivity.class, next);
        ((EditText) screen.findViewById(R.id.usernamefield)).setText("Sara Ahmadi");
        ((EditText) screen.findViewById(R.id.cellnofield)).setText("09120000001");
        screen.findViewById(R.id.getvercodebtn).performClick();
        assertEquals(VerificationActivity.class.getName(), Phone.nextStartedActivity().getComponent().getClassName());
        // The log may hold several SMS to this number, and the last one carries the code that is
        // current.
        List<String> sms = Phone.serverLog("SMS to 09120000001");
        // The code is the run of digits after "verification code"; find fails, and so does the
        // assertion, when no such text is present.
        Matcher code = Pattern.compile("verification code (\\d+)").matcher(sms.get(sms.size() - 1));
        assertTrue(code.find());
        return code.group(1);
    }

    @Test
    public void getCodeSendsNameMobileAndVersionThenOpensVerification() throws Exception {
        askForCode();
        assertEquals("Sara Ahmadi", SharedPreferencesHelper.getName());
        // The first profile request for the device must carry the mobile number, an empty email
        // and version 6.0.
        assertTrue(Phone.serverLog("profile of device").get(0).contains("CellNo=09120000001, Email=, ver=6.0"));
    }

    @Test
    public void emptyFieldGivesToastAndSendsNothing() throws Exception {
        GetVerifCodeActivity screen = Phone.start(GetVerifCodeActivity.class, Phone.firstLaunch());
        ((EditText) screen.findViewById(R.id.usernamefield)).setText("Sara");
        screen.findViewById(R.id.getvercodebtn).performClick();

        assertEquals("نام و شماره موبایل را وارد کنید.", ShadowToast.getTextOfLatestToast());
        // Idling for a second gives any request time to be made. The register call's log staying
        // empty shows the click sent nothing.
        Phone.idle(1000);
        assertTrue(Phone.serverLog("LN_NewRegister_ALB").isEmpty());
    }

    @Test
    public void getCodeLeavesNoLoaderOnScreen() throws Exception {
        // This phone has not been launched first, yet the loader dialog must still be closed once
        // the request ends.
        Phone.newPhone();
        GetVerifCodeActivity screen = Phone.start(GetVerifCodeActivity.class);
        ((EditText) screen.findViewById(R.id.usernamefield)).setText("Sara");
        ((EditText) screen.findViewById(R.id.cellnofield)).setText("09120000001");
        screen.findViewById(R.id.getvercodebtn).performClick();
        Phone.idle(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        screen = Phone.start(GetVerifCodeActivity.class, Phone.firstLaunch());
        ((EditText) screen.findViewById(R.id.usernamefield)).setText("Sara");
        ((EditText) screen.findViewById(R.id.cellnofield)).setText("09120000001");
        screen.findViewById(R.id.getvercodebtn).performClick();
        // A double click may open a loader twice; every dialog shown during the test must be
        // closed afterwards.
        screen.findViewById(R.id.getvercodebtn).performClick();
        // Takes the started verification screen off the queue.
        Phone.nextStartedActivity();
        Phone.idle(1000);
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog.isShowing());
    }

    private static VerificationActivity verify(String code) throws Exception {
        VerificationActivity screen = Phone.start(VerificationActivity.class);
        ((EditText) screen.findViewById(R.id.vercodefield)).setText(code);
        screen.findViewById(R.id.savebtn).performClick();
        // The wait stops at any SweetAlertDialog, whether success or error; the callers check its
        // type.
        Phone.waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        return screen;
    }

    @Test
    public void rightCodeVerifiesAndOpensMain() throws Exception {
        verify(askForCode());
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, dialog.getAlerType());
        assertTrue(SharedPreferencesHelper.isValidation());

        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(MainActivity.class.getName(), Phone.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongCodeGivesErrorAndStaysUnverified() throws Exception {
        String code = askForCode();
        // If the real code is 11111 the test sends 22222, and otherwise 11111, so the code sent is
        // never the right one.
        verify(code.equals("11111") ? "22222" : "11111");
        assertEquals(SweetAlertDialog.ERROR_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType());
        assertFalse(SharedPreferencesHelper.isValidation());
    }

    @Test
    public void verifyLaterOpensMainUnverified() throws Exception {
        Phone.firstLaunch();
        Phone.start(VerificationActivity.class).findViewById(R.id.verifafter).performClick();

        assertEquals(MainActivity.class.getName(), Phone.nextStartedActivity().getComponent().getClassName());
        assertFalse(SharedPreferencesHelper.isValidation());
    }

    @Test
    public void serverErrorAnswerShowsServerError() throws Exception {
        Phone.newPhone();
        // Saving a device id the server does not know makes it answer with an error, and the
        // screen must show the server connection error toast.
        SharedPreferencesHelper.saveDeviceId("0", "not-a-device");
        Phone.start(VerificationActivity.class).findViewById(R.id.savebtn).performClick();

        Phone.waitUntil("the server error toast",
                () -> app().getString(R.string.server_connection_error_text).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SharedPreferencesHelper.isValidation());
    }
}
