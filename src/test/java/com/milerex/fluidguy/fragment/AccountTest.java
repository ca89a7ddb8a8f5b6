/*
 * Drives the account screen of a signed-in sales rep inside HomeActivity under Robolectric, and
 * checks each action against the records that ServerTest's server object then holds. openAccount
 * seeds the shared preferences with a user, a company and an access token from server.signIn,
 * builds the activity and shows AccountFragment. The helpers idle the main looper after each
 * click, so that queued fragment transactions and callbacks have run before the next lookup. shown
 * re-reads the fragment in R.id.container every time because navigation replaces it. Results that
 * arrive asynchronously are polled with waitFor rather than asserted at once.
 */
package com.milerex.fluidguy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.ServerTest;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.MainActivity;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screen of a signed-in rep: profile, password, working hours and sign-out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AccountTest extends ServerTest {

    /**
     * Kept so that closeHome can take the activity through pause, stop and destroy after each
     * test.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    /** Signs Riley in on the seeded company, no language chosen yet, and opens the account screen from home. */
    @Before
    public void openAccount() throws Exception {
        // The preferences are written before buildActivity, so they are already in place when
        // setup runs the activity's create, start and resume steps.
        prefs.putSharedString(Constants.USERID, "rep0000001");
        prefs.putSharedString(Constants.USERTYPE, "salesrep");
        prefs.putSharedString(Constants.FNAME, "Riley");
        prefs.putSharedString(Constants.LNAME, "Hart");
        prefs.putSharedString(Constants.EMAIL, "riley@milerex.test");
        prefs.saveCmpyIdSharePref("cmp0000001");
        // The token is issued by the server object for these credentials, so the requests the
        // screens make carry a token it knows.
        prefs.putSharedString(Constants.ACCESSTOKEN, server.signIn("riley@milerex.test", "pump-it-1"));
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        home.showFragment(new AccountFragment());
        // Called only for its looper idle, so the transaction that shows AccountFragment has
        // completed before a test begins.
        shown();
    }

    @After
    public void closeHome() {
        controller.pause().stop().destroy();
    }

    /**
     * Idles the main looper first so that any queued transaction has been applied, then returns
     * whatever fragment fills the container now. Callers re-read it after each navigation instead
     * of holding an old reference.
     */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Looks the id up in the current fragment's view and clicks it, then idles so that the screen
     * change or dialog the click causes has already happened when the caller looks.
     */
    private void click(int id) {
        shown().getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text without idling; the value is read later, when a click submits the form.
     */
    private void type(int id, String text) {
        ((EditText) shown().getView().findViewById(id)).setText(text);
    }

    /**
     * Clicks OK on the most recently shown dialog, which serves as the confirmation for both
     * working hours and sign-out.
     */
    private void confirmAlert() {
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dtxv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fetches the rep's record from the "user" collection on each call, so assertions see what the
     * app last stored.
     */
    private JsonObject riley() {
        return server.find("user", "rep0000001");
    }

    /** The account screen shows the user's accounts from the server, and its QR code opens full size. */
    @Test
    public void accountShowsProfileAndQrCode() throws Exception {
        TextView accounts = shown().getView().findViewById(R.id.accountname_dtxv);
        // The expected label starts with a space and joins the two seeded account names with a
        // comma.
        waitFor("the accounts show", () -> " Plant North, Plant South".equals(accounts.getText().toString()));
        View qrCode = shown().getView().findViewById(R.id.imv_qrcodeimage);
        // The click is repeated on every poll, and the wait ends only when one of the clicks has
        // opened ScaleImageFragment, so a click made before the QR code arrives does not fail the
        // test.
        waitFor("the QR code arrives", () -> {
            qrCode.performClick();
            return shown() instanceof ScaleImageFragment;
        });
        // The full-size screen receives the image path in its "image" argument.
        assertTrue(shown().getArguments().getString("image").endsWith("_qrcode.png"));
    }

    /** Edit, change the names and phone, save: the server holds them and the account shows them. */
    @Test
    public void profileEditIsStored() throws Exception {
        click(R.id.edit_dtxv);
        assertTrue(shown() instanceof ProfileEditFragment);
        type(R.id.fname, "Rylee");
        type(R.id.lname, "Hartley");
        type(R.id.phoneno_dtxv, "+1 555 0199");
        // right_txv submits the form here, as it does on the password screen.
        click(R.id.right_txv);
        // The wait polls only the first name; the last name and phone are then asserted directly,
        // on the assumption that the same save stored all three.
        waitFor("the server stores the profile", () -> "Rylee".equals(riley().get("fname").getAsString()));
        assertEquals("Hartley", riley().get("lname").getAsString());
        assertEquals("+1 555 0199", riley().get("phoneno").getAsString());
        // The wait passes once the screen is back on AccountFragment and its name label joins
        // first and last name with one space.
        waitFor("the account screen shows the new name", () -> shown() instanceof AccountFragment
                && "Rylee Hartley".equals(((TextView) shown().getView().findViewById(R.id.fname_dtxv)).getText().toString()));
    }

    /** On a fresh sign-in (no language chosen), today set unavailable for this date only: stored, and the day opens unavailable again. */
    @Test
    public void workingHoursSavedAndReloaded() throws Exception {
        openToday();
        // Before the change, today opens as available, so the unavailable message is hidden.
        assertEquals(View.GONE, shown().getView().findViewById(R.id.tv_unavailable_msg).getVisibility());
        click(R.id.tv_iam_unavailable);
        // Marks the day unavailable, applies the change to this date only, then accepts the
        // confirmation alert.
        click(R.id.tv_apply_to_day);
        confirmAlert();
        // The server records dates as yyyy-MM-dd, formatted here in the device's default time
        // zone.
        String today = DateFormat.format("yyyy-MM-dd", new Date()).toString();
        waitFor("the server stores the day", () -> {
            for (JsonObject day : server.collection("workingHours")) {
                // The condition passes only when today's record exists and is marked not
                // available; until a record for today appears, the loop falls through to false and
                // polling continues.
                if (today.equals(day.get("date").getAsString())) return !day.get("isAvailable").getAsBoolean();
            }
            return false;
        });
        waitFor("the account screen opens again", () -> shown() instanceof AccountFragment);
        // Reopening today has to load the stored state, so the message now shows and the
        // unavailable button is gone.
        openToday();
        assertEquals(View.VISIBLE, shown().getView().findViewById(R.id.tv_unavailable_msg).getVisibility());
        assertEquals(View.GONE, shown().getView().findViewById(R.id.tv_iam_unavailable).getVisibility());
    }

    /** Taps today in the account screen's week picker, which opens its working hours. */
    private void openToday() throws Exception {
        RecyclerView picker = shown().getView().findViewById(R.id.rv_day_date_picker);
        waitFor("the week loads", () -> picker.getAdapter() != null && picker.getChildCount() > 0);
        // The picker labels each day with a full weekday, month name, day and year, and this
        // format matches that label text.
        String today = DateFormat.format("EEEE, MMMM d, yyyy", new Date()).toString();
        // Only the first row is searched; its seven date labels and clickable cells are paired by
        // index in the two arrays below.
        View week = picker.getChildAt(0);
        int[] dates = {R.id.datefull_dtxv1, R.id.datefull_dtxv2, R.id.datefull_dtxv3, R.id.datefull_dtxv4,
                R.id.datefull_dtxv5, R.id.datefull_dtxv6, R.id.datefull_dtxv7};
        int[] cells = {R.id.ll_dateselected1, R.id.ll_dateselected2, R.id.ll_dateselected3, R.id.ll_dateselected4,
                R.id.ll_dateselected5, R.id.ll_dateselected6, R.id.ll_dateselected7};
        // Each cell whose label equals today is clicked. If no label matches, nothing is clicked
        // and the assertion below fails.
        for (int i = 0; i < 7; i++) {
            if (today.equals(((TextView) week.findViewById(dates[i])).getText().toString())) {
                week.findViewById(cells[i]).performClick();
            }
        }
        // shown idles the looper, so the transaction started by the click has completed before the
        // type check.
        assertTrue(shown() instanceof WorkingHoursFragment);
    }

    /** New passwords that differ are refused before anything is sent. */
    @Test
    public void mismatchedPasswordRefused() throws Exception {
        click(R.id.edit_dtxv);
        // The password screen is reached from the profile editor, not from the account screen
        // directly.
        click(R.id.changepwd_dtxv);
        assertTrue(shown() instanceof ChangePasswordFragment);
        type(R.id.oldpass_etx, "pump-it-1");
        type(R.id.newpass_etx, "valve-99");
        type(R.id.confirmpass_etx, "valve-98");
        click(R.id.right_txv);
        // The mismatch is caught on the device: a toast appears, the screen stays put, and the
        // stored password is still the seeded one.
        assertEquals("Password not match", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof ChangePasswordFragment);
        assertEquals("pump-it-1", riley().get("password").getAsString());
    }

    /** A wrong current password is refused by the server with its message; a right one changes it. */
    @Test
    public void wrongCurrentPasswordRefused() throws Exception {
        click(R.id.edit_dtxv);
        click(R.id.changepwd_dtxv);
        type(R.id.oldpass_etx, "pump-it-0");
        type(R.id.newpass_etx, "valve-99");
        type(R.id.confirmpass_etx, "valve-99");
        click(R.id.right_txv);
        // The server's refusal text arrives asynchronously as a toast, so it is polled for.
        waitFor("the refusal shows", () -> "The current password is not correct".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("pump-it-1", riley().get("password").getAsString());
        // Only the current password is retyped; the new and confirmation fields keep their earlier
        // text for the second attempt.
        type(R.id.oldpass_etx, "pump-it-1");
        click(R.id.right_txv);
        waitFor("the server stores the new password", () -> "valve-99".equals(riley().get("password").getAsString()));
    }

    /** Sign out, confirmed: the saved login is cleared and the signed-out screens open. */
    @Test
    public void signOut() throws Exception {
        click(R.id.logout_dimv);
        confirmAlert();
        // Robolectric records started activities instead of launching them, so the next recorded
        // intent must target MainActivity, and the login state must then be invalid with home
        // finishing.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(prefs.isValidAccessToken());
        assertFalse(prefs.isValidRegister());
        assertTrue(home.isFinishing());
    }
}
