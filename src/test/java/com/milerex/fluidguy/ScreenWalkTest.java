/*
 * Walks the app by simulated taps, from the splash screen through sign-in, the home tabs, the More
 * lists, the account screens and the add menu. Before each tap, touch settles background services
 * and the main looper. It then checks every visible control in the window and taps the target's
 * centre. After each step the test asserts which fragment fills R.id.container. The fields
 * controller, home and app and the helpers runServices and waitFor are inherited from ServerTest.
 */
package com.milerex.fluidguy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.InstructionsContainer;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.service.NetworkService;

import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The screens a user reaches by touch from the launcher, on a phone of 360 by 740 dp. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest extends ServerTest {

    /** Each control and text shown has a size and lies on the window, unless a list or scroll view holds it. */
    private static void checkUsable(String screen, View view, View window, boolean scrolled) {
        // isShown is false when any ancestor is hidden, so a hidden view's whole subtree is
        // skipped.
        if (!view.isShown()) return;
        // Unclickable layouts and empty TextViews are not checked themselves, but their children
        // still are.
        boolean control = view.isClickable() || (view instanceof TextView && ((TextView) view).getText().length() > 0);
        if (control) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            String name = screen + ": " + view.getClass().getSimpleName() + " "
                    + (view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()));
            assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            // For example, a view at x=300 with width 80 in a 360 px window ends at 380 and fails
            // unless a scroll container holds it.
            assertTrue(name + " is off the screen", scrolled || (at[0] >= 0 && at[1] >= 0
                    && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight()));
        }
        if (view instanceof ViewGroup) {
            // Once set, scrolled stays true for the whole subtree. A scroll container is itself
            // still checked with its parent's flag.
            boolean scrolls = scrolled || view instanceof ScrollView || view instanceof HorizontalScrollView
                    || view instanceof RecyclerView || view instanceof AbsListView || view instanceof ViewPager;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                checkUsable(screen, ((ViewGroup) view).getChildAt(i), window, scrolls);
            }
        }
    }

    /**
     * Each of the 20 rounds runs the services and sleeps 10 ms of real time so other threads can
     * progress. It then advances the main looper by 20 ms of fake time, 400 ms in all.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            runServices();
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Checks the screen on show, then touches the view's middle as a finger does. */
    private void touch(String screen, Supplier<View> shown) throws InterruptedException {
        settle();
        View view = shown.get();
        // Taking the root view means a target in a dialog or popup is checked against its own
        // window, not the activity's.
        View window = view.getRootView();
        // The check runs before the tap, so a failure names the screen as it was shown.
        checkUsable(screen, window, window, false);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The coordinates are window coordinates, because the events go to the root. A view at
        // (40, 600) of size 280 by 48 is tapped at (180, 624).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 50 ms after the DOWN at the same point, so the pair reads as a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /**
     * Screens are identified by the simple class name of the fragment now in the container.
     */
    private static String shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName();
    }

    private static View find(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void signInThenTheTabsMoreDashboardAndAccountAreUsableByTouch() throws Exception {
        NetworkService.company = null;
        Activity splash = Robolectric.buildActivity(SplashScreen_Activity.class).setup().get();
        // Advancing two seconds lets the splash start its next activity, whose intent is then read
        // from the shadow to build MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        touch("start", () -> find(main, R.id.signinwithemail_ll));
        ((EditText) find(main, R.id.email_edt)).setText("riley@milerex.test");
        touch("email", () -> find(main, R.id.continue_txv));
        // The password step shows only after the services answer, so this waits rather than
        // asserting at once.
        waitFor("the password is asked", () -> shown(main).equals("LoginFragment"));
        touch("sign in", () -> find(main, R.id.forgot_txv));
        assertEquals("ForgotPwdFragment", shown(main));
        // Going back returns to the sign-in fragment, where pwd_edt lives.
        touch("forgot password", () -> find(main, R.id.back_imv));
        ((EditText) find(main, R.id.pwd_edt)).setText("pump-it-1");
        touch("sign in", () -> find(main, R.id.sign_in_txv));
        waitFor("the company shows", () -> shown(main).equals("DashboardFragment"));
        touch("company", () -> find(main, R.id.signin_txv));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // The controller and activity go into inherited fields rather than locals.
        controller = Robolectric.buildActivity(HomeActivity.class, next).setup();
        home = controller.get();
        ViewGroup tabs = home.findViewById(R.id.tab_bar);
        // The tabs depend on service results, so the condition also runs the services on each
        // poll.
        waitFor("the company's tabs show", () -> {
            runServices();
            return tabs.getChildCount() == 6;
        });
        // The names follow the tab bar's child order. The loop starts at 1 because tab 0 is shown
        // first, and each tap is made from the previous tab's screen.
        String[] screens = {"MainDashboard", "QsFragment", "FeedFragment", "LibCateFragment", "ChatBotFragment", "MoreFragment"};
        for (int i = 1; i < screens.length; i++) {
            int tab = i;
            touch(screens[tab - 1], () -> tabs.getChildAt(tab));
            assertEquals(screens[tab], shown(home));
            // Some tabs hide the tab bar, so their back button is used to bring it back before the
            // next tab is tapped.
            if (tabs.getVisibility() != View.VISIBLE) {
                touch(screens[tab], () -> find(home, R.id.back_imv));
            }
        }
        touch("more", () -> find(home, R.id.chatbot_lay));
        assertEquals("MessagesFragment", shown(home));
        // Tab 5 returns to MoreFragment, and each list below also leaves this way, so every round
        // begins on More.
        touch("messages", () -> tabs.getChildAt(5));
        int[] rows = {R.id.open_question_lay, R.id.reps_lay, R.id.customers_lay, R.id.invitecustomers_lay};
        String[] lists = {"OpenQsFragment", "ReplistFragment", "CustomerFragmentTab", "InviteCustomerOrRep"};
        for (int i = 0; i < rows.length; i++) {
            int row = i;
            touch("more", () -> find(home, R.id.dashboard_lay));
            assertEquals("DashBoardMoreFragment", shown(home));
            touch("dashboard", () -> find(home, rows[row]));
            assertEquals(lists[row], shown(home));
            touch(lists[row], () -> tabs.getChildAt(5));
        }
        touch("more", () -> tabs.getChildAt(0));
        touch("home", () -> find(home, R.id.img_avatar));
        assertEquals("AccountFragment", shown(home));
        touch("account", () -> find(home, R.id.edit_dtxv));
        assertEquals("ProfileEditFragment", shown(home));
        touch("edit profile", () -> find(home, R.id.changepwd_flay));
        assertEquals("ChangePasswordFragment", shown(home));
        touch("change password", () -> find(home, R.id.back_imv));
        assertEquals("ProfileEditFragment", shown(home));
        touch("edit profile", () -> find(home, R.id.back_imv));
        assertEquals("AccountFragment", shown(home));
        touch("account", () -> find(home, R.id.logout_dimv));
        // The dialog opened by the logout tap is taken before its own controls are touched.
        Dialog logout = ShadowDialog.getLatestDialog();
        touch("logout", () -> logout.findViewById(R.id.dismis_dtxv));
        // Tapping dismiss must close the dialog.
        if (logout.isShowing()) fail("the logout question stays");
        touch("account", () -> find(home, R.id.back_imv));
        assertEquals("MainDashboard", shown(home));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        touch("dashboard", () -> find(home, R.id.add_fab));
        touch("add menu", () -> menuEntry(1));
        assertEquals("QsAddCategoryFragment", shown(home));
        touch("question category", () -> find(home, R.id.back_imv));
        touch("dashboard", () -> find(home, R.id.add_fab));
        touch("add menu", () -> menuEntry(3));
        // Entry 3 starts an activity instead of a fragment, so it is built from the intent the
        // home activity started.
        Activity instructions = Robolectric.buildActivity(InstructionsContainer.class, shadowOf(home).getNextStartedActivity()).setup().get();
        touch("instructions", () -> find(instructions, R.id.left_llay));
        // Tapping left_llay must finish the instructions activity.
        assertTrue(instructions.isFinishing());
    }

    private View menuEntry(int entry) {
        // entry is a child position in the popup's RecyclerView, so it counts only rows that are
        // laid out.
        return ((RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_menu)).getChildAt(entry);
    }
}
