/*
 * Checks QsFragment and OpenQsFragment against the server's questions. Each test signs a user in
 * through the overridden signIn, which first clears NetworkService's static question results,
 * shows a fragment with show(), and then polls the ListView through titles() and row() until the
 * expected rows appear. Rows are read as attached children of qs_lv, so the tall screen qualifier
 * keeps a whole page on screen. The tests cover the all and mine tabs, loading the next page, a
 * company with no questions, the open list, and a customer's rating.
 */
package com.milerex.fluidguy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.ServerTest;
import com.milerex.fluidguy.service.NetworkService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The question lists in the home screen against the seeded questions of the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class QuestionListsTest extends ServerTest {

    // as the rows write them: first letter capital, the rest lower case
    private static final String PUMP = "Pump p-12 loses pressure after start-up";
    private static final String SEAL = "Which seal kit fits valve v-40?";
    private static final String COMPRESSOR = "Vibration readings on compressor c-3";

    /** Signs a seeded user in with no question lists kept from an earlier test. */
    @Override
    protected void signIn(String userid, String type, String email, String password, String companyid) throws Exception {
        // Both static responses survive between tests in the same process; clearing them makes the
        // fragment fetch again instead of showing a list left by an earlier test.
        NetworkService.questionResponse = NetworkService.questionMineResponse = null;
        super.signIn(userid, type, email, password, companyid);
    }


    private View show(Fragment fragment) {
        home.showFragment(fragment);
        // Handles the service intents the fragment recorded while it was created, so its first
        // load reaches the server.
        runServices();
        return fragment.getView();
    }

    private List<String> titles(View screen) {
        ListView list = screen.findViewById(R.id.qs_lv);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tvQuestion);
            // Children without a tvQuestion view are skipped, so only question rows are counted.
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    private View row(View screen, String title) {
        ListView list = screen.findViewById(R.id.qs_lv);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tvQuestion);
            // Matches the whole title text and returns null when no attached row shows it.
            if (text != null && title.contentEquals(text.getText())) return list.getChildAt(i);
        }
        return null;
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void allAndMineListTheSeededQuestions() throws Exception {
        signIn("rep0000001", "salesrep", "riley@milerex.test", "pump-it-1", "cmp0000001");
        View screen = show(new QsFragment());
        waitFor("the rep's questions show", () -> titles(screen).size() == 2);
        // asked by the rep or shared with them, latest answer first
        assertEquals(Arrays.asList(PUMP, COMPRESSOR), titles(screen));
        assertEquals("Questions", text(screen, R.id.title_txv));
        View pump = row(screen, PUMP);
        assertEquals("Dana Price", text(pump, R.id.tvName));
        assertEquals("3", text(pump, R.id.tvCount));
        assertEquals("Please check the inlet filter.", text(pump, R.id.lastconv_dtxv));
        // the rep has an unread message on it
        assertEquals(app.getColor(R.color.conversation_bg), ((TextView) pump.findViewById(R.id.tvCount)).getCurrentTextColor());
        // tapping the row opens its question
        pump.findViewById(R.id.qs_rlay).performClick();
        // The row click records an activity intent with the question's id as the questionid extra.
        assertEquals("qst0000001", shadowOf(home).getNextStartedActivity().getStringExtra("questionid"));

        // Switching to mine starts a new fetch, which runServices handles before the wait.
        screen.findViewById(R.id.mine_txv).performClick();
        runServices();
        waitFor("only the rep's own question shows", () -> titles(screen).size() == 1);
        assertEquals(Arrays.asList(COMPRESSOR), titles(screen));
        // With one row left the empty placeholder stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.empty_flay).getVisibility());
    }

    @Test
    public void theListLoadsTheNextPageAtItsEnd() throws Exception {
        // Eleven more questions for the rep, each with a distinct lastAnsweredAt built from the
        // loop index, give 13 with the rep's two stored ones, more than one page of 10.
        for (int i = 1; i <= 11; i++) {
            JsonObject question = new JsonObject();
            question.addProperty("companyid", "cmp0000001");
            question.addProperty("userid", "rep0000001");
            question.addProperty("title", "Older question " + i);
            question.addProperty("lastAnsweredAt", "2026-11-" + (10 + i) + "T08:00:00.000Z");
            server.insert("question", question);
        }
        signIn("rep0000001", "salesrep", "riley@milerex.test", "pump-it-1", "cmp0000001");
        View screen = show(new QsFragment());
        ListView list = screen.findViewById(R.id.qs_lv);
        waitFor("the first page shows", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 10);
        // Selecting row 9, the last of a ten-row page, brings the list's end into view, which is
        // what triggers loading the next page.
        list.setSelection(9);
        // Each poll runs queued service work; 13 rows besides footers means the remaining 3 were
        // appended after the first 10.
        waitFor("the second page is appended", () -> {
            runServices();
            return list.getCount() - list.getFooterViewsCount() == 13;
        });
        // The static response holds both pages joined, not only the latest one.
        assertEquals(13, NetworkService.questionResponse.getResultsList().size());
    }

    @Test
    public void aCompanyWithoutQuestionsShowsTheEmptyText() throws Exception {
        // This company has no questions on the server, so the fragment shows its empty layout
        // instead of rows.
        signIn("rep0000001", "salesrep", "riley@milerex.test", "pump-it-1", "cmp0000099");
        View screen = show(new QsFragment());
        waitFor("the empty text shows", () -> screen.findViewById(R.id.empty_flay).getVisibility() == View.VISIBLE);
        assertEquals("No questions yet", text(screen, R.id.empty_dtxv));
        assertEquals(0, titles(screen).size());
    }

    @Test
    public void openListShowsTheUnresolvedQuestions() throws Exception {
        signIn("rep0000001", "salesrep", "riley@milerex.test", "pump-it-1", "cmp0000001");
        View screen = show(new OpenQsFragment());
        // The open list shows the same two questions in the same order as the rep's all list.
        waitFor("the open questions show", () -> titles(screen).size() == 2);
        assertEquals(Arrays.asList(PUMP, COMPRESSOR), titles(screen));
    }

    @Test
    public void ratingAResolvedQuestionIsStored() throws Exception {
        // As the customer, the seal question is listed with its feedback prompt showing.
        signIn("cus0000001", "customer", "dana@plant.test", "valve-1", "cmp0000001");
        View screen = show(new QsFragment());
        waitFor("the customer's questions show", () -> titles(screen).size() == 2);
        View seal = row(screen, SEAL);
        assertEquals(View.VISIBLE, seal.findViewById(R.id.layout_feedback).getVisibility());
        // Tapping good stores a rating object whose text is good on the question; the prompt is
        // then hidden.
        seal.findViewById(R.id.experience_good).performClick();
        waitFor("the rating is stored", () -> server.find("question", "qst0000002").has("rating"));
        assertEquals("good", server.find("question", "qst0000002").getAsJsonObject("rating").get("text").getAsString());
        waitFor("the prompt closes", () -> seal.findViewById(R.id.layout_feedback).getVisibility() == View.GONE);
        // The row is looked up again by title, and its rating icon then has a drawable.
        assertNotNull(((ImageView) row(screen, SEAL).findViewById(R.id.experience_rating)).getDrawable());
    }
}
