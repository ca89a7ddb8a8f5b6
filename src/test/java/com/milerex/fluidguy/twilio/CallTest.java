/*
 * Drives calls on one question through activities built with Robolectric. open() builds each
 * screen and keeps its controller so closeScreens can pause, stop and destroy them after each
 * test. as() swaps the saved login, so one process can act as caller and callee in turn.
 * rileyCalls opens the question detail, taps its video call button, opens the call screen from the
 * recorded intent and waits until the caller is in the room. The tests then follow the server's
 * callnotify records through notices(), the participant list through people() and the status text
 * through status().
 */
package com.milerex.fluidguy.twilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.ServerTest;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.PointerDrawingView;
import com.google.android.material.tabs.TabLayout;
import com.milerex.fluidguy.activity.QuestionDetailsActivity;
import com.milerex.fluidguy.dialog.InviteCallParticipants;
import com.milerex.fluidguy.fragment.CallFragment;
import com.milerex.fluidguy.service.NetworkService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import server.StubServer;

/** Calls on a question: two people in one room, the incoming-call screen, the active calls and the history. */
@RunWith(RobolectricTestRunner.class)
public class CallTest extends ServerTest {

    /**
     * The room the rep's call uses; the invite, stop and join checks compare against it.
     */
    private static final String ROOM = "Riley_rep0000001@qst0000001";
    /**
     * Every screen opened through open(), so that closeScreens can tear each one down after the
     * test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * The question detail from the last rileyCalls; the history test reopens a detail with its
     * intent to see the finished call.
     */
    private QuestionDetailsActivity detail;

    /** Closes the call screens, which leaves their rooms. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so the screen is live before its controller is
        // kept.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    @Before
    public void grantCameraAndMicrophone() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Makes the device's saved login that user's, as signing in does. */
    private void as(String userid, String type, String fname, String email, String password) {
        // Each call overwrites the previous user's values, so screens opened after it act as this
        // user.
        prefs.putSharedString(Constants.USERID, userid);
        prefs.putSharedString(Constants.USERTYPE, type);
        prefs.putSharedString(Constants.FNAME, fname);
        prefs.saveCmpyIdSharePref("cmp0000001");
        prefs.putSharedString(Constants.ACCESSTOKEN, server.signIn(email, password));
    }

    /** Riley taps the video call button of the question, as its detail screen offers it. */
    private VideoAudioCallActivity rileyCalls() throws Exception {
        as("rep0000001", "salesrep", "Riley", "riley@milerex.test", "pump-it-1");
        Constants.Unique_Question_ID = "qst0000001";
        // No question list is loaded here (earlier tests may leave one), so the detail reads the question from the server.
        NetworkService.questionResponse = null;
        NetworkService.questionMineResponse = null;
        Bundle row = new Bundle();
        row.putString("questionid", "qst0000001");
        row.putInt("type", 91);
        detail = open(QuestionDetailsActivity.class, new Intent(app, QuestionDetailsActivity.class).putExtras(row));
        // The tap only records the call activity's intent; open() then builds the screen from it.
        detail.findViewById(R.id.videocall_dimv).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        VideoAudioCallActivity riley = open(VideoAudioCallActivity.class, call);
        // Participants are listed as first name, an underscore and user id, the same form the
        // other user's identity takes below.
        waitFor("Riley is in the room", () -> people(riley).contains("Riley_rep0000001"));
        return riley;
    }

    /**
     * The extras follow a call push: room, call type and question id, plus one flag such as accept
     * or reject set to true when key is given; with a null key the screen gets no flag and rings.
     */
    private Intent notification(String room, String type, String key) {
        Bundle b = new Bundle();
        b.putString("video_room_name", room);
        b.putString("video_room_param", type);
        b.putString("ID", "qst0000001");
        b.putString("type", type);
        b.putString("questionId", "qst0000001");
        if (key != null) b.putBoolean(key, true);
        return new Intent(app, VideoAudioCallActivity.class).putExtras(b);
    }

    private static List<String> people(VideoAudioCallActivity call) {
        RecyclerView list = call.findViewById(R.id.participants_rcv);
        // Reads the adapter's resultlist directly, so every identity the screen holds counts even
        // when its row is not laid out.
        return ((IdentityAdapter) list.getAdapter()).resultlist;
    }

    private static String status(VideoAudioCallActivity call) {
        return ((TextView) call.findViewById(R.id.call_status_txv)).getText().toString();
    }

