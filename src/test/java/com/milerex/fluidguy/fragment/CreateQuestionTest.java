/*
 * Drives the question-creation screens under Robolectric against the test server that ServerTest
 * provides. Each test signs in, then walks the fragments shown in home's container by tapping
 * views and running queued services after every step. It then checks what the server's collections
 * hold. The photo path goes from a gallery pick through crop, annotate, text and category. The
 * captured-photo path goes through MediaPickerActivity and the camera's output uri. The draft path
 * uses the overflow menu and then a separately built draft list. The helper post links the text
 * screen to the stored question by its title, and picture fetches that question's image back from
 * the server.
 */
package com.milerex.fluidguy.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.ParcelFileDescriptor;
import android.widget.ListView;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.ServerTest;
import com.milerex.fluidguy.adapter.DraftRecyclerAdapter;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.pickerutils.activities.MediaPickerActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Asking a question from the home screen against the server stand-in: a photo question, a text question's captured photo, an empty title, a draft. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CreateQuestionTest extends ServerTest {

    /** Riley (a rep of the seeded company) signed in, the company loaded, home open. */
    private void signIn() throws Exception {
        // These ids are the ones photoQuestionIsStoredWithItsSteps later expects as the stored
        // question's userid and companyid.
        signIn("rep0000001", "salesrep", "riley@milerex.test", "pump-it-1", "cmp0000001");
    }


    /**
     * Runs queued services first, so that work started by the last tap or server answer has
     * finished before the container's current fragment is read.
     */
    private Fragment shown() {
        runServices();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * performClick runs the listener at once, and runServices then processes whatever that
     * listener queued, so callers can read the next screen right away.
     */
    private void click(View view) {
        view.performClick();
        runServices();
    }

    /** The gallery as the picker answers: a content uri for the test's picture, upright. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance and the test holds no reference
         * to it; pickPhoto must set it before the pick result is delivered, since openFile opens
         * whatever this names.
         */
        static File photo;

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // addRow needs exactly one value per projected column, so this answers only queries
            // that project a single column, with the value 0.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{0});
            return cursor;
        }

        /**
         * Every uri opens the same file read-only; the uri's path is not looked at.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * Every uri reports PNG, which matches the file pickPhoto writes; inserts, deletes and
         * updates change nothing.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The camera screen (the dashboard's add action), given a picture picked from the gallery. */
    private Fragment pickPhoto() throws Exception {
        // The camera fragment is shown and settled first, so it is attached and has a view before
        // its onActivityResult is called directly.
        CameraFragment camera = new CameraFragment();
        home.showFragment(camera);
        runServices();
        // Kept in the app's cache directory so that ParcelFileDescriptor.open can read it from the
        // same process.
        Gallery.photo = new File(app.getCacheDir(), "pump.png");
        // A plain 40×30 blue picture, compressed as PNG, which matches the type Gallery.getType
        // reports.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(Gallery.photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers Gallery under the authority gallery.test, so the content uri below resolves to
        // it.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        // the gallery's answer to the pick (request 3), as the fragment receives it
        camera.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/1")));
        // The fragment's handling of the result may queue work; after it settles, shown() returns
        // the screen that follows, which the test uses as the crop screen.
        runServices();
        return shown();
    }

    /** The question text screen, reached from the camera screen's text tab. */
    private CreateQsTextFragment textScreen() {
        // The screen is reached by tapping the text tab rather than constructing
        // CreateQsTextFragment directly, so it is set up as the app sets it up.
        home.showFragment(new CameraFragment());
        runServices();
        click(shown().getView().findViewById(R.id.text_dtxv));
        return (CreateQsTextFragment) shown();
    }

    /** Taps the first row of the list on the screen, if there is one. */
    private void pickFirstRow(View root) {
        // Type checks go from most specific to least, since RecyclerView and AdapterView are also
        // ViewGroups. A list with no attached children is skipped, because rows appear only once
        // it has laid out. The ViewGroup loop does not stop early, so every separate list found
        // below root gets its first row tapped.
        if (root instanceof RecyclerView && ((RecyclerView) root).getChildCount() > 0) {
            click(tappable(((RecyclerView) root).getChildAt(0)));
        } else if (root instanceof AdapterView && ((AdapterView<?>) root).getChildCount() > 0) {
            click(tappable(((AdapterView<?>) root).getChildAt(0)));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) pickFirstRow(((ViewGroup) root).getChildAt(i));
        }
    }

    /** The part of a row that takes the tap: the first view with a click listener, else the row. */
    private static View tappable(View row) {
        // Depth-first search. A child's subtree yields either a view with a listener or the child
        // itself, so the listener check is repeated before returning. If nothing in the row
        // listens, the row is tapped anyway.
        if (row.hasOnClickListeners()) return row;
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                View child = tappable(((ViewGroup) row).getChildAt(i));
                if (child.hasOnClickListeners()) return child;
            }
        }
        return row;
    }

    /**
     * Depth-first search that returns the first ListView found, or null if there is none. It is
     * used on the overflow popup, whose list lies somewhere inside its content view.
     */
    private static ListView findList(View root) {
        if (root instanceof ListView) return (ListView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) root).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    /**
     * A linear scan that returns the first item whose title matches, so with duplicate titles the
     * earliest one wins. Items without a title compare against null and never match. It returns
     * null if nothing matches, which the waitFor conditions rely on.
     */
    private JsonObject stored(String collection, String title) {
        for (JsonObject item : server.collection(collection)) {
            if (title.equals(item.has("title") ? item.get("title").getAsString() : null)) return item;
        }
        return null;
    }

    @Test
    public void photoQuestionIsStoredWithItsSteps() throws Exception {
        signIn();
        Fragment crop = pickPhoto();
        // Each screen's right_txv is its forward action; after each tap, shown() returns the next
        // screen in the sequence.
        click(crop.getView().findViewById(R.id.right_txv));          // crop: done
        Fragment annotate = shown();
        click(annotate.getView().findViewById(R.id.right_txv));      // annotate: next
        CreateQsTextFragment text = (CreateQsTextFragment) shown();
        ((EditText) text.getView().findViewById(R.id.qs_edt)).setText("Pump P-20 seal leaks oil");
        JsonObject question = post(text);
        assertEquals("cmp0000001", question.get("companyid").getAsString());
        assertEquals("rep0000001", question.get("userid").getAsString());
        // The category is Compressors because post taps the first row of the category list.
        assertEquals("Compressors", question.get("category").getAsString());
        // the annotated picture, uploaded and served under the image URL
        assertTrue(picture(question).length > 0);
    }

    /** Next on the text screen, the first category ("Compressors"), Next: the question the server then holds. */
    private JsonObject post(CreateQsTextFragment text) throws Exception {
        // The title is read before leaving the screen, because the stored question can only be
        // found by this title once the app has posted it.
        String title = ((EditText) text.getView().findViewById(R.id.qs_edt)).getText().toString();
        click(text.getView().findViewById(R.id.right_txv));
        // Screens and server answers arrive asynchronously, so each step waits on its condition
        // instead of checking once.
        waitFor("the category step opens", () -> shown() instanceof QsAddCategoryFragment);
        Fragment category = shown();
        ListView categories = category.getView().findViewById(R.id.cate_lv);
        waitFor("the categories are listed", () -> categories.getChildCount() > 0);   // the server's answer fills it
        // Only the first row is tapped, which is why callers can expect the first category.
        pickFirstRow(category.getView());
        click(category.getView().findViewById(R.id.right_txv));
        // The question is looked up again after the wait, so the returned object is the server's
        // stored copy, with fields such as image and category.
        waitFor("the server holds the question", () -> stored("question", title) != null);
        return stored("question", title);
    }

    /** The question's picture as the server serves it under the image URL. */
    private byte[] picture(JsonObject question) throws Exception {
        // The URL joins the server's base URL, the SupportAppImages path and the image name stored
        // on the question. A missing image field fails here.
        java.net.HttpURLConnection image = (java.net.HttpURLConnection) new java.net.URL(
                server.url() + "SupportAppImages/" + question.get("image").getAsString()).openConnection();
        // Any status other than 200, such as an image the server does not have, fails the test
        // before the body is read.
        assertEquals(200, image.getResponseCode());
        return image.getInputStream().readAllBytes();
    }

    @Test
    public void photoCapturedOnTheTextScreenIsTheQuestionsPicture() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        signIn();
        click(shown().getView().findViewById(R.id.add_fab));                             // the dashboard's +
        // The dashboard's add button opens a popup window, and the menu rows are read from its
        // recycler.
        RecyclerView menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_menu);
        click(menu.getChildAt(0));                                                        // "New question"
        click(shown().getView().findViewById(R.id.text_dtxv));
        CreateQsTextFragment text = (CreateQsTextFragment) shown();
        click(text.getView().findViewById(R.id.capture_dtxv));
        // The capture tab starts the picker for a result from home, the fragment's host activity;
        // the test takes that request from home's shadow so it can answer it later.
        ShadowActivity.IntentForResult pickerStart = shadowOf(home).getNextStartedActivityForResult();
        // setup() runs the picker through its lifecycle, during which it starts the camera for a
        // result; that request is read on the next line.
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, pickerStart.intent).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        // the camera writes its photo where the picker asked; the picker's answer comes back to home
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, photo);
        // The bytes go to the uri the picker put in EXTRA_OUTPUT, opened through the picker's own
        // resolver, as a camera app would write them.
        try (OutputStream out = picker.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(photo.toByteArray());
        }
        // The camera's result goes to the picker first, which sets its own result; that result is
        // then forwarded to home, the same order the system uses.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        shadowOf(home).receiveResult(pickerStart.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        runServices();
        ((EditText) text.getView().findViewById(R.id.qs_edt)).setText("Gauge G-7 reads zero");
        // The served picture must match the written JPEG byte for byte, so the bytes the camera
        // wrote are the bytes that get served.
        assertArrayEquals(photo.toByteArray(), picture(post(text)));
    }

    @Test
    public void emptyTitleStaysOnTheTextScreen() throws Exception {
        signIn();
        CreateQsTextFragment text = textScreen();
        // Tapping Next with the title field empty.
        click(text.getView().findViewById(R.id.right_txv));
        EditText title = text.getView().findViewById(R.id.qs_edt);
        // getError returns a CharSequence, so String.valueOf turns it into text to compare; a
        // missing error would become the text "null" and fail the check.
        assertEquals(app.getString(R.string.Enter_Question), String.valueOf(title.getError()));
        assertTrue(shown() instanceof CreateQsTextFragment);
        // No suggestion was stored, so nothing was sent to the server.
        assertEquals(0, server.collection("suggestion").size());
    }

    @Test
    public void draftIsSavedAndDeleted() throws Exception {
        signIn();
        CreateQsTextFragment text = textScreen();
        ((EditText) text.getView().findViewById(R.id.qs_edt)).setText("Valve V-40 draft");
        // The overflow opens a popup whose content holds a ListView of actions.
        click(text.getView().findViewById(R.id.action_overflow));
        // the overflow's "save as a draft", then Save in the alert
        ListView menu = findList(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // The row view comes straight from the adapter and is not taken from the popup's children,
        // so this works even if the popup list has not laid out; position and id 0 select the
        // first action.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);  // "Save as a draft"
        runServices();
        // ok_dtxv in the latest dialog is the alert's Save.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok_dtxv));
        waitFor("the draft is stored", () -> stored("draft", "Valve V-40 draft") != null);
        // The id is kept now, because after deletion the draft can no longer be found by its
        // title.
        String id = stored("draft", "Valve V-40 draft").get("_id").getAsString();

        // the draft list's delete
        QuestionResponse.Results draft = new com.google.gson.Gson().fromJson(stored("draft", "Valve V-40 draft"), QuestionResponse.Results.class);
        ArrayList<QuestionResponse.Results> drafts = new ArrayList<>();
        drafts.add(draft);
        // The list is built by hand and made home's content. measure and layout with fixed bounds
        // make the adapter bind its rows, so that getChildAt(0) exists.
        RecyclerView list = new RecyclerView(home);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(home));
        list.setAdapter(new DraftRecyclerAdapter(home, drafts));
        home.setContentView(list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        runServices();
        // The first row's delete icon opens a confirm dialog; its ok view is checked to exist
        // before it is tapped.
        click(list.getChildAt(0).findViewById(R.id.delete_draft_template));
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.ok_dtxv);
        assertNotNull(ok);
        click(ok);
        // Waits for the server to drop the id, then checks again that no draft with that id is
        // left in the collection.
        waitFor("the draft is deleted", () -> server.find("draft", id) == null);
        assertFalse(server.collection("draft").stream().anyMatch(d -> id.equals(d.get("_id").getAsString())));
    }
}
