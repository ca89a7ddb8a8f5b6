/*
 * Exercises NotesFragment for one question while signed in as a rep. openNotes writes the login
 * into preferences, shows the fragment with a questionId argument and waits for the stored note
 * row. Each test then reads the list through rows() or acts through the add sheet that openSheet()
 * returns. The notes collection starts with one note, so an added note is found at index 1, and a
 * refused one leaves the size at 1.
 */
package com.milerex.fluidguy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.ServerTest;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.activity.HomeActivity;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** The notes on a question, signed in as a rep: the stored notes, adding one, an empty one refused. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest extends ServerTest {

    /**
     * The fragment's root view, set in openNotes once the fragment is shown; rows() and
     * openSheet() both search inside it.
     */
    private View screen;

    @Before
    public void openNotes() throws Exception {
        // The login is written into preferences, with a token from the server's sign-in, before
        // the activity is built, so the fragment's requests go out as this rep.
        prefs.putSharedString(Constants.USERID, "rep0000001");
        prefs.putSharedString(Constants.USERTYPE, "salesrep");
        prefs.saveCmpyIdSharePref("cmp0000001");
        prefs.putSharedString(Constants.ACCESSTOKEN, server.signIn("riley@milerex.test", "pump-it-1"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NotesFragment notes = new NotesFragment();
        Bundle args = new Bundle();
        args.putString("questionId", "qst0000001");
        home.showFragment(notes, args);
        // Idling runs the fragment transaction, so getView returns the created view on the next
        // line.
        shadowOf(Looper.getMainLooper()).idle();
        screen = notes.getView();
        // The wait needs at least one row, which the single stored note satisfies.
        waitFor("the stored notes show", () -> !rows().isEmpty());
    }

    /** The texts of the rows the list shows. */
    private List<String> rows() {
        RecyclerView list = screen.findViewById(R.id.recycler_notes);
        // Measuring and laying out at a fixed 1080 by 1920 size makes the RecyclerView create its
        // child rows; without a layout pass getChildCount stays 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.text_note)).getText().toString());
        }
        return texts;
    }

    private Dialog openSheet() {
        // layout_add_note opens the add sheet as a dialog, and after idling the latest dialog is
        // that sheet.
        screen.findViewById(R.id.layout_add_note).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsTheQuestionsNotesWithTheirAuthor() {
        assertEquals(List.of("Inlet filter swapped on site, pressure holds at 4 bar."), rows());
        View row = ((RecyclerView) screen.findViewById(R.id.recycler_notes)).getChildAt(0);
        assertEquals("Riley Hart", ((TextView) row.findViewById(R.id.text_username)).getText().toString());
        // the note's time on this device's clock
        assertEquals(new SimpleDateFormat("MMM dd, yyyy HH:mm").format(Date.from(Instant.parse("2026-12-12T16:00:00Z"))),
                ((TextView) row.findViewById(R.id.text_day)).getText().toString());
        // The stored note is not private, so its private marker is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.layout_private).getVisibility());
    }

    @Test
    public void anAddedNoteIsStoredAndListed() throws Exception {
        Dialog sheet = openSheet();
        ((EditText) sheet.findViewById(R.id.edit_add_note)).setText("Seal kit ordered");
        ((CheckBox) sheet.findViewById(R.id.checkbox_private)).setChecked(true);
        // Saving goes through the server, so the wait polls rows() until the new text is listed.
        sheet.findViewById(R.id.button_save_notes).performClick();
        waitFor("the list shows the new note", () -> rows().contains("Seal kit ordered"));
        assertEquals(2, rows().size());
        RecyclerView list = screen.findViewById(R.id.recycler_notes);
        // Only the added row, saved with the private box checked, shows the private marker; the
        // earlier note's marker stays hidden.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            boolean added = "Seal kit ordered".contentEquals(((TextView) row.findViewById(R.id.text_note)).getText());
            assertEquals(added ? View.VISIBLE : View.GONE, row.findViewById(R.id.layout_private).getVisibility());
        }
        // Index 1 is the new note, stored after the one that was there before the test.
        JsonObject stored = server.collection("notes").get(1);
        assertEquals("qst0000001", StubServer.string(stored, "questionid"));
        assertEquals("rep0000001", StubServer.string(stored, "userid"));
        assertTrue(stored.get("isPrivate").getAsBoolean());
        // A successful save also closes the sheet.
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void anEmptyNoteIsRefused() {
        Dialog sheet = openSheet();
        // Saving with no text sets the please_fill_values error on the text field, keeps the sheet
        // open and stores nothing, so the collection still holds one note.
        sheet.findViewById(R.id.button_save_notes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sheet.getContext().getString(R.string.please_fill_values), ((EditText) sheet.findViewById(R.id.edit_add_note)).getError().toString());
        assertTrue(sheet.isShowing());
        assertEquals(1, server.collection("notes").size());
    }
}