    private List<JsonObject> notices(String kind) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (server) {
            for (JsonObject notice : server.collection("callnotify")) {
                // Keeps only the notices whose kind field matches, such as invite or stop.
                if (kind.equals(StubServer.string(notice, "kind"))) found.add(notice);
            }
        }
        return found;
    }

    @Test
    public void twoPeopleJoinSeeEachOtherShareTheWhiteboardAndLeave() throws Exception {
        VideoAudioCallActivity riley = rileyCalls();
        // Opening the call sends one invite to the question's asker.
        waitFor("the question's asker is rung", () -> notices("invite").size() == 1);
        JsonObject invite = notices("invite").get(0);
        assertEquals(ROOM, StubServer.string(invite, "roomName"));
        // userid is stored as a JSON array of the invited ids, here holding only the customer.
        assertEquals("[\"cus0000001\"]", invite.get("userid").toString());
        assertEquals("video", StubServer.string(invite, "type"));

        as("cus0000001", "customer", "Dana", "dana@plant.test", "valve-1");
        // The customer opens the call screen from an accept notification for the same room and
        // joins without the ringing screen.
        VideoAudioCallActivity dana = open(VideoAudioCallActivity.class, notification(ROOM, "video", "accept"));
        waitFor("both see each other", () -> people(riley).contains("Dana_cus0000001") && people(dana).contains("Riley_rep0000001"));
        assertEquals(2, people(dana).size());
        assertEquals("Dana joined", status(riley));

        PointerDrawingView rileyBoard = riley.findViewById(R.id.whiteboard_view);
        PointerDrawingView danaBoard = dana.findViewById(R.id.whiteboard_view);
        // A down then a move on the rep's whiteboard; the wait checks that the customer's board
        // has one history pointer and a palette for the rep's participant.
        rileyBoard.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 60, 0));
        rileyBoard.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 70, 0));
        waitFor("Riley's pointer reaches Dana's whiteboard", () -> danaBoard.getHistoryPointer() == 1
                && danaBoard.getRemoteParticipantPalettes().keySet().stream().anyMatch(p -> p.getIdentity().equals("Riley_rep0000001")));

        // Hang-up finishes the screen at once, while the leave and the stop notice arrive later,
        // so both are waited for.
        dana.findViewById(R.id.hangup_imv).performClick();
        assertTrue(dana.isFinishing());
        waitFor("Riley sees Dana leave", () -> !people(riley).contains("Dana_cus0000001"));
        assertEquals("Dana left", status(riley));
        waitFor("Dana's hang-up is stored", () -> notices("stop").size() == 1);
        assertEquals(ROOM, StubServer.string(notices("stop").get(0), "roomName"));
        // The stop notice records the room and the id of the user who hung up.
        assertEquals("cus0000001", StubServer.string(notices("stop").get(0), "from"));
    }

    @Test
    public void anIncomingCallRingsOnTheReceiverScreenWhichAcceptsOrDeclines() throws Exception {
        VideoAudioCallActivity riley = rileyCalls();
        as("cus0000001", "customer", "Dana", "dana@plant.test", "valve-1");
        // With no accept or reject flag the call screen starts AudioRoomReceiverActivity and
        // finishes itself.
        VideoAudioCallActivity pushed = open(VideoAudioCallActivity.class, notification(ROOM, "audio", null));
        Intent ringing = shadowOf(pushed).getNextStartedActivity();
        assertEquals(AudioRoomReceiverActivity.class.getName(), ringing.getComponent().getClassName());
        assertTrue(pushed.isFinishing());

        AudioRoomReceiverActivity receiver = open(AudioRoomReceiverActivity.class, ringing);
        // The caller text carries a leading space before the caller's first name.
        assertEquals(" Riley", ((TextView) receiver.findViewById(R.id.caller_dtxv)).getText().toString());
        receiver.findViewById(R.id.call_accept_fab).performClick();
        waitFor("Riley sees Dana answer", () -> people(riley).contains("Dana_cus0000001"));

        // A second notification for another room with the reject flag declines it, which stores
        // one stop notice for that room.
        open(VideoAudioCallActivity.class, notification("Sam_rep0000002@qst0000001", "video", "reject"));
        waitFor("the declined call is stopped", () -> notices("stop").size() == 1);
        assertEquals("Sam_rep0000002@qst0000001", StubServer.string(notices("stop").get(0), "roomName"));
    }

    @Test
    public void anIncomingCallOnALockedPhoneLocksItAgainWhenItEnds() throws Exception {
        VideoAudioCallActivity riley = rileyCalls();
        as("cus0000001", "customer", "Dana", "dana@plant.test", "valve-1");
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        // Restricted input mode makes the keyguard report the phone as locked while the call
        // rings.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        Intent ringing = shadowOf(open(VideoAudioCallActivity.class, notification(ROOM, "audio", null))).getNextStartedActivity();
        ActivityController<AudioRoomReceiverActivity> screen = Robolectric.buildActivity(AudioRoomReceiverActivity.class, ringing).setup();
        // While it rings, the receiver screen has disabled the keyguard lock.
        assertFalse(shadowOf(keyguard.newKeyguardLock("check")).isEnabled());

        screen.get().findViewById(R.id.call_accept_fab).performClick();
        waitFor("Riley sees Dana answer", () -> people(riley).contains("Dana_cus0000001"));
        // Rejecting after the answer ends the call and finishes the screen; once it is destroyed
        // the keyguard lock is enabled again.
        screen.get().findViewById(R.id.call_reject_fab).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertTrue(shadowOf(keyguard.newKeyguardLock("check")).isEnabled());
    }

    @Test
    public void aCallForAnUnknownUserDoesNotConnect() throws Exception {
        // The saved user id is unknown to the server, while the token comes from a real account,
        // so the room cannot be joined.
        as("usr9999999", "salesrep", "Nobody", "riley@milerex.test", "pump-it-1");
        VideoAudioCallActivity call = open(VideoAudioCallActivity.class,
                new Intent(app, VideoAudioCallActivity.class).putExtra("type", "audio").putExtra("questionId", "qst0000001"));
        // The status shows the failure and the participant list stays empty.
        waitFor("the failure shows", () -> "Failed to connect".equals(status(call)));
        assertEquals(0, people(call).size());
    }

    @Test
    public void activeCallsListTheOngoingCallAndTheHistoryKeepsItsPeople() throws Exception {
        signIn("rep0000002", "salesrep", "sam@milerex.test", "pump-it-2", "cmp0000001");
        CallFragment calls = new CallFragment();
        home.showFragment(calls);
        // Advances the main looper five seconds, so delayed tasks the fragment posted run before
        // the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Before any call starts, the active-calls list shows its empty layout.
        waitFor("no call is going on", () -> calls.getView().findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);

        VideoAudioCallActivity riley = rileyCalls();
        as("rep0000002", "salesrep", "Sam", "sam@milerex.test", "pump-it-2");
        // onResume is called directly so the fragment loads again after the login switches to the
        // second rep.
        calls.onResume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        RecyclerView active = calls.getView().findViewById(R.id.recycler_active_calls);
        waitFor("the call is listed", () -> active.getAdapter() != null && active.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, calls.getView().findViewById(R.id.active_layout).getVisibility());
        // A manual measure and layout creates the row's view holder, so its join button can be
        // clicked.
        active.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        active.layout(0, 0, 480, 800);
        active.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_join).performClick();
        Intent join = shadowOf(home).getNextStartedActivity();
        // Join records a call screen intent for the rep's room.
        assertEquals(ROOM, join.getStringExtra("video_room_name"));
        VideoAudioCallActivity sam = open(VideoAudioCallActivity.class, join);
        waitFor("Sam joins Riley", () -> people(riley).contains("Sam_rep0000002"));

        // Each hang-up happens while that user's login is saved, so each stop notice is sent as
        // its own user, and two are expected.
        sam.findViewById(R.id.hangup_imv).performClick();
        as("rep0000001", "salesrep", "Riley", "riley@milerex.test", "pump-it-1");
        riley.findViewById(R.id.hangup_imv).performClick();
        waitFor("both hang-ups are stored", () -> notices("stop").size() == 2);

        // Riley opens the question again: its detail lists the call with its people
        QuestionDetailsActivity question = open(QuestionDetailsActivity.class, detail.getIntent());
        waitFor("the question's detail shows", () -> question.findViewById(R.id.call_history_rv) != null);
        // UltimateRecyclerView wraps a RecyclerView, and its mRecyclerView field holds the rows.
        RecyclerView history = ((UltimateRecyclerView) question.findViewById(R.id.call_history_rv)).mRecyclerView;
        waitFor("the call is listed", () -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1);
        history.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        history.layout(0, 0, 480, 800);
        String row = ((TextView) history.getChildAt(0).findViewById(R.id.name_dtxv)).getText().toString();
        // The history row starts with a duration in seconds and ends with both participants' full
        // names; a failure reports the row text.
        assertTrue(row, row.matches("\\d+ sec.*Riley Hart , Sam Okafor"));
    }

    @Test
    public void aCallInvitesSomeoneMoreBySms() throws Exception {
        VideoAudioCallActivity riley = rileyCalls();
        // The invite button shows InviteCallParticipants as a dialog fragment under the tag
        // invite.
        riley.findViewById(R.id.invite_imv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        InviteCallParticipants dialog = (InviteCallParticipants) riley.getSupportFragmentManager().findFragmentByTag("invite");
        RecyclerView picked = dialog.getView().findViewById(R.id.recycler_participants);
        waitFor("the notification tab has its people", () -> picked.getAdapter() != null);
        ((TabLayout) dialog.getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Selecting the second tab swaps the SMS form into the dialog's fragment_container.
        shadowOf(Looper.getMainLooper()).idle();
        View sms = dialog.getChildFragmentManager().findFragmentById(R.id.fragment_container).getView();
        ((EditText) sms.findViewById(R.id.name)).setText("Lee");
        ((EditText) sms.findViewById(R.id.phone)).setText("+15550202");
        // Invite stores a notice of kind invite carrying the phone, the name and the question id;
        // it is found by phone because the call's own invite notice is in the same collection.
        sms.findViewById(R.id.button_invite).performClick();
        waitFor("the SMS invitation is stored", () -> notices("invite").stream().anyMatch(n -> "+15550202".equals(StubServer.string(n, "phone"))));
        JsonObject invite = notices("invite").stream().filter(n -> "+15550202".equals(StubServer.string(n, "phone"))).findFirst().get();
        assertEquals("qst0000001", StubServer.string(invite, "questionid"));
        assertEquals("Lee", StubServer.string(invite, "name"));
    }
}
