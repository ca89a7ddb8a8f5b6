/*
 * Checks the one-to-one conversation list in two ways. showConversations drives NetworkService
 * directly, waits for its static mOnetoOneRoot to fill, and then builds a RecyclerView with
 * MsgOnetoOneUserAdapter by hand. The new-chat test instead goes through MessagesFragment and the
 * user search screen. Both read the screen through laid-out children, so the tall screen qualifier
 * on the class matters to every count and name list here. State shared between steps lives in
 * NetworkService statics and in the collections reached through server.
 */
package com.milerex.fluidguy.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.ServerTest;
import com.milerex.fluidguy.activity.CustomFragmentActivityTemp;
import com.milerex.fluidguy.adapter.MsgOnetoOneUserAdapter;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.twiliochatnew.view.MainChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The one-to-one conversations list against the seeded conversations: the service's page in its
 * adapter, and the messages screen starting a new chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MessagesTest extends ServerTest {

    private RecyclerView showConversations() throws Exception {
        signIn("rep0000001", "salesrep", "riley@milerex.test", "pump-it-1", "cmp0000001");
        // The static result survives between tests in the same process, so it is cleared first;
        // the wait below can then only end on this load's own result.
        NetworkService.mOnetoOneRoot = null;
        NetworkService.startActionOnetoOneUsers(home, 0, 10);
        NetworkService.startActionMsgUnreadCount(home);
        // Under Robolectric the start calls above only record service intents; runServices is what
        // handles them, so nothing is loaded before this line.
        runServices();
        waitFor("the conversations load", () -> NetworkService.mOnetoOneRoot != null);
        RecyclerView rcv = new RecyclerView(home);
        rcv.setLayoutManager(new LinearLayoutManager(home));
        // The adapter gets the page's rows and the total count from the same result, which is 2
        // with the stored conversations and 0 when the collection is emptied.
        rcv.setAdapter(new MsgOnetoOneUserAdapter(home, NetworkService.mOnetoOneRoot.getResultsList(), NetworkService.mOnetoOneRoot.getTotal_count()));
        home.setContentView(rcv);
        // Idling the main looper lets the RecyclerView attach and lay out its rows before callers
        // count or read children.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return rcv;
    }

    /**
     * Reads user_dtxv from each attached child in order; rows that were never laid out are not
     * children and are missed, so the result depends on the screen being tall enough.
     */
    private static List<String> names(RecyclerView rcv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rcv.getChildCount(); i++) {
            names.add(((TextView) rcv.getChildAt(i).findViewById(R.id.user_dtxv)).getText().toString());
        }
        return names;
    }

    @Test
    public void theConversationsShowTheOtherMembersNewestFirstAndOpenTheirChat() throws Exception {
        RecyclerView rcv = showConversations();
        assertEquals(2, NetworkService.mOnetoOneRoot.getTotal_count());
        assertEquals(Arrays.asList("Dana Price", "Sam Okafor"), names(rcv));

        // Clicking the second row records a MainChatActivity intent carrying that conversation's
        // channel id and the other member's name as extras.
        rcv.getChildAt(1).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MainChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("CHono0000002", started.getStringExtra("channelid"));
        assertEquals("Sam Okafor", started.getStringExtra("chatusername"));
    }

    /** Messages, new chat, a user: the conversation is made, the list reloads and opens its chat. */
    @Test
    public void aNewChatOpensOnceTheListReloads() throws Exception {
        signIn("rep0000001", "salesrep", "riley@milerex.test", "pump-it-1", "cmp0000001");
        home.showFragment(new MessagesFragment());
        runServices();
        Fragment messages = home.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView rcv = messages.getView().findViewById(R.id.rcv);
        // Two stored conversations before the new chat; the same list holds three once the chat is
        // made, as asserted at the end.
        waitFor("the conversations show", () -> rcv.getChildCount() == 2);
        // right_llay starts the user search activity; Robolectric only records the intent, so the
        // screen is built from it below.
        messages.getView().findViewById(R.id.right_llay).performClick();
        CustomFragmentActivityTemp search = Robolectric.buildActivity(CustomFragmentActivityTemp.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        runServices();
        View users = search.findViewById(R.id.userlist_rcv);
        // The search screen lists three users; the row at index 1 is picked, and its name is
        // checked on the chat intent.
        waitFor("the users show", () -> ((ViewGroup) users).getChildCount() == 3);
        ((ViewGroup) users).getChildAt(1).findViewById(R.id.select_rlay).performClick();
        // Each poll handles queued service intents and advances the main looper 50 ms, because
        // making the conversation, reloading the list and starting the chat take several rounds of
        // service work and posted tasks.
        waitFor("the chat opens", () -> {
            runServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(MainChatActivity.class.getName(), chat.getComponent().getClassName());
        // The expected channel id is read from the third onetoone record, the one this chat added
        // after the two that were already stored.
        assertEquals(server.collection("onetoone").get(2).get("twilioChannelId").getAsString(), chat.getStringExtra("channelid"));
        assertEquals("Lee Moreno", chat.getStringExtra("chatusername"));
        assertEquals(3, rcv.getChildCount());
    }

    @Test
    public void noConversationsGiveAnEmptyList() throws Exception {
        // With the collection emptied the service returns a zero total and no rows, so the adapter
        // is built with an empty list.
        server.collection("onetoone").clear();
        RecyclerView rcv = showConversations();
        assertEquals(0, NetworkService.mOnetoOneRoot.getTotal_count());
        assertEquals(0, rcv.getChildCount());
    }
}
