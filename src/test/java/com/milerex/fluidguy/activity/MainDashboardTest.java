/*
 * Drives the home dashboard in Robolectric against the stub server on a tall screen qualifier.
 * Each test signs in through openHome, then idles the main looper until server data reaches the
 * views, since replies arrive on other threads. Taps run the services they start through
 * runServices. The tests cover the sections' contents and counts, a question row's details button,
 * empty texts when the server is gone, and navigation through view-all, the tab bar and back.
 */
package com.milerex.fluidguy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.ServerTest;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.fragment.ChatBotFragment;
import com.milerex.fluidguy.fragment.DashBoardMoreFragment;
import com.milerex.fluidguy.fragment.MessagesFragment;
import com.milerex.fluidguy.fragment.MoreFragment;
import com.milerex.fluidguy.fragment.QsFragment;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The dashboard, home's first screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainDashboardTest extends ServerTest {

    /** Riley signed in on the seeded company, with the profile name sign-in saves, home open. */
    private View openHome() throws Exception {
        // the dashboard lists the questions asked in the last days, so the seeded ones are dated today
        for (JsonObject question : server.collection("question")) question.addProperty("createdAt", Instant.now().toString());
        // Stored before sign-in, since the greeting is built from these names when home opens.
        prefs.putSharedString(Constants.FNAME, "Riley");
        prefs.putSharedString(Constants.LNAME, "Hart");
        // rep0000001 is a seeded rep of company cmp0000001; signIn also loads the company and
        // opens home.
        signIn("rep0000001", "salesrep", "riley@milerex.test", "pump-it-1", "cmp0000001");
        // Runs the services the dashboard started when it was created.
        runServices();
        return screen().getView();
    }

    private Fragment screen() {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static int rows(View section) {
        RecyclerView list = section.findViewById(R.id.recycler_horizontal_list);
        // Returns -1 when no adapter is set yet, so a section still loading is not mistaken for an
        // empty one.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theSectionsShowWhatTheServerHolds() throws Exception {
        JsonObject document = new JsonObject();
        document.addProperty("companyid", "cmp0000001");
        document.addProperty("title", "P-12 quick start");
        document.addProperty("type", "pdf");
        document.addProperty("createdAt", Instant.now().toString());
        // A library document of the seeded company dated now, so it counts as new.
        server.insert("library", document);

        View dashboard = openHome();
        assertTrue(screen() instanceof MainDashboard);
        View articles = dashboard.findViewById(R.id.layout_articles);
        // Each section must list everything its server collection holds.
        waitFor("the articles show", () -> rows(articles) == server.collection("library").size());
        waitFor("the updates show", () -> rows(dashboard.findViewById(R.id.layout_updates)) == server.collection("feed").size());
        waitFor("the questions show", () -> rows(dashboard.findViewById(R.id.layout_questions)) > 0);
        // The greeting joins the first and last names saved in openHome.
        assertEquals("Good morning, Riley Hart", text(dashboard, R.id.text_gm));
        // Only the document inserted above is expected to count as new.
        waitFor("the new articles are counted", () -> "1".equals(text(dashboard.findViewById(R.id.count_articles), R.id.text_count)));
        assertEquals(View.GONE, articles.findViewById(R.id.text_empty).getVisibility());
        LinearLayout chips = dashboard.findViewById(R.id.question_count_layout);
        // Four question-count chips, the first labelled with the open count in parentheses.
        waitFor("the question counts show", () -> chips.getChildCount() == 4);
        assertTrue(text(chips.getChildAt(0), R.id.text_count).startsWith(app.getString(R.string.open) + "("));
    }

    @Test
    public void viewAllOpensTheQuestionListAndBackReturns() throws Exception {
        View dashboard = openHome();
        dashboard.findViewById(R.id.layout_questions).findViewById(R.id.text_viewall).performClick();
        // Idling commits the fragment transaction the click queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof QsFragment);
        home.onPopUpFragment();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof MainDashboard);
    }

    @Test
    public void detailsOnAQuestionRowOpensTheQuestion() throws Exception {
        View questions = openHome().findViewById(R.id.layout_questions);
        waitFor("the questions show", () -> rows(questions) > 0);
        RecyclerView list = questions.findViewById(R.id.recycler_horizontal_list);
        // Measuring and laying out the list makes it bind its rows, which Robolectric does not do
        // here on its own.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.action_details).performClick();
        // Robolectric records the started activity without launching it, so the test builds it
        // from the captured intent.
        Intent opened = shadowOf(home).getNextStartedActivity();
        QuestionDetailsActivity detail = Robolectric.buildActivity(QuestionDetailsActivity.class, opened).setup().get();
        String title = "Pump P-12 loses pressure after start-up";
        waitFor("the question shows", () -> detail.findViewById(R.id.qs_dtxv) != null && title.equals(text(detail.getWindow().getDecorView(), R.id.qs_dtxv)));
        assertEquals(title, text(detail.getWindow().getDecorView(), R.id.qs_title_dtxv));
    }

    @Test
    public void sectionsTheServerCannotServeShowTheirEmptyTexts() throws Exception {
        View dashboard = openHome();
        // With the server stopped before a new dashboard is shown, every request of that dashboard
        // fails.
        server.stop();
        home.showFragment(new MainDashboard());
        shadowOf(Looper.getMainLooper()).idle();
        View reloaded = screen().getView();
        View articles = reloaded.findViewById(R.id.layout_articles);
        waitFor("the articles' empty text shows", () -> articles.findViewById(R.id.text_empty).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.articles_empty), text(articles, R.id.text_empty));
    }

    /** The tab bar's labels. */
    private static List<String> labels(ViewGroup tabs) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) labels.add(((TextView) tabs.getChildAt(i)).getText().toString());
        return labels;
    }

    private void tap(View view) {
        view.performClick();
        // A tap may start services; they are run so the new screen gets its data.
        runServices();
    }

    @Test
    public void theTabsLeadToTheMenuThroughMoreToMessagesAndTheDashboardMoreScreen() throws Exception {
        openHome();
        ViewGroup tabs = home.findViewById(R.id.tab_bar);
        // In this order, index 5 is More and index 4 is Chatbot.
        assertEquals(Arrays.asList("Home", "Question", "Feed", "Library", "Chatbot", "More"), labels(tabs));
        tap(tabs.getChildAt(5));
        assertTrue(screen() instanceof MoreFragment);
        // The menu's chatbot row is labelled Messages and opens the messages screen.
        assertEquals("Messages", text(screen().getView(), R.id.chatbot_txv));
        tap(screen().getView().findViewById(R.id.chatbot_lay));
        assertTrue(screen() instanceof MessagesFragment);
        RecyclerView conversations = screen().getView().findViewById(R.id.rcv);
        waitFor("the conversations show", () -> conversations.getChildCount() == 2);

        tap(tabs.getChildAt(5));
        tap(screen().getView().findViewById(R.id.dashboard_lay));
        assertTrue(screen() instanceof DashBoardMoreFragment);
        // Back from the dashboard more screen returns to the menu, with the More tab still
        // selected.
        home.onPopUpFragment();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof MoreFragment);
        assertTrue(tabs.getChildAt(5).isSelected());

        tap(tabs.getChildAt(4));
        assertTrue(screen() instanceof ChatBotFragment);
        // The chatbot screen hides the tab bar; going back to the dashboard shows it again with
        // the first tab selected.
        assertEquals(View.GONE, tabs.getVisibility());
        home.onPopUpFragment();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof MainDashboard);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertTrue(tabs.getChildAt(0).isSelected());
    }
}
