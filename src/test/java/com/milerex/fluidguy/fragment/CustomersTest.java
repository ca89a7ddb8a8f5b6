/*
 * Signs in through the test server and drives the customer, rep, search and invitation fragments
 * in the home activity or a hosting activity. Each test checks the names shown in lists and the
 * documents the server stores. The tall h2000dp qualifier lets lists lay out every seeded row,
 * since names reads only existing child views, while the paging test overrides it with a phone
 * size so the reps list must scroll. idle and shown run pending service work and read the fragment
 * in the home container, and tapRow clicks a row by its shown name.
 */
package com.milerex.fluidguy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.ServerTest;
import com.milerex.fluidguy.activity.CustomFragmentActivity;
import com.milerex.fluidguy.activity.CustomFragmentActivityTemp;
import com.milerex.fluidguy.twiliochatnew.view.MainChatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Customers, reps and invitations of the seeded company, as the rep Riley (the rep search: the customer Dana) sees them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CustomersTest extends ServerTest {

    private void signInRep() throws Exception {
        signIn("rep0000001", "salesrep", "riley@milerex.test", "pump-it-1", "cmp0000001");
    }

    /**
     * Runs queued service work, then idles the main looper so responses reach the views.
     */
    private void idle() {
        runServices();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names in the rows of a list. */
    private static List<String> names(View list) {
        // Each row's name is read from name_dtxv or else user_dtxv, and rows with neither are left
        // out.
        List<String> names = new ArrayList<>();
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.name_dtxv);
            if (name == null) name = rows.getChildAt(i).findViewById(R.id.user_dtxv);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** The list of the customer tab showing now. */
    private View tabList(CustomerFragmentTab tabs) {
        // Each tab shows its list in a child fragment placed in the tabs fragment's own container.
        return tabs.getChildFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.rcv);
    }

    private void tapRow(View list, String name) {
        ViewGroup rows = (ViewGroup) list;
        // The child index is where the name sits in names. A name not shown gives -1, a null
        // child, and a failed test.
        rows.getChildAt(names(list).indexOf(name)).performClick();
        idle();
    }

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private CustomerFragmentTab openCustomers() {
        CustomerFragmentTab tabs = new CustomerFragmentTab();
        home.showFragment(tabs);
        idle();
        return tabs;
    }

    /** All, active and inactive tabs list the company's customers by registration. */
    @Test
    public void customerTabsListSeededCustomers() throws Exception {
        signInRep();
        CustomerFragmentTab tabs = openCustomers();
        // The all tab lists both seeded customers. The active tab holds only the registered one
        // and the inactive tab only the invited one.
        waitFor("all customers show", () -> names(tabList(tabs)).equals(Arrays.asList("Dana Price", "Lee Moreno")));
        tabs.getView().findViewById(R.id.active_llay).performClick();
        idle();
        waitFor("registered customers show", () -> names(tabList(tabs)).equals(Arrays.asList("Dana Price")));
        tabs.getView().findViewById(R.id.inactive_tab_llay).performClick();
        idle();
        waitFor("invited customers show", () -> names(tabList(tabs)).equals(Arrays.asList("Lee Moreno")));
    }

    /** A customer's row opens their detail, whose open questions link lists their questions. */
    @Test
    public void customerDetailOpensTheirQuestions() throws Exception {
        signInRep();
        CustomerFragmentTab tabs = openCustomers();
        waitFor("customers show", () -> names(tabList(tabs)).contains("Dana Price"));
        tapRow(tabList(tabs), "Dana Price");
        // Tapping the row replaces the home container with the customer's detail.
        assertTrue(shown() instanceof CustomerDetailFragment);
        assertEquals("Dana Price", ((TextView) shown().getView().findViewById(R.id.name_txt)).getText().toString());
        shown().getView().findViewById(R.id.open_question_txv).performClick();
        idle();
        assertTrue(shown() instanceof OpenResolvedQsFragment);
        // The open questions screen receives the customer's id as its userid argument.
        assertEquals("cus0000001", shown().getArguments().getString("userid"));
    }

    /** Message on a customer's detail makes the one-to-one conversation and opens its chat. */
    @Test
    public void messageStartsOneToOneChat() throws Exception {
        signInRep();
        CustomerFragmentTab tabs = openCustomers();
        waitFor("customers show", () -> names(tabList(tabs)).contains("Dana Price"));
        tapRow(tabList(tabs), "Dana Price");
        // message_llay2 starts CustomFragmentActivity. Building it creates the one-to-one
        // conversation on the server, starts the chat, and finishes the host.
        shown().getView().findViewById(R.id.message_llay2).performClick();
        Intent host = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomFragmentActivity.class.getName(), host.getComponent().getClassName());
        CustomFragmentActivity activity = Robolectric.buildActivity(CustomFragmentActivity.class, host).setup().get();
        waitFor("the chat opens", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainChatActivity.class.getName(), chat.getComponent().getClassName());
        JsonObject conversation = server.collection("onetoone").get(0);
        // The chat opens on the channel id the server stored for the new conversation, and is
        // titled with the customer's name.
        assertEquals(conversation.get("twilioChannelId").getAsString(), chat.getStringExtra("channelid"));
        assertEquals("Dana Price", chat.getStringExtra("chatusername"));
        assertTrue(conversation.getAsJsonArray("members").toString().contains("cus0000001"));
        assertTrue(activity.isFinishing());
    }

    /** Reps list the company's reps; a rep's detail links to their open questions. */
    @Test
    public void repsListAndDetail() throws Exception {
        signInRep();
        home.showFragment(new ReplistFragment());
        idle();
        // The company's two reps are listed.
        waitFor("the reps show", () -> names(shown().getView().findViewById(R.id.rcv)).equals(Arrays.asList("Riley Hart", "Sam Okafor")));
        tapRow(shown().getView().findViewById(R.id.rcv), "Sam Okafor");
        assertTrue(shown() instanceof RepDetailFragment);
        assertEquals("Sam Okafor", ((TextView) shown().getView().findViewById(R.id.name_txt)).getText().toString());
        shown().getView().findViewById(R.id.open_question_txv).performClick();
        idle();
        assertTrue(shown() instanceof RepOpenResolvedQsFragment);
        // The rep's open questions screen receives rep0000002 as its userid argument.
        assertEquals("rep0000002", shown().getArguments().getString("userid"));
    }

    /** On a phone, a page of reps that fails to load takes its loading row away, and scrolling asks for it again. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void failedRepsPageCanBeAskedAgain() throws Exception {
        // addTenReps gives the company more reps than a first page of ten holds, so the list has a
        // next page to load.
        signInRep();
        addTenReps();
        home.showFragment(new ReplistFragment());
        idle();
        RecyclerView list = shown().getView().findViewById(R.id.rcv);
        waitFor("the first page shows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // Scrolling far down reaches the end, which adds a loading row: 10 reps plus 1 makes 11
        // items.
        list.scrollBy(0, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the next page is loading", 11, list.getAdapter().getItemCount());
        // Stopping the server makes the next page's request fail once services run.
        server.stop();
        runServices();
        waitFor("the failed page's loading row goes", () -> list.getAdapter().getItemCount() == 10);
        // A small scroll up runs the scroll check again, which adds the loading row back and asks
        // for the page again.
        list.scrollBy(0, -50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the page is asked again", 11, list.getAdapter().getItemCount());
    }

    /** A customer's rep search (the messages screen's new chat) lists the company's reps. */
    @Test
    public void repSearchListsReps() throws Exception {
        signIn("cus0000001", "customer", "dana@plant.test", "valve-1", "cmp0000001");
        // openCustomFraActivity starts the hosting activity from home, and the started intent is
        // then built into it by hand.
        CustomFragmentActivityTemp.openCustomFraActivity(home, new RepSearchFragment(), new Bundle());
        CustomFragmentActivityTemp activity = Robolectric.buildActivity(CustomFragmentActivityTemp.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        View list = activity.findViewById(R.id.userlist_rcv);
        // The customer's search lists the company's two reps.
        waitFor("the reps show", () -> names(list).equals(Arrays.asList("Riley Hart", "Sam Okafor")));
    }

    /** The messages screen's user search lists the other users; a tap makes the conversation. */
    @Test
    public void userSearchStartsConversation() throws Exception {
        signInRep();
        CustomFragmentActivityTemp.openCustomFraActivity(home, new UserSearchFragment(), new Bundle());
        CustomFragmentActivityTemp activity = Robolectric.buildActivity(CustomFragmentActivityTemp.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        View list = activity.findViewById(R.id.userlist_rcv);
        // The signed-in rep is not listed. The other three users are.
        waitFor("the users show", () -> names(list).equals(Arrays.asList("Dana Price", "Lee Moreno", "Sam Okafor")));
        ((ViewGroup) list).getChildAt(1).findViewById(R.id.select_rlay).performClick();
        // Two conversations come from the seed, so the new one makes three and sits at index 2.
        waitFor("the conversation is made", () -> server.collection("onetoone").size() == 3);
        assertTrue(server.collection("onetoone").get(2).getAsJsonArray("members").toString().contains("cus0000002"));
        waitFor("the search closes", activity::isFinishing);
    }

    private InviteCustomerOrRep openInvite() throws Exception {
        signInRep();
        Bundle bundle = new Bundle();
        bundle.putString("usertype", "customer");
        InviteCustomerOrRep invite = new InviteCustomerOrRep();
        // The invite form is shown with usertype customer.
        home.showFragment(invite, bundle);
        idle();
        // Waits until the fragment holds the company's locations before any region is picked from
        // the spinner.
        waitFor("the regions load", () -> invite.mLocationsByCompany != null);
        assertTrue("the form stays on the screen", invite.getView().isAttachedToWindow());
        return invite;
    }

    private void fill(InviteCustomerOrRep invite, String email) {
        ((EditText) invite.getView().findViewById(R.id.email_dtxv)).setText(email);
        ((EditText) invite.getView().findViewById(R.id.name_dtxv)).setText("Kai");
        ((EditText) invite.getView().findViewById(R.id.lname_dtxv)).setText("Lund");
    }

    private void send(InviteCustomerOrRep invite) {
        // right_txv sends the invitation, and idle lets the request and its reply run.
        invite.getView().findViewById(R.id.right_txv).performClick();
        idle();
    }

    /** An invited customer is stored, not registered yet, and listed among the inactive ones. */
    @Test
    public void invitationIsStoredAndListed() throws Exception {
        InviteCustomerOrRep invite = openInvite();
        fill(invite, "kai@plant.test");
        MaterialSpinner region = invite.getView().findViewById(R.id.region_spinner);
        // Picks the first region in the spinner's list, which is stored below as loc0000002 with
        // location Plant South.
        region.getListView().performItemClick(null, 0, 0);
        send(invite);
        // Four users are seeded, so the invited one is the fifth, at index 4.
        waitFor("the server stores the invited user", () -> server.collection("user").size() == 5);
        JsonObject kai = server.collection("user").get(4);
        assertEquals("kai@plant.test", kai.get("email").getAsString());
        assertEquals("customer", kai.get("usertype").getAsString());
        // The invited user is not registered, and the inactive tab lists it next to the seeded
        // invited customer.
        assertFalse(kai.get("isRegistered").getAsBoolean());
        assertEquals("loc0000002", kai.get("region").getAsString());
        assertEquals("Plant South", kai.get("location").getAsString());
        CustomerFragmentTab tabs = openCustomers();
        tabs.getView().findViewById(R.id.inactive_tab_llay).performClick();
        idle();
        waitFor("the invited customer is listed", () -> names(tabList(tabs)).equals(Arrays.asList("Kai Lund", "Lee Moreno")));
    }

    /** A malformed email is refused on the form; nothing is sent. */
    @Test
    public void invalidEmailIsRefused() throws Exception {
        InviteCustomerOrRep invite = openInvite();
        fill(invite, "kai-at-plant");
        ((MaterialSpinner) invite.getView().findViewById(R.id.region_spinner)).getListView().performItemClick(null, 0, 0);
        send(invite);
        // The form puts the invalid_email error on the email field, and the server still holds
        // only the four seeded users.
        assertEquals(app.getString(R.string.invalid_email), ((EditText) invite.getView().findViewById(R.id.email_dtxv)).getError().toString());
        assertEquals(4, server.collection("user").size());
    }

    /** Inviting an email that already has an account is refused with the server's message. */
    @Test
    public void existingEmailIsRefused() throws Exception {
        InviteCustomerOrRep invite = openInvite();
        fill(invite, "dana@plant.test");
        ((MaterialSpinner) invite.getView().findViewById(R.id.region_spinner)).getListView().performItemClick(null, 0, 0);
        send(invite);
        // The server's refusal text is shown as a toast, and no user is added.
        waitFor("the refusal shows", () -> "A user with this email already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, server.collection("user").size());
    }
}
