/*
 * Opens the question detail screen the way a tap on a row of the all-questions list does, then
 * checks what it shows and what its actions store on the stub server. Setup signs a rep in through
 * preferences only and runs the company and first-page question services by hand. It then builds
 * the activity from a bundle of row extras. Each test acts on the views and waits for the server's
 * answer. listed() returns the question object held in the loaded list, so tests can check that
 * the screen updated that entry as well as the server.
 */
package com.milerex.fluidguy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.ServerTest;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.fragment.QsAddAssignFragment;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.service.NetworkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StubServer;

/** A question's detail opened from its row of the all list, signed in as a rep. */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailsTest extends ServerTest {

    /**
     * The seeded title of qst0000001.
     */
    private static final String TITLE = "Pump P-12 loses pressure after start-up";
    private QuestionDetailsActivity activity;

    @Before
    public void openFromTheAllList() throws Exception {
        // The same state signIn saves, without opening home.
        prefs.putSharedString(Constants.USERID, "rep0000001");
        prefs.putSharedString(Constants.USERTYPE, "salesrep");
        prefs.saveCmpyIdSharePref("cmp0000001");
        prefs.putSharedString(Constants.ACCESSTOKEN, server.signIn("riley@milerex.test", "pump-it-1"));
        // Cleared so the wait below sees values loaded by this test, not ones left from an earlier
        // test.
        NetworkService.company = null;
        NetworkService.questionResponse = null;
        NetworkService.startActionAll(app);
        // The first page, ten questions.
        NetworkService.startActionAllQuestions(app, 0, 10);
        // The two services started above, handled in the order they were started: company, then
        // the question page.
        Robolectric.buildIntentService(NetworkService.class, shadowOf(app).getNextStartedService()).handleIntent();
        Robolectric.buildIntentService(NetworkService.class, shadowOf(app).getNextStartedService()).handleIntent();
        waitFor("the company and the all list are loaded", () -> NetworkService.company != null && NetworkService.questionResponse != null);

        // what QsAllAdapter puts for the row of qst0000001 (critical, no video, no chat channel)
        Constants.Unique_Question_ID = "qst0000001";
        Bundle row = new Bundle();
        row.putString("title", TITLE);
        row.putString("name", "Dana Price");
        row.putString("channelid", "");
        row.putBoolean("gotoChat", false);
        row.putBoolean("oldquestionlayer", false);
        row.putString("click", "ListClick");
        row.putInt("type", 91);
        row.putString("questionid", "qst0000001");
        row.putString("questiontitle", TITLE);
        row.putString("questionuserid", "cus0000001");
        row.putBoolean("isResolved", false);
        // The row's index in the loaded list; listed() fails the setup outright if the question is
        // missing.
        row.putInt(" position", NetworkService.questionResponse.getResultsList().indexOf(listed()));
        activity = Robolectric.buildActivity(QuestionDetailsActivity.class, new Intent(app, QuestionDetailsActivity.class).putExtras(row)).setup().get();
        // The screen is ready once it has read the question's detail from the server.
        waitFor("the question's detail is read", () -> QuestionDetailsActivity.result_qs != null);
    }

    /** The question as the all list holds it. */
    private QuestionResponse.Results listed() {
        // Returns the very object the list holds, so changes the screen makes to that entry show
        // through.
        for (QuestionResponse.Results question : NetworkService.questionResponse.getResultsList()) {
            if ("qst0000001".equals(question.get_id())) return question;
        }
        throw new AssertionError("qst0000001 is not in the all list");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheQuestionItsDescriptionAndState() {
        assertEquals(TITLE, text(R.id.qs_title_dtxv));
        assertEquals("Dana Price", text(R.id.avater_name_dtxv));
        assertEquals(TITLE, text(R.id.qs_dtxv));
        // The extra-information block shows, holding the question's description.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.third_prlay).getVisibility());
        assertEquals("Pressure drops from 4 bar to 1 bar within a minute of start-up.", text(R.id.addinfo_text_dtxv));
        assertEquals("Critical", text(R.id.priority_status_dtxv));
        assertEquals("Unresolved", text(R.id.status_name_dtxv));
        assertEquals(View.GONE, activity.findViewById(R.id.answer_toggle_ll).getVisibility());
    }

    @Test
    public void resolvingIsStoredOnTheServer() throws Exception {
        // The status control opens a confirm dialog, and OK sends the change.
        activity.findViewById(R.id.status_fxlay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dtxv).performClick();
        waitFor("the detail shows it resolved", () -> "Resolved".equals(text(R.id.status_name_dtxv)));
        // Both the server record and the list entry must be flipped.
        assertTrue(server.find("question", "qst0000001").get("isResolved").getAsBoolean());
        assertTrue(listed().getIsResolved());
    }

    @Test
    public void reassigningToAnotherRepIsStoredOnTheServer() throws Exception {
        activity.findViewById(R.id.assign_fxlay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The assign screen replaces the detail's action bar while it is open.
        assertEquals(View.GONE, activity.findViewById(R.id.qs_detail_action_bar).getVisibility());
        RecyclerView reps = activity.findViewById(R.id.cate_rcv);
        waitFor("the reps are listed", () -> reps.getAdapter() != null && reps.getAdapter().getItemCount() > 0);
        // Laying out the list binds its rows so they can be clicked.
        reps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        reps.layout(0, 0, 1080, 1920);
        for (int i = 0; i < reps.getChildCount(); i++) {
            View rep = reps.getChildAt(i);
            // Picks the rep whose shown name starts with Sam, the rep0000002 expected below.
            if ("Sam".equals(((TextView) rep.findViewById(R.id.share_user_dtxv)).getText().toString().split(" ")[0])) {
                rep.findViewById(R.id.share_rlay).performClick();
            }
        }
        // Saves the selection.
        activity.findViewById(R.id.right_txv).performClick();
        JsonObject question = server.find("question", "qst0000001");
        waitFor("the assignee is stored", () -> "rep0000002".equals(StubServer.string(question, "assignedto")));
        // The assign screen closes after the save, and the action bar returns.
        waitFor("the question shows again", () -> !(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof QsAddAssignFragment));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qs_detail_action_bar).getVisibility());
    }

    /** Going back from the reps invite during its short success status leaves the question showing. */
    @Test
    public void goingBackRightAfterAnInviteIsSavedKeepsTheQuestion() throws Exception {
        activity.findViewById(R.id.reps_fxlay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView reps = activity.findViewById(R.id.cate_rcv);
        waitFor("the reps are listed", () -> reps.getAdapter() != null && reps.getAdapter().getItemCount() > 0);
        reps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        reps.layout(0, 0, 1080, 1920);
        // Invites the first listed rep.
        reps.getChildAt(0).findViewById(R.id.share_rlay).performClick();
        activity.findViewById(R.id.right_txv).performClick();
        // A service started for the list reloads marks that the invite was saved.
        waitFor("the invite is saved and the lists reload", () -> shadowOf(app).peekNextStartedService() != null);
        // Back is pressed while the success status still shows; idling two seconds lets any
        // delayed step after it run.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The activity must stay open and still show the question.
        assertFalse(activity.isFinishing());
        assertEquals(TITLE, text(R.id.qs_title_dtxv));
    }

    @Test
    public void aChangeTheServerRefusesLeavesTheQuestionAsItWas() throws Exception {
        // With the question gone from the server, the status change is refused.
        server.collection("question").remove(server.find("question", "qst0000001"));
        activity.findViewById(R.id.status_fxlay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dtxv).performClick();
        waitFor("the failure is told", () -> activity.getString(R.string.please_try_again).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Unresolved", text(R.id.status_name_dtxv));
        // Neither the shown status nor the list entry changes.
        assertFalse(listed().getIsResolved());
    }

    /** A row's video plays full screen when the question's image is tapped. */
    @Test
    public void tappingTheImagePlaysTheQuestionsVideo() throws Exception {
        // The same row extras plus a video file name, on a fresh activity.
        Intent row = new Intent(activity.getIntent()).putExtra("video", "v40-seal.mp4");
        activity = Robolectric.buildActivity(QuestionDetailsActivity.class, row).setup().get();
        // Waits until the image has a click handler, which is set once the question has loaded.
        waitFor("the question shows", () -> activity.findViewById(R.id.qs_dimv) != null && activity.findViewById(R.id.qs_dimv).hasOnClickListeners());
        activity.findViewById(R.id.qs_dimv).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.milerex.fluidguy.Exo.FullScreenVideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        // Built as its VideoActivity supertype; the expected URL is the global image base followed
        // by the file name.
        VideoActivity player = Robolectric.buildActivity(com.milerex.fluidguy.Exo.FullScreenVideoPlayerActivity.class, started).setup().get();
        assertEquals(NetworkService.GLOBAL_IMAGE_URL + "v40-seal.mp4", player.videoUrl());
    }
}
