package com.milerex.fluidguy.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.ServerTest;
import com.milerex.fluidguy.adapter.MsgOnetoOneUserAdapter;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.twiliochatnew.view.MainChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The one-to-one conversations list against the seeded conversations. MessagesFragment, which
 * shows it, waits for UserSearchFragment and RepSearchFragment (customers and reps), so the list
 * is shown here as it builds it: the service's page in its adapter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MessagesTest extends ServerTest {

    private RecyclerView showConversations() throws Exception {
        signIn("rep0000001", "salesrep", "riley@milerex.test", "pump-it-1", "cmp0000001");
        NetworkService.mOnetoOneRoot = null;
        NetworkService.startActionOnetoOneUsers(home, 0, 10);
        NetworkService.startActionMsgUnreadCount(home);
        runServices();
        waitFor("the conversations load", () -> NetworkService.mOnetoOneRoot != null);
        RecyclerView rcv = new RecyclerView(home);
        rcv.setLayoutManager(new LinearLayoutManager(home));
        rcv.setAdapter(new MsgOnetoOneUserAdapter(home, NetworkService.mOnetoOneRoot.getResultsList(), NetworkService.mOnetoOneRoot.getTotal_count()));
        home.setContentView(rcv);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return rcv;
    }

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

        rcv.getChildAt(1).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MainChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("CHono0000002", started.getStringExtra("channelid"));
        assertEquals("Sam Okafor", started.getStringExtra("chatusername"));
    }

    @Test
    public void noConversationsGiveAnEmptyList() throws Exception {
        server.collection("onetoone").clear();
        RecyclerView rcv = showConversations();
        assertEquals(0, NetworkService.mOnetoOneRoot.getTotal_count());
        assertEquals(0, rcv.getChildCount());
    }
}
