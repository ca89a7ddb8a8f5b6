/*
 * Checks the document library screens against the documents seeded on the test server. It covers
 * the category list with its item counts, a category's documents in LibraryCateDetailActivity, a
 * language filter chosen in a dialog, a PDF opened in PdfViewer, and a favourite added and removed
 * through HelpFeedFragment. Fragments are shown through home. Activities started by taps are taken
 * from the shadows and built with Robolectric. Rows are read as the text of one view per row, and
 * every read of server-filled content waits, because answers arrive asynchronously.
 */
package com.milerex.fluidguy.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.ServerTest;
import com.milerex.fluidguy.Utils.PdfViewer;
import com.milerex.fluidguy.activity.LibraryCateDetailActivity;
import com.milerex.fluidguy.service.NetworkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

/** The document library against the seeded documents of the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LibraryTest extends ServerTest {

    /** Signs the seeded rep in on the company and opens home. */
    private void signIn() throws Exception {
        // The same five values as the question tests. Its userid is the one the favourite test
        // expects to be stored.
        signIn("rep0000001", "salesrep", "riley@milerex.test", "pump-it-1", "cmp0000001");
    }


    /**
     * args may be null. The fragment's view is returned only after queued services have run, so
     * views filled from those answers may already be populated.
     */
    private View show(Fragment fragment, Bundle args) {
        home.showFragment(fragment, args);
        runServices();
        return fragment.getView();
    }

    /** The texts of the view with that id in each row of a list. */
    private static List<String> texts(ViewGroup list, int id) {
        // Only rows currently attached to the list are seen. A row without that view is skipped,
        // so an index into the result equals a child index only when every row has one.
        // openCategory and the document taps rely on this.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** Taps the library category with that name and opens the screen it starts. */
    private LibraryCateDetailActivity openCategory(View library, String name) throws Exception {
        RecyclerView categories = library.findViewById(R.id.rcv);
        // The wait is on the name itself, not only on a row count, so the category has been bound
        // before its index is looked up.
        waitFor("the categories show", () -> texts(categories, R.id.category_dtxv).contains(name));
        // The tap goes to category_llay inside the row, the view that carries the click.
        categories.getChildAt(texts(categories, R.id.category_dtxv).indexOf(name)).findViewById(R.id.category_llay).performClick();
        // The tap starts an activity from home; its intent is checked and then used to build that
        // activity, so it gets the extras the tap put there.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(LibraryCateDetailActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(LibraryCateDetailActivity.class, started).setup().get();
    }

    /**
     * Detail rows reuse the category_dtxv id for a document's title.
     */
    private static List<String> documents(LibraryCateDetailActivity category) {
        RecyclerView rcv = category.findViewById(R.id.rcv);
        return texts(rcv, R.id.category_dtxv);
    }

    @Test
    public void categoriesWithCountsAndTheDocumentsOfOne() throws Exception {
        signIn();
        View library = show(new LibCateFragment(), null);
        RecyclerView categories = library.findViewById(R.id.rcv);
        waitFor("the categories show", () -> categories.getChildCount() == 3);
        // The categories appear in the order the server lists them.
        assertEquals(Arrays.asList("Manuals", "How-to", "FAQs"), texts(categories, R.id.category_dtxv));
        // A count of one reads 1 item, not 1 items.
        assertEquals(Arrays.asList("3 items", "1 item", "1 item"), texts(categories, R.id.category_count_dtxv));

        LibraryCateDetailActivity manuals = openCategory(library, "Manuals");
        waitFor("the manuals show", () -> documents(manuals).size() == 3);
        // With no language chosen, all three manuals appear, one of them in Spanish.
        assertEquals(Arrays.asList("P-12 service manual", "Lista de piezas P-12", "P-12 parts list"), documents(manuals));
    }

    @Test
    public void aChosenLanguageLimitsTheDocuments() throws Exception {
        signIn();
        LibCateFragment fragment = new LibCateFragment();
        View library = show(fragment, null);
        // right_imv opens the language choice, shown as a child dialog fragment tagged with
        // LibLanguageFragment's simple name.
        library.findViewById(R.id.right_imv).performClick();
        waitFor("the language list opens", () -> {
            // The main looper is idled inside the wait so that the fragment transaction commits.
            shadowOf(Looper.getMainLooper()).idle();
            return fragment.getChildFragmentManager().findFragmentByTag(LibLanguageFragment.class.getSimpleName()) != null;
        });
        RecyclerView languages = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_lib_language);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("English", "Español"), texts(languages, R.id.text_language));
        // The first row is English; tapping it saves the choice in the preferences.
        languages.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("English", prefs.getLibLanguagePref());

        LibraryCateDetailActivity manuals = openCategory(library, "Manuals");
        // With English chosen, opening Manuals shows only the single English manual.
        waitFor("the English manual shows", () -> documents(manuals).size() == 1);
        assertEquals(Arrays.asList("P-12 parts list"), documents(manuals));
    }

    @Test
    public void aPdfDocumentOpensInThePdfViewer() throws Exception {
        signIn();
        LibraryCateDetailActivity manuals = openCategory(show(new LibCateFragment(), null), "Manuals");
        waitFor("the manuals show", () -> documents(manuals).size() == 3);
        RecyclerView rcv = manuals.findViewById(R.id.rcv);
        rcv.getChildAt(documents(manuals).indexOf("P-12 service manual")).findViewById(R.id.category_llay).performClick();
        waitFor("the PDF is downloaded and shown", () -> {
            // peek does not consume the intent, so getNextStartedActivity below still returns it
            // after the wait succeeds.
            Intent next = shadowOf(manuals).peekNextStartedActivity();
            return next != null && PdfViewer.class.getName().equals(next.getComponent().getClassName());
        });
        // the viewer gets the served file; its pages are drawn by android.graphics.pdf.PdfRenderer,
        // which does not run under Robolectric (ParcelFileDescriptor.detachFd fails), so the
        // page count cannot be read here
        File shown = (File) shadowOf(manuals).getNextStartedActivity().getSerializableExtra("file");
        // The file handed to the viewer must equal the served file, which is read from a path
        // relative to the test's working directory.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/p12-manual.pdf")), Files.readAllBytes(shown.toPath()));
    }

    @Test
    public void aFavouriteIsAddedAndRemoved() throws Exception {
        signIn();
        // the library screen loads the manuals before its tile opens them
        NetworkService.startActionHelpFeedDocuments(app, 0, 10, "doc");
        runServices();
        waitFor("the manuals load", () -> NetworkService.documents_category_doc != null);
        Bundle manualsTile = new Bundle();
        // The doc category makes HelpFeedFragment show the manuals loaded into
        // NetworkService.documents_category_doc above.
        manualsTile.putString("category", "doc");
        View manuals = show(new HelpFeedFragment(), manualsTile);
        ListView list = manuals.findViewById(R.id.hpfeed_lv);
        waitFor("the manuals show", () -> texts(list, R.id.tvText).contains("P-12 service manual"));
        // Tapping the star in the row of P-12 service manual stores a favourite on the server.
        list.getChildAt(texts(list, R.id.tvText).indexOf("P-12 service manual")).findViewById(R.id.fav_dimv).performClick();
        waitFor("the favourite is stored", () -> server.collection("favorites").size() == 1);
        // The stored favourite links the seeded manual's library id to the signed-in user.
        assertEquals("lib0000001", StubServer.string(server.collection("favorites").get(0), "libraryid"));
        assertEquals("rep0000001", StubServer.string(server.collection("favorites").get(0), "userid"));

        runServices();
        Bundle favouritesTile = new Bundle();
        // The Fav category makes the same fragment list the user's favourites.
        favouritesTile.putString("category", "Fav");
        View favourites = show(new HelpFeedFragment(), favouritesTile);
        ListView favouriteList = favourites.findViewById(R.id.hpfeed_lv);
        // the star's answer reloads the favourites through the service, whenever it arrives
        waitFor("the favourite shows", () -> {
            runServices();
            return texts(favouriteList, R.id.tvText).equals(Arrays.asList("P-12 service manual"));
        });
        View star = favouriteList.getChildAt(0).findViewById(R.id.fav_dimv);
        // The star of a listed favourite starts selected.
        assertEquals(true, star.isSelected());
        star.performClick();
        waitFor("the favourite is removed", () -> server.collection("favorites").isEmpty());
        waitFor("the favourites reload empty", () -> {
            runServices();
            // A null list and an empty list both count as no favourites left.
            return NetworkService.documents_category_fav.getResultsList() == null
                    || NetworkService.documents_category_fav.getResultsList().isEmpty();
        });
        // The same star view, without rebinding, now shows unselected.
        assertEquals(false, star.isSelected());
    }
}
