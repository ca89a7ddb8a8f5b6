/*
 * Takes the start screen through phone sign-in. requestCodeAndType builds a fresh MainActivity,
 * opens the phone screen, picks the first country, enters a number, asks for a code, and then
 * types either the issued code or a different one. The tests check sign-in of a registered number,
 * registration of an unknown one, a late answer after going back, and a refused code.
 */
package com.milerex.fluidguy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.goodiebag.pinview.Pinview;
import com.google.firebase.auth.PhoneAuthProvider;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.ServerTest;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.activity.MainActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Phone sign-in from the start screen: country, number, the code the phone-auth stand-in issued. */
@RunWith(RobolectricTestRunner.class)
public class OtpLoginFragmentTest extends ServerTest {

    private MainActivity activity;

    /**
     * The fragment currently in the container. Unlike SignInTest's helper, it does not idle the
     * main looper first.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens phone sign-in, picks +1, asks a code for Dana's number and types the code given. */
    private void requestCodeAndType(boolean rightCode) throws InterruptedException {
        requestCodeAndType("0201", rightCode);
    }

    private void requestCodeAndType(String line, boolean rightCode) throws InterruptedException {
        // Each call builds a new MainActivity, so a test calls this only once.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.signinwithphone_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof OtpLoginFragment);
        Spinner countries = activity.findViewById(R.id.countrySpinner);
        // The calling codes arrive asynchronously, and the spinner has no adapter until they do.
        waitFor("the calling codes arrive", () -> countries.getAdapter() != null);
        // Position 0 is expected to be +1 United States, which the next assertion checks.
        countries.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+1  United States", ((TextView) countries.getSelectedView().findViewById(R.id.txt)).getText().toString());
        ((EditText) activity.findViewById(R.id.usermobile_edit_text)).setText("555" + line);
        activity.findViewById(R.id.bt_login).performClick();
        View codeEntry = activity.findViewById(R.id.ll_signup_otp);
        waitFor("the code is sent", () -> codeEntry.getVisibility() == View.VISIBLE);
        // The issued code is looked up by the number in the spaced "+1 555 0201" form, not as it
        // was typed.
        String code = PhoneAuthProvider.lastCodeFor("+1 555 " + line);
        // A wrong code is made by adding one modulo a million and padding to six digits. For
        // example, 123456 becomes 123457 and 999999 becomes 000000, so it always differs from the
        // issued code.
        String typed = rightCode ? code : String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
        ((EditText) ((Pinview) activity.findViewById(R.id.pinview_otp)).getChildAt(0)).setText(typed);
        activity.findViewById(R.id.bt_signup).performClick();
    }

    @Test
    public void registeredNumberSignsInToTheCompanyChoice() throws Exception {
        requestCodeAndType(true);
        waitFor("signed in, the company choice shows", () -> shown() instanceof DashboardFragment);
        assertEquals("cus0000001", prefs.getSharedString(Constants.USERID, ""));
        assertTrue(prefs.isValidAccessToken());
    }

    /** Lee's number is not registered yet: the code leads to registration by the phone's token. */
    @Test
    public void unregisteredNumberRegisters() throws Exception {
        requestCodeAndType("0202", true);
        waitFor("registration opens", () -> shown() instanceof RegisterFragment);
        // Registration by phone token hides the password field.
        assertEquals(View.GONE, activity.findViewById(R.id.pwd_edt).getVisibility());
        activity.findViewById(R.id.register_txv).performClick();
        waitFor("registered, the company choice shows", () -> shown() instanceof DashboardFragment);
        assertEquals("cus0000002", prefs.getSharedString(Constants.USERID, ""));
        // Checks that the server record is marked registered, not only the local preferences.
        assertTrue(server.find("user", "cus0000002").get("isRegistered").getAsBoolean());
    }

    /** Going back while the signed-in number is checked drops the late answer. */
    @Test
    public void anAnswerAfterGoingBackIsDropped() throws Exception {
        requestCodeAndType(true);
        // The progress dialog shown while the code is checked.
        Dialog codeProgress = ShadowDialog.getLatestDialog();
        // only up to the number check's request, then back
        while (ShadowDialog.getLatestDialog() == codeProgress && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        activity.onBackPressed();
        waitFor("the number check is answered", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The late answer must leave the start pager in place.
        assertTrue(shown() instanceof StartPagerFragment);
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        requestCodeAndType(false);
        waitFor("the code is refused", () -> "Invalid code.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown() instanceof OtpLoginFragment);
        // After a refusal the submit button is enabled again and no access token is stored.
        assertTrue(activity.findViewById(R.id.bt_signup).isEnabled());
        assertEquals("", prefs.getAccessToken());
    }
}
