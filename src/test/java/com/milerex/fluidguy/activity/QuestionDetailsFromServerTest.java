/*
 * Opens QuestionDetailsActivity for a question held in no cached list, so the screen must load it
 * from the server that ServerTest starts and points the account URL at. open signs the seeded rep
 * in with a token from that server, clears the cached question replies and starts the activity
 * with a dashboard-style row. One test follows the detail through to marking it resolved on the
 * server. The other checks that an unknown id ends in a toast and no detail.
 */
package com.milerex.fluidguy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.ServerTest;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.fragment.QsDetailFromPushFragment;
import com.milerex.fluidguy.service.NetworkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A question no loaded list holds (a dashboard row) is read from the server and shown from its detail. */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailsFromServerTest extends ServerTest {

    private QuestionDetailsActivity open(String questionId) {
        prefs.putSharedString(Constants.USERID, "rep0000001");
        prefs.putSharedString(Constants.USERTYPE, "salesrep");
        prefs.saveCmpyIdSharePref("cmp0000001");
        prefs.putSharedString(Constants.ACCESSTOKEN, server.signIn("riley@milerex.test", "pump-it-1"));
        // With both cached question replies null, the question can only come from the server.
        NetworkService.questionResponse = null;
        NetworkService.questionMineResponse = null;
        Constants.Unique_Question_ID = questionId;
        Bundle row = new Bundle();
        row.putString("title", "Pump P-12 loses pressure after start-up");
        row.putString("questionid", questionId);
        row.putInt("type", 91);
        return Robolectric.buildActivity(QuestionDetailsActivity.class, new Intent(app, QuestionDetailsActivity.class).putExtras(row)).setup().get();
    }

    @Test
    public void showsTheQuestionFromTheServerAndStoresItsResolving() throws Exception {
        QuestionDetailsActivity activity = open("qst0000001");
        // Both conditions are needed: the fragment is placed before its view holds the server's
        // text, and the reply arrives on another thread.
        waitFor("the detail shows", () -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof QsDetailFromPushFragment
                && activity.findViewById(R.id.addinfo_text_dtxv) != null);
        assertEquals("Pump P-12 loses pressure after start-up", ((TextView) activity.findViewById(R.id.qs_dtxv)).getText().toString());
        assertEquals("Pressure drops from 4 bar to 1 bar within a minute of start-up.", ((TextView) activity.findViewById(R.id.addinfo_text_dtxv)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qs_detail_call_bar).getVisibility());
        // The status control opens a confirmation dialog, and its OK button sends the resolving to
        // the server.
        activity.findViewById(R.id.status_fxlay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dtxv).performClick();
        // The label changes only after the server answers, so it is polled rather than read once.
        waitFor("the detail shows it resolved", () -> "Resolved".equals(((TextView) activity.findViewById(R.id.status_name_dtxv)).getText().toString()));
        // Reading the record back from the server shows the change was stored there, not only
        // shown on screen.
        assertTrue(server.find("question", "qst0000001").get("isResolved").getAsBoolean());
    }

    @Test
    public void anUnknownQuestionIsTold() throws Exception {
        QuestionDetailsActivity activity = open("qst9999999");
        waitFor("the failure is told", () -> activity.getString(R.string.please_try_again).equals(ShadowToast.getTextOfLatestToast()));
        // After the failed load, no fragment is placed in the container.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }
}
