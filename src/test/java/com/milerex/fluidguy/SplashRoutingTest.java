/*
 * Checks where SplashScreen_Activity sends the user, based on saved preferences. Each test writes
 * string preferences with save. runSplash then creates the splash, holds the main looper one
 * millisecond short of two seconds to prove nothing has started yet, and lets that last
 * millisecond pass so the routing runs. The test reads the one intent the splash started:
 * HomeActivity when user, company, token and account URL are all saved, and MainActivity
 * otherwise.
 */
package com.milerex.fluidguy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.service.NetworkService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Where the splash screen sends the user, from what PrefManager has saved. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    /**
     * Takes alternating keys and values, so an odd count throws on keyValues[i + 1]. Every value
     * is stored as a string.
     */
    private static void save(String... keyValues) {
        android.content.SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (int i = 0; i < keyValues.length; i += 2) {
            editor.putString(keyValues[i], keyValues[i + 1]);
        }
        // commit writes synchronously, so the values are in place before the splash is created.
        editor.commit();
    }

    private static SplashScreen_Activity runSplash() {
        long created = SystemClock.uptimeMillis();
        SplashScreen_Activity splash = Robolectric.buildActivity(SplashScreen_Activity.class).setup().get();
        // Idles up to created + 1999 on the looper clock, whatever time setup used. For example,
        // with created at 100 and the clock at 105 after setup, it idles 1994 ms and stops at
        // 2099.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1999 - SystemClock.uptimeMillis()));
        assertNull("the splash shows for two seconds", shadowOf(splash).peekNextStartedActivity());
        // The last millisecond reaches two seconds after creation, so the routing posted for that
        // moment runs before the caller reads the started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        return splash;
    }

    @Test
    public void nothingSavedOpensTheSignedOutScreens() {
        SplashScreen_Activity splash = runSplash();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default passed is true, so this holds only when the splash put ISDASHBOARD in as
        // false.
        assertFalse(next.getBooleanExtra(Constants.ISDASHBOARD, true));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedLoginAndTokenOpenHomeOnTheSavedAccountUrl() {
        save(Constants.USERID, "u1", Constants.companyid, "c1", Constants.ACCESSTOKEN, "t1",
                Constants.ACCOUNT_URL, "http://127.0.0.1:1/api/");
        SplashScreen_Activity splash = runSplash();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("question", next.getStringExtra(Constants.FROM_NOTIFICATION_TYPE));
        // The saved account URL becomes both the API base and the video chat base, and the saved
        // company and user are copied into Constants.
        assertEquals("http://127.0.0.1:1/api/", NetworkService.GLOBALURL);
        assertEquals("http://127.0.0.1:1/api/", NetworkService.GLOBALURL_VIDEOCHAT);
        assertEquals("c1", Constants.COMPANYID);
        assertEquals("u1", Constants.currentuserid);
    }

    @Test
    public void savedLoginWithoutTokenGoesBackToSignIn() {
        // A saved but empty token counts as signed out, even with user and company present.
        save(Constants.USERID, "u1", Constants.companyid, "c1", Constants.ACCESSTOKEN, "");
        SplashScreen_Activity splash = runSplash();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Masking keeps only these two flags, so both must be set while any other flags are
        // ignored.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void userWithoutChosenCompanyOpensTheSignedOutScreens() {
        // No company id is saved, so a user and a token alone do not reach home.
        save(Constants.USERID, "u1", Constants.ACCESSTOKEN, "t1");
        Intent next = shadowOf(runSplash()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
