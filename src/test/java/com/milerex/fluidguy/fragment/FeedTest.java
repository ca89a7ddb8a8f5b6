/*
 * Drives the feed screen and its create screen against the test server's feed collection, which
 * starts with two items. openFeed resets static state, signs in, shows a FeedFragment on home and
 * keeps its view in feed. items and openCreate both read from that view, so openFeed must run
 * first in every test. The tests check the list order, a posted item and the feed reload, a camera
 * photo that outlives a recreation of the create screen, per-rep sharing, and the refusal of an
 * item with no text.
 */
package com.milerex.fluidguy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.ServerTest;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.activity.HelpFeedCreateActivity;
import com.milerex.fluidguy.service.NetworkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

/** The feed against the seeded items of the server stand-in, and a rep posting to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FeedTest extends ServerTest {

    /**
     * The titles of the two seeded items, declared in the order the feed is expected to list them.
     */
    private static final String NEWER = "Reps: the winter service schedule is up.";
    private static final String OLDER = "New filter cartridges for the P series are in stock.";

    /**
     * The root view of the fragment opened by openFeed. It is null until then.
     */
    private View feed;

    /** Signs the seeded rep in (as the splash screen leaves it) and opens the feed from home. */
    private void openFeed() throws Exception {
        // COMPANYID is a static field, so it is set before the fragment is created and its
        // requests are sent.
        Constants.COMPANYID = "cmp0000001";
        // The feed result is held in a static field, so it is cleared to keep a result from an
        // earlier test out of the reload wait below.
        NetworkService.mFeedRoot = null;
        signIn("rep0000001", "salesrep", "riley@milerex.test", "pump-it-1", "cmp0000001");
        FeedFragment fragment = new FeedFragment();
        // runServices comes after showFragment so that the fragment's feed request is sent and
        // answered.
        home.showFragment(fragment);
        runServices();
        feed = fragment.getView();
    }


    /**
     * Counts only the rows attached to the RecyclerView, not the adapter's items, so rows off
     * screen would be missed. The tall h2000dp screen lets every row of these small feeds lay out.
     */
    private List<String> items() {
        RecyclerView rcv = feed.findViewById(R.id.rcv);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rcv.getChildCount(); i++) {
            texts.add(((TextView) rcv.getChildAt(i).findViewById(R.id.title_dtxv)).getText().toString());
        }
        return texts;
    }

    /** Taps the feed's add button and opens the screen it starts, with its reps and customers loaded. */
    private HelpFeedCreateActivity openCreate() {
        feed.findViewById(R.id.add_fab).performClick();
        // Takes the intent that the add button started. Robolectric records it without opening the
        // screen, so the screen is then built from it by hand.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(HelpFeedCreateActivity.class.getName(), started.getComponent().getClassName());
        // setup takes the activity through create, start and resume. runServices then lets its rep
        // and customer loads run.
        HelpFeedCreateActivity create = Robolectric.buildActivity(HelpFeedCreateActivity.class, started).setup().get();
        runServices();
        return create;
    }

    @Test
    public void theFeedListsTheSeededItemsNewestFirst() throws Exception {
        openFeed();
        // The feed loads asynchronously, so the test waits for both rows before it compares their
        // order.
        waitFor("the feed shows", () -> items().size() == 2);
        assertEquals(Arrays.asList(NEWER, OLDER), items());
        assertEquals(View.GONE, feed.findViewById(R.id.empty_flay).getVisibility());
    }

    @Test
    public void aPostedItemIsStoredAndShowsInTheFeedOnReturn() throws Exception {
        openFeed();
        waitFor("the feed shows", () -> items().size() == 2);
        HelpFeedCreateActivity create = openCreate();
        // Moves home to stopped, as it would be under the create screen. The reload below then
        // happens while the feed is not visible.
        controller.pause().stop();
        ((EditText) create.findViewById(R.id.desc_edt)).setText("Pressure gauges are back in stock.");
        // The all-reps choice is what makes the stored sendToAllReps read "true".
        create.findViewById(R.id.rep_all_ctxv).performClick();
        create.findViewById(R.id.right_llay).performClick();
        // The two seeded items come first, so the new item is the third entry, at index 2.
        waitFor("the item is stored", () -> server.collection("feed").size() == 3);
        JsonObject stored = server.collection("feed").get(2);
        assertEquals("Pressure gauges are back in stock.", StubServer.string(stored, "text"));
        assertEquals("rep0000001", StubServer.string(stored, "userid"));
        assertEquals("cmp0000001", StubServer.string(stored, "companyid"));
        assertEquals("true", StubServer.string(stored, "sendToAllReps"));

        // the screen reloads the feed half a second after the post, while the feed is covered, then closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the delayed reload is posted, runServices lets its request run before the test
        // reads mFeedRoot.
        runServices();
        waitFor("the feed reloads", () -> NetworkService.mFeedRoot.getResultsList().size() == 3);
        assertTrue(create.isFinishing());
        // Restarting and resuming home, then idling, rebinds the feed. The new item is expected at
        // index 0 because the list is newest first.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, items().size());
        assertEquals("Pressure gauges are back in stock.", items().get(0));
    }

    /** A photo taken while the screen is recreated is still attached when the camera answers. */
    @Test
    public void aPhotoTakenAcrossARecreationIsAttached() throws Exception {
        openFeed();
        // With both permissions granted, the dialog's top option starts the camera directly
        // instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HelpFeedCreateActivity create = openCreate();
        create.findViewById(R.id.attach_dimv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.top_dtxv).performClick();
        // The camera intent for result. Its EXTRA_OUTPUT Uri is where the photo is expected to be
        // written.
        Intent camera = shadowOf(create).getNextStartedActivityForResult().intent;
        Bundle state = new Bundle();
        // Saves the screen's state and builds a new instance from the same intent with that state,
        // as a recreation would. The camera's answer then reaches an instance that never started
        // the camera.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(create, state);
        HelpFeedCreateActivity recreated = Robolectric.buildActivity(HelpFeedCreateActivity.class, create.getIntent()).setup(state).get();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Writes a 40 by 30 JPEG at quality 90 to the output Uri, in place of the camera.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result is delivered with request code 4222 and a null data intent. The recreated
        // screen can only locate the photo from its saved state.
        shadowOf(recreated).callOnActivityResult(4222, Activity.RESULT_OK, null);
        TextView attached = recreated.findViewById(R.id.attach_dtxv);
        // The attachment label is expected to read a slash followed by the file name, the Uri's
        // last path segment.
        waitFor("the photo is attached", () -> ("/" + output.getLastPathSegment()).equals(attached.getText().toString()));
        waitFor("the photo is loaded", () -> Constants.feed_image != null);

        // left without posting: a later text-only item goes without that photo
        recreated.finish();
        HelpFeedCreateActivity next = openCreate();
        ((EditText) next.findViewById(R.id.desc_edt)).setText("Gauges are back.");
        next.findViewById(R.id.rep_all_ctxv).performClick();
        next.findViewById(R.id.right_llay).performClick();
        waitFor("the item is stored", () -> server.collection("feed").size() == 3);
        assertFalse(server.collection("feed").get(2).has("image"));
    }

    /** Ticking each of the ten reps shown, while the company has more, sends the item to those ten alone. */
    @Test
    public void tickingEveryShownRepSendsToThoseRepsAlone() throws Exception {
        // Gives the company more reps than the create screen lists at first, which is ten.
        addTenReps();
        openFeed();
        HelpFeedCreateActivity create = openCreate();
        ((EditText) create.findViewById(R.id.desc_edt)).setText("Seal kits are back.");
        RecyclerView reps = create.findViewById(R.id.reps_rcv);
        waitFor("the first ten reps are listed", () -> reps.getAdapter().getItemCount() == 10);
        // The create screen is not attached to a sized window, so the list is measured and laid
        // out by hand at 1080 by 4000. That makes all ten rows attached children that can be
        // clicked.
        reps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        reps.layout(0, 0, 1080, 4000);
        assertEquals(10, reps.getChildCount());
        for (int i = 0; i < 10; i++) reps.getChildAt(i).findViewById(R.id.select_rlay).performClick();
        create.findViewById(R.id.right_llay).performClick();
        waitFor("the item is stored", () -> server.collection("feed").size() == 3);
        JsonObject stored = server.collection("feed").get(2);
        // Ticking every listed rep one by one must not count as sending to all, since the company
        // has more reps than the ten shown.
        assertEquals("false", StubServer.string(stored, "sendToAllReps"));
        assertEquals(10, stored.getAsJsonArray("shareto").size());
    }

    @Test
    public void anItemWithoutTextIsRefused() throws Exception {
        openFeed();
        HelpFeedCreateActivity create = openCreate();
        // All reps are chosen, so the only thing missing is the text.
        create.findViewById(R.id.rep_all_ctxv).performClick();
        create.findViewById(R.id.right_llay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected error text includes its trailing space.
        assertEquals("Enter Text ", ((EditText) create.findViewById(R.id.desc_edt)).getError().toString());
        // The collection still holds only the two seeded items, so nothing was sent.
        assertEquals(2, server.collection("feed").size());
    }
}
