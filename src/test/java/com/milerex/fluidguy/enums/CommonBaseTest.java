/*
 * Tests the shared behaviour of BaseFragment and CustomFragmentActivity through Screen, a bare
 * BaseFragment. Before each test the preferences hold a user, company and token. host starts a
 * MainActivity, asks CustomFragmentActivity.openCustomFraActivity to open the screen from it, and
 * builds the host activity from the recorded intent. The tests cover the hosted fragment, the
 * field validation helpers, company labels in the saved language, and where directHomeScreen sends
 * the user as saved values are removed one by one.
 */
package com.milerex.fluidguy.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.activity.CustomFragmentActivity;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.service.NetworkService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that many screens rest on, through BaseFragment, BaseVideoActivity and CustomFragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class CommonBaseTest {

    /** A screen as the app's fragments are: a BaseFragment with a view. */
    public static class Screen extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A plain EditText is enough here: the tests need a created, resumed fragment, not a
            // layout.
            return new EditText(inflater.getContext());
        }

        /**
         * Events are ignored, and no test here sends any.
         */
        @Override
        public void onNotifyEvent(NotifyEvent event) {
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefManager prefs = PrefManager.getInstance(app);

    /**
     * These values form the signed-in state that directHomeScreen reads; the routing test empties
     * them in turn.
     */
    @Before
    public void signedIn() {
        prefs.putSharedString(Constants.USERID, "rep0000001");
        prefs.saveCmpyIdSharePref("cmp0000001");
        prefs.putSharedString(Constants.ACCESSTOKEN, "t1");
    }

    /** Opens a screen from another one the way the app does, and returns the hosting activity. */
    private CustomFragmentActivity host(Fragment screen) {
        MainActivity opener = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The opener only records the start. The assertSame below shows that the very fragment
        // instance passed here ends up in the host.
        CustomFragmentActivity.openCustomFraActivity(opener, screen);
        Intent started = shadowOf(opener).getNextStartedActivity();
        return Robolectric.buildActivity(CustomFragmentActivity.class, started).setup().get();
    }

    @Test
    public void customFragmentActivityHostsTheScreenItIsOpenedWith() {
        Screen screen = new Screen();
        CustomFragmentActivity activity = host(screen);
        assertSame(screen, activity.getSupportFragmentManager().findFragmentById(R.id.container));
        assertTrue(screen.isResumed());
        // Hosting a plain screen leaves the conversation layout hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.conversation_rlay).getVisibility());
    }

    @Test
    public void validationHelpersRejectEmptyFieldsAndAcceptFilledOnes() {
        Screen screen = new Screen();
        host(screen);
        EditText field = new EditText(app);
        // An empty field fails validation and gets the message as its error.
        assertFalse(screen.isValid(field, "Required"));
        assertEquals("Required", String.valueOf(field.getError()));
        field.setText("   ");
        // A field holding only spaces also counts as empty.
        assertFalse("blank is empty", screen.isValid(field, "Required"));
        field.setText("Dana");
        assertTrue(screen.isValid(field, "Required"));

        field.setText("dana@plant");
        // A host without a dot fails here, while the same address with .test added passes.
        assertFalse(screen.isValidEmail(field, "Bad email"));
        field.setText("dana@plant.test");
        assertTrue(screen.isValidEmail(field, "Bad email"));
        field.setText("abc");
        // Three characters fail and four pass, so four is the shortest accepted length.
        assertFalse("four characters at least", screen.isValidPassword(field, "Short"));
        field.setText("abcd");
        assertTrue(screen.isValidPassword(field, "Short"));
        assertEquals("", screen.defString((String) null));
    }

    @Test
    public void labelsComeFromTheCompanyInTheChosenLanguage() throws Exception {
        CustomFragmentActivity activity = host(new Screen());
        NetworkService.company = null;
        // With no company loaded, the module name itself is returned.
        assertEquals("without a company the name stays", "question", activity.getLabelwithLang("question"));
        NetworkService.company = GsonUtils.getInstance().gsonToCompany(new JSONObject("{\"results\":[{\"_id\":\"cmp0000001\","
                + "\"fields\":[{\"module\":\"question\",\"label\":\"Ticket\",\"label_fr\":\"Billet\",\"label_de\":\"Vorgang\","
                + "\"label_es\":\"Caso\",\"label_it\":\"Pratica\",\"label_ja\":\"チケット\",\"label_pl\":\"Zgłoszenie\"}]}]}"));
        // An empty language and en both give the plain label, while every other code picks its own
        // label field. For example, fr gives label_fr, which is Billet.
        String[][] expected = {{"", "Ticket"}, {"en", "Ticket"}, {"fr", "Billet"}, {"de", "Vorgang"}, {"es", "Caso"},
                {"it", "Pratica"}, {"ja", "チケット"}, {"pl", "Zgłoszenie"}};
        for (String[] language : expected) {
            prefs.putSharedString(Constants.PREF_USER_LANGUAGE, language[0]);
            assertEquals(language[0], language[1], activity.getLabelwithLang("question"));
        }
        // The saved language is still pl from the last loop step, yet getLabel gives the plain
        // label, so it does not follow the language.
        assertEquals("Ticket", activity.getLabel("question"));
        assertEquals("a module without a company label keeps its name", "library", activity.getLabel("library"));
        // The company is a static, so it is reset to keep it out of other tests.
        NetworkService.company = null;
    }

    @Test
    public void directHomeScreenRoutesBySavedLogin() {
        // With an account URL added to the signed-in values, directHomeScreen opens home and sets
        // NetworkService.GLOBALURL from that URL.
        prefs.saveAccountUrl("http://127.0.0.1:1/api/");
        CustomFragmentActivity activity = host(new Screen());
        activity.directHomeScreen();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/api/", NetworkService.GLOBALURL);

        // The steps build on each other: the company is now emptied while user and token stay.
        // Each new host gives a fresh record of started activities.
        prefs.saveCmpyIdSharePref("");
        activity = host(new Screen());
        activity.directHomeScreen();
        Intent companies = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), companies.getComponent().getClassName());
        // The default here is false, so the extra must be present and true.
        assertTrue("a user without a company chooses one", companies.getBooleanExtra(Constants.ISDASHBOARD, false));

        // Emptying the user id as well sends the user to MainActivity with ISDASHBOARD false.
        prefs.putSharedString(Constants.USERID, "");
        activity = host(new Screen());
        activity.directHomeScreen();
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        assertFalse(start.getBooleanExtra(Constants.ISDASHBOARD, true));
        // Each call to directHomeScreen starts exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
