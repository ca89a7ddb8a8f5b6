/*
 * Exercises ChatBotFragment shown in HomeActivity against the bot answers and the "chatbotlog"
 * collection of ServerTest's server object. open builds the fragment with the menu's title
 * argument, runs services and waits for the greeting. ask fills the message box and taps send, and
 * texts reads one text view from each laid-out row, so the tall 2000dp screen gives every row room
 * to be laid out. Each test signs in first, then checks the rows shown, the logged record or the
 * started activity.
 */
package com.milerex.fluidguy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.ServerTest;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.activity.WebViewUrlactivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The chatbot, as the menu opens it, against the bot definition and log of the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ChatBotTest extends ServerTest {

    /**
     * The exact greeting text the bot shows first in every conversation.
     */
    private static final String GREETING = "I'm your Instant Help assistant. Let me help you.";

    /** Opens the chatbot as the menu does and waits for the bot's greeting. */
    private RecyclerView open() throws Exception {
        Bundle args = new Bundle();
        args.putString("chatbottitle", "Instant Help");
        ChatBotFragment bot = new ChatBotFragment();
        home.showFragment(bot, args);
        // Services run and the greeting is awaited before returning, so callers always begin with
        // the greeting on screen.
        runServices();
        RecyclerView messages = bot.getView().findViewById(R.id.chatbotlistViewMessages);
        waitFor("the bot greets", () -> texts(messages, R.id.textViewMessage).contains(GREETING));
        return messages;
    }

    /** Types the question and taps send. */
    private static void ask(RecyclerView messages, String question) {
        // The input and send views are found through the list's parent, so this depends on the
        // list sharing a parent with them.
        View screen = (View) messages.getParent();
        ((EditText) screen.findViewById(R.id.editTextMessage)).setText(question);
        screen.findViewById(R.id.imageviewbuttonSendactive).performClick();
    }

    /** The texts of the view with that id in each row of a list. */
    private static List<String> texts(ViewGroup list, int id) {
        // Only children that are currently laid out are read, and rows with no view of that id are
        // skipped.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    @Test
    public void questionIsAnsweredLoggedAndShownOnReopen() throws Exception {
        signIn("rep0000001", "salesrep", "riley@milerex.test", "pump-it-1", "cmp0000001");
        // The email is set only in this test, which also checks the log record that carries the
        // user id.
        prefs.putSharedString(Constants.EMAIL, "riley@milerex.test");
        RecyclerView messages = open();

        ask(messages, "What seal kit fits the V-40 valve?");
        // The expected answer is the matched question, a line break, then the answer text.
        String answer = "Which seal kit fits valve V-40?\nKit SK-40B.";
        waitFor("the bot answers", () -> texts(messages, R.id.textViewMessage).contains(answer));
        // The whole list must match in order: the greeting, the question, then the answer, with no
        // other rows.
        assertEquals(Arrays.asList(GREETING, "What seal kit fits the V-40 valve?", answer), texts(messages, R.id.textViewMessage));
        JsonObject logged = server.collection("chatbotlog").get(0);
        assertEquals("rep0000001", logged.get("userid").getAsString());
        assertEquals("What seal kit fits the V-40 valve?", logged.get("query").getAsString());

        // After popping, a fresh fragment opens, so the question and answer that return must be
        // loaded from the log.
        home.onPopUpFragment();
        RecyclerView reopened = open();
        waitFor("the log shows again", () -> texts(reopened, R.id.textViewMessage).contains(answer));
        assertEquals(Arrays.asList(GREETING, "What seal kit fits the V-40 valve?", answer), texts(reopened, R.id.textViewMessage));
    }

    @Test
    public void listAnswerShowsAsRows() throws Exception {
        signIn("rep0000001", "salesrep", "riley@milerex.test", "pump-it-1", "cmp0000001");
        RecyclerView messages = open();

        ask(messages, "Show my open orders");
        waitFor("the list answer shows", () -> texts(messages, R.id.textViewMessage).contains("Your open orders (2)"));
        // The order rows are in a list nested inside the answer row, one row per order.
        RecyclerView rows = messages.findViewById(R.id.chatbotlistrecyclerview);
        waitFor("the rows show", () -> rows.getChildCount() == 2);
        assertEquals(Arrays.asList("OC-1001", "OC-1002"), texts(rows, R.id.tv_orderconf));
        assertEquals(Arrays.asList("Open", "Open"), texts(rows, R.id.tv_orderstatus));

        // Tapping the first order's details link opens WebViewUrlactivity with a URL ending in
        // that order's number.
        rows.getChildAt(0).findViewById(R.id.tv_gotodetailspage).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewUrlactivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("webviewurl").endsWith("/Orders/Details/OC-1001"));
    }

    @Test
    public void unansweredQuestionGetsTheClarificationPrompt() throws Exception {
        signIn("rep0000001", "salesrep", "riley@milerex.test", "pump-it-1", "cmp0000001");
        RecyclerView messages = open();

        ask(messages, "Where is the cafeteria?");
        String prompt = "Sorry, I could not find an answer to that. Could you say it another way?";
        waitFor("the bot asks again", () -> texts(messages, R.id.textViewMessage).contains(prompt));
        // An unanswered question is still logged, with the clarification prompt stored as its
        // answer.
        assertEquals(prompt, server.collection("chatbotlog").get(0).get("answer").getAsString());
    }
}
