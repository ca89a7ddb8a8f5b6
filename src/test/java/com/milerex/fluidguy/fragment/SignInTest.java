/*
 * Drives the signed-out screens of a fresh MainActivity, built before each test: email check and
 * password sign-in, invitation sign-up, Google and Azure AD sign-in, and password reset. shown,
 * click and type idle the main looper, so fragment transactions and posted work finish before
 * anything is read. The tests that check dropped late answers call performClick directly instead,
 * leaving the request pending while they go back. jwt builds the identity tokens handed to the
 * Google and Azure callbacks.
 */
package com.milerex.fluidguy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.ServerTest;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.azure.AzureId;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** The signed-out screens from the start: email sign-in, sign-up, Google, Azure AD and password reset. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ServerTest {

    private MainActivity activity;

    @Before
    public void start() {
        // A new activity for each test, so no fragment stack carries over between tests.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Idles first so that a pending fragment transaction has committed before the container is
     * read.
     */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the field from the shown fragment's view, which also idles before the lookup.
     */
    private void type(int id, String text) {
        ((EditText) shown().getView().findViewById(id)).setText(text);
    }

    /** The message of the alert on show, or null. */
    private String alert() {
        // Returns null both when no dialog was ever shown and when the latest one has been
        // dismissed.
        TextView message = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().findViewById(R.id.message_dtxv) : null;
        return message != null ? message.getText().toString() : null;
    }

    /**
     * Builds an unsigned token: a URL-safe Base64 header declaring alg none, a dot, the Base64
     * claims, and a trailing dot for the empty signature part. Padding is left out, as the format
     * expects.
     */
    private static String jwt(String claims) {
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        return base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
    }

    /** Email, then password: the company choice shows the user's company and opens home. */
    @Test
    public void emailSignInReachesHome() throws Exception {
        click(R.id.signinwithemail_ll);
        type(R.id.email_edt, "riley@milerex.test");
        click(R.id.continue_txv);
        // A registered email leads to the password screen with the email carried over.
        waitFor("a registered email goes to the password", () -> shown() instanceof LoginFragment);
        assertEquals("riley@milerex.test", ((EditText) activity.findViewById(R.id.email_edt)).getText().toString());
        type(R.id.pwd_edt, "pump-it-1");
        click(R.id.sign_in_txv);
        waitFor("the company choice shows", () -> shown() instanceof DashboardFragment);
        ViewPager companies = activity.findViewById(R.id.viewpager);
        assertEquals(1, companies.getAdapter().getCount());
        assertEquals("Milerex Fluids", ((TextView) companies.getChildAt(0).findViewById(R.id.cname_dtxv)).getText().toString());
        // Sign-in stores the account URL, which must be this test server's URL.
        assertEquals(server.url(), prefs.getAccountUrl());
        click(R.id.signin_txv);
        // Choosing the company starts HomeActivity and stores its id.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("cmp0000001", prefs.getCompanyId());
        assertTrue(prefs.isValidAccessToken());
    }

    /** An empty password is not sent; a wrong one is refused with the code's message. */
    @Test
    public void emptyOrWrongPasswordStays() throws Exception {
        LoginFragment login = new LoginFragment();
        activity.showFragment(login);
        shown();
        type(R.id.email_edt, "riley@milerex.test");
        // With no password, the error is set on the field and nothing is sent. A wrong password
        // instead shows the same string in an alert.
        click(R.id.sign_in_txv);
        assertEquals(activity.getString(R.string.Invalid_Credentials), ((EditText) activity.findViewById(R.id.pwd_edt)).getError());
        type(R.id.pwd_edt, "wrong");
        click(R.id.sign_in_txv);
        waitFor("the refusal shows", () -> activity.getString(R.string.Invalid_Credentials).equals(alert()));
        assertTrue(shown() instanceof LoginFragment);
        assertFalse(prefs.isValidAccessToken());
    }

    /** Going back while the email check, the invitation code or the password sign-in is pending drops their late answers. */
    @Test
    public void answersAfterGoingBackAreDropped() throws Exception {
        click(R.id.signinwithemail_ll);
        type(R.id.email_edt, "riley@milerex.test");
        // Clicks without idling, so the email check is still pending when back is pressed.
        activity.findViewById(R.id.continue_txv).performClick();
        activity.onBackPressed();
        waitFor("the email check is answered", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The late answer must not move past the start pager.
        assertTrue(shown() instanceof StartPagerFragment);

        click(R.id.signinwithemail_ll);
        type(R.id.email_edt, "kim@plant.test");
        click(R.id.continue_txv);
        waitFor("the invitation code is asked", () -> shown() instanceof InvitationFragment);
        type(R.id.invitation_code, "INV-0000");
        // The invitation code is submitted and then back is pressed before the answer. Going back
        // from the invitation screen is expected to land on sign-up.
        activity.findViewById(R.id.reg_submit).performClick();
        activity.onBackPressed();
        waitFor("the code is answered", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown() instanceof SignUpFragment);

        // The login screen is shown over sign-up. Going back during the pending sign-in returns
        // there, and the answer must not change it.
        activity.showFragment(new LoginFragment());
        shown();
        type(R.id.email_edt, "riley@milerex.test");
        type(R.id.pwd_edt, "wrong");
        activity.findViewById(R.id.sign_in_txv).performClick();
        activity.onBackPressed();
        waitFor("the sign-in is answered", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown() instanceof SignUpFragment);
    }

    /** An unknown email needs its invitation code; a wrong code is refused, the right one registers. */
    @Test
    public void signUpWithInvitationRegisters() throws Exception {
        click(R.id.signinwithemail_ll);
        type(R.id.email_edt, "kim@plant.test");
        click(R.id.continue_txv);
        waitFor("the invitation code is asked", () -> shown() instanceof InvitationFragment);
        type(R.id.invitation_code, "INV-0000");
        click(R.id.reg_submit);
        // A wrong code stays on the invitation screen and shows the server's message in
        // error_message.
        waitFor("a wrong code is refused", () -> "The invitation code is not valid".equals(
                ((TextView) shown().getView().findViewById(R.id.error_message)).getText().toString()));
        type(R.id.invitation_code, "INV-4821");
        click(R.id.reg_submit);
        waitFor("registration opens", () -> shown() instanceof RegisterFragment);
        type(R.id.fname_edt, "Kim");
        type(R.id.lname_edt, "Ito");
        click(R.id.register_txv);
        // Registration with no password sets the enter_password error without sending a request.
        assertEquals(activity.getString(R.string.enter_password), ((EditText) activity.findViewById(R.id.pwd_edt)).getError());
        type(R.id.pwd_edt, "seal-3");
        click(R.id.register_txv);
        waitFor("registered, the company choice shows", () -> shown() instanceof DashboardFragment);
        assertEquals("Kim", prefs.getProfileFName());
        // Signing in directly on the server proves the account exists with the chosen password.
        assertTrue(server.signIn("kim@plant.test", "seal-3") != null);
    }

    /** Google hands back an account: a known email signs in, an unknown one is refused. */
    @Test
    public void googleSignInChecksTheAccount() throws Exception {
        // Runs the unknown account first, on the same activity, then the known one.
        googleAccount("nobody@plant.test");
        waitFor("an unknown account is refused", () -> "No account was found for nobody@plant.test".equals(alert()));
        googleAccount("sam@milerex.test");
        waitFor("signed in, the company choice shows", () -> shown() instanceof DashboardFragment);
        assertEquals("rep0000002", prefs.getSharedString(Constants.USERID, ""));
    }

    /**
     * Takes the sign-in intent started for result and builds an ID token whose aud is the app's
     * web client id. It wraps the token in a GoogleSignInAccount through the library's zaa factory
     * and returns it under the googleSignInAccount extra.
     */
    private void googleAccount(String email) {
        click(R.id.signinwithgoogle_ll);
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        String token = jwt("{\"aud\":\"" + activity.getString(R.string.web_client_id) + "\",\"email\":\"" + email + "\"}");
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g1", token, email, null, null, null, null, 0L, "g1", Collections.emptySet());
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
    }

    /** MSAL hands the Azure AD account to the callback: its token signs the user in. */
    @Test
    public void azureSignInUsesTheAccountsToken() throws Exception {
        click(R.id.signinwithmicro);
        // azureId is private, so reflection reads it from the shown StartPagerFragment, and
        // getAuthInteractiveCallback is reached the same way.
        Field field = StartPagerFragment.class.getDeclaredField("azureId");
        field.setAccessible(true);
        AzureId azureId = (AzureId) field.get(shown());
        Method callback = AzureId.class.getDeclaredMethod("getAuthInteractiveCallback");
        callback.setAccessible(true);
        String token = jwt("{\"preferred_username\":\"dana@plant.test\"}");
        // Proxies stand in for the MSAL interfaces. The account answers getIdToken with the token,
        // the result answers getAccount with the account, and every other method returns null.
        IAccount account = (IAccount) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IAccount.class},
                (proxy, method, args) -> method.getName().equals("getIdToken") ? token : null);
        IAuthenticationResult result = (IAuthenticationResult) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IAuthenticationResult.class}, (proxy, method, args) -> method.getName().equals("getAccount") ? account : null);
        ((AuthenticationCallback) callback.invoke(azureId)).onSuccess(result);
        waitFor("signed in, the company choice shows", () -> shown() instanceof DashboardFragment);
        // The token's preferred_username maps to user cus0000001.
        assertEquals("cus0000001", prefs.getSharedString(Constants.USERID, ""));
    }

    /** A reset request is confirmed and its OK goes back to login. */
    @Test
    public void forgotPasswordGoesBackToLogin() throws Exception {
        activity.showFragment(new LoginFragment());
        shown();
        click(R.id.forgot_txv);
        assertTrue(shown() instanceof ForgotPwdFragment);
        type(R.id.email_edt, "dana@plant.test");
        click(R.id.submit_txv);
        // Waits for the confirmation alert. Its OK must return to login and dismiss the alert.
        waitFor("the reset is confirmed", () -> alert() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dtxv).performClick();
        assertTrue(shown() instanceof LoginFragment);
        assertNull(alert());
        // Exactly one reset request is stored on the server.
        assertEquals(1, server.collection("passwordreset").size());
    }
}
