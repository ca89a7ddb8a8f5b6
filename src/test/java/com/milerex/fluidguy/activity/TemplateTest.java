/*
 * Drives the template screens against the test server while signed in as a sales rep, then checks
 * what the server stored. Each test clicks through the real screens, and the helpers chain into
 * longer flows: newFromMenu opens the dashboard's + menu, tick picks a category, templateStep
 * waits for the template list, and submitFirst fills and submits the first template and hands its
 * result back to home. The helpers rows and row locate views, stored and answerTo read the saved
 * answer document, and pickPhotos feeds chosen images to the upload job. Static state such as
 * Constants fields, TemplateDataHolder's linear list and NetworkService.questionResponse passes
 * between screens, so tests set or clear it before the screen that reads it.
 */
package com.milerex.fluidguy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.ServerTest;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.fragment.QsAddCategoryFragment;
import com.milerex.fluidguy.fragment.QsAddShareFragment;
import com.milerex.fluidguy.fragment.QsTemplateCategoryFragment;
import com.darsh.multipleimageselect.models.Image;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milerex.fluidguy.Objects.TemplateDataHolder;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.jobs.TemplateImageUpload;
import com.milerex.fluidguy.model.MTemplateCategory;
import com.milerex.fluidguy.model.template.Template;
import com.milerex.fluidguy.service.NetworkService;
import com.squareup.otto.Subscribe;

import android.graphics.Bitmap;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Templates, signed in as a rep: browse the templates, fill one, images through the upload job, drafts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateTest extends ServerTest {

    /**
     * Runs before each test. It stores the first rep's id, role, company and a fresh server access
     * token in the shared preferences, so every screen reads a signed-in rep.
     */
    @Before
    public void signIn() throws Exception {
        prefs.putSharedString(Constants.USERID, "rep0000001");
        prefs.putSharedString(Constants.USERTYPE, "salesrep");
        prefs.saveCmpyIdSharePref("cmp0000001");
        prefs.putSharedString(Constants.ACCESSTOKEN, server.signIn("riley@milerex.test", "pump-it-1"));
        // categorylist is a static field, so it is cleared here to keep a list left by another
        // test out of the category screens.
        Constants.categorylist = null;
        // Granting camera and storage up front keeps permission prompts from stopping the
        // image-picking flows.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Lays the list out at phone size and gives its rows. */
    private static List<View> rows(RecyclerView list) {
        // Measuring and laying out by hand makes the RecyclerView create child views for its rows.
        // The exact height of 40000 pixels is far taller than these lists, so each row gets a
        // child. Only children are returned, so index i matches adapter position i only while the
        // list is unscrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /**
     * Opens the categories fragment on a fresh home activity and selects the first of the
     * company's two templates. It then checks that Next starts TemplatesActivity with that
     * template in category_list.
     */
    @Test
    public void browsesTheTemplatesAndOpensTheChosenOne() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        QsTemplateCategoryFragment categories = new QsTemplateCategoryFragment();
        home.showFragment(categories, null);
        // Idling the main looper runs the fragment transaction, so getView below is not null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = categories.getView().findViewById(R.id.template_cate_rcv);
        waitFor("the company's templates show", () -> rows(list).size() == 2);
        View pump = rows(list).get(0);
        assertEquals("Pump inspection", ((TextView) pump.findViewById(R.id.share_template_cate_dtxv)).getText().toString());

        // Clicking share_rlay selects the row, and right_txv is Next, which starts the template
        // screen with the selection.
        pump.findViewById(R.id.share_rlay).performClick();
        categories.getView().findViewById(R.id.right_txv).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TemplatesActivity.class.getName(), started.getComponent().getClassName());
        // The extra is read back as the serialized list, and its first entry must be the seeded
        // template tpl0000001.
        ArrayList<MTemplateCategory.Results> chosen = (ArrayList<MTemplateCategory.Results>) started.getSerializableExtra("category_list");
        assertEquals("tpl0000001", chosen.get(0).get_id());
    }

    /**
     * A question asked with a template is shared with the second rep, who then sends the report by
     * SMS and approves the template.
     */
    @Test
    public void aQuestionAskedWithATemplateIsSharedWithARepWhoSharesAndApprovesIt() throws Exception {
        // Adding showRepSelectionFor with salesrep to the seeded company makes the question flow
        // include the QsAddShareFragment step, which the wait below expects.
        server.find("company", "cmp0000001").add("showRepSelectionFor", JsonParser.parseString("[\"salesrep\"]"));
        signIn("rep0000001", "salesrep", "riley@milerex.test", "pump-it-1", "cmp0000001");
        submitFirst(templatesOf("Pumps"));

        // The share step's rows come from the server, so the wait needs both the fragment and at
        // least one laid-out rep row.
        waitFor("the share step lists the reps", () -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof QsAddShareFragment
                && rows(home.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.cate_rcv)).size() > 0);
        View share = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        rows(share.findViewById(R.id.cate_rcv)).get(0).findViewById(R.id.share_rlay).performClick();
        share.findViewById(R.id.right_txv).performClick();
        // Only a question made from a template carries questionTemplateAnswerMasterId, which tells
        // it apart from the seeded questions.
        waitFor("the question is asked", () -> server.collection("question").stream().anyMatch(q -> q.has("questionTemplateAnswerMasterId")));
        JsonObject question = server.collection("question").stream().filter(q -> q.has("questionTemplateAnswerMasterId")).findFirst().get();
        assertEquals("Pump inspection", question.get("title").getAsString());
        // The question points at the newest templateanswer document and lists rep0000002 in
        // shareto.
        assertEquals(stored().get("_id").getAsString(), question.getAsJsonArray("questionTemplateAnswerMasterId").get(0).getAsString());
        assertEquals("rep0000002", question.getAsJsonArray("shareto").get(0).getAsString());
        assertTrue(stored().get("isApprovalRequired").getAsBoolean());

        // Sam, the rep it is shared with, opens the question from his list and approves its template
        prefs.putSharedString(Constants.USERID, "rep0000002");
        // Putting the second rep's id and token in the preferences makes later requests go out as
        // that rep.
        prefs.putSharedString(Constants.ACCESSTOKEN, server.signIn("sam@milerex.test", "pump-it-2"));
        // Clearing the static response first makes the wait below see this load, not an earlier
        // one.
        NetworkService.questionResponse = null;
        // Asks for the first page of ten questions. runServices then runs the queued service work.
        NetworkService.startActionAllQuestions(app, 0, 10);
        runServices();
        waitFor("Sam's list is loaded", () -> NetworkService.questionResponse != null);
        // The question id is set in Constants as well as in the bundle, before the details screen
        // is built.
        Constants.Unique_Question_ID = question.get("_id").getAsString();
        Bundle row = new Bundle();
        // The bundle carries the extras a row of the question list passes to the details screen.
        row.putInt("type", 91);
        row.putString("questionid", Constants.Unique_Question_ID);
        row.putString("title", "Pump inspection");
        QuestionDetailsActivity details = Robolectric.buildActivity(QuestionDetailsActivity.class, new Intent(app, QuestionDetailsActivity.class).putExtras(row)).setup().get();
        waitFor("the question shows its template", () -> details.findViewById(R.id.template_rcv) != null
                && ((RecyclerView) details.findViewById(R.id.template_rcv)).getAdapter() != null && rows(details.findViewById(R.id.template_rcv)).size() == 1);
        // action_share starts ShareTemplateRecipients, and the started intent is built into that
        // activity by hand.
        rows(details.findViewById(R.id.template_rcv)).get(0).findViewById(R.id.action_share).performClick();
        ShareTemplateRecipients recipients = Robolectric.buildActivity(ShareTemplateRecipients.class, shadowOf(details).getNextStartedActivity()).setup().get();
        ((EditText) recipients.findViewById(R.id.name)).setText("Plant manager");
        ((EditText) recipients.findViewById(R.id.phone)).setText("+15550303");
        // Adding a recipient writes additionalRecepients on the question on the server, so the
        // wait checks the stored document.
        recipients.findViewById(R.id.button_add).performClick();
        waitFor("the question keeps the recipient", () -> server.find("question", Constants.Unique_Question_ID).has("additionalRecepients"));
        // Next asks for confirmation. OK in the dialog sends the share and finishes the screen.
        recipients.findViewById(R.id.right_txv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dtxv).performClick();
        waitFor("the report is shared by SMS", recipients::isFinishing);
        // The stored share records the SMS type and the recipient's phone number.
        assertEquals("sms", server.collection("templateshare").get(0).get("type").getAsString());
        assertEquals("+15550303", server.collection("templateshare").get(0).getAsJsonArray("recipients").get(0).getAsJsonObject().get("phoneno").getAsString());

        // Tapping the template row itself, rather than its share action, starts
        // TemplateDetailActivity with the answers.
        rows(details.findViewById(R.id.template_rcv)).get(0).findViewById(R.id.llay_rcvitem).performClick();
        waitFor("the template's answers open", () -> shadowOf(details).peekNextStartedActivity() != null);
        TemplateDetailActivity answers = Robolectric.buildActivity(TemplateDetailActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        // Approve asks for confirmation, and after OK the stored answer is marked approved by
        // rep0000002.
        answers.findViewById(R.id.approve_dtxv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dtxv).performClick();
        waitFor("the template is approved", () -> stored().has("isApproved") && stored().get("isApproved").getAsBoolean());
        assertEquals("rep0000002", stored().get("approvedBy").getAsString());
    }

    /**
     * Runs pending service work first so network results reach the fragment now in the home
     * container. If the container is empty, getView throws.
     */
    private View shown() {
        runServices();
        return home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** The dashboard's + → the menu's entry at item: the screen it opens. */
    private View newFromMenu(int item) throws Exception {
        // The + button opens a popup window. Its recycler_menu rows are laid out by rows so the
        // entry at position item can be clicked: callers pass 0 for a text question and 1 for a
        // new template.
        shown().findViewById(R.id.add_fab).performClick();
        runServices();
        rows(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_menu)).get(item).performClick();
        return shown();
    }

    /** On the category step: the category's row ticked, then Next. */
    private void tick(View step, String category) throws Exception {
        // A ListView has child views only for rows it has laid out, so the wait keeps running
        // services until at least one row exists.
        ListView cates = step.findViewById(R.id.cate_lv);
        waitFor("the categories are listed", () -> { runServices(); return cates.getChildCount() > 0; });
        // Every row whose category_dtxv text equals the name is ticked. If none matches, Next is
        // still pressed with nothing ticked.
        for (int i = 0; i < cates.getChildCount(); i++) {
            View row = cates.getChildAt(i);
            if (category.equals(((TextView) row.findViewById(R.id.category_dtxv)).getText().toString())) row.findViewById(R.id.category_rlay).performClick();
        }
        step.findViewById(R.id.right_txv).performClick();
    }

    /** The template step, once it lists. */
    private View templateStep() throws Exception {
        // Services run on each check so queued network work can move the flow on to the template
        // step.
        waitFor("the templates step opens", () -> { runServices(); return home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof QsTemplateCategoryFragment; });
        View templates = shown();
        // The step can open before its list is filled, so a second wait checks for laid-out rows.
        waitFor("the category's templates show", () -> rows(templates.findViewById(R.id.template_cate_rcv)).size() > 0);
        return templates;
    }

    /** On the template step: the first template ticked, Next, filled (serial number, condition Good), submitted and its answer handed back to home. */
    private void submitFirst(View templates) throws Exception {
        // Selecting the row and pressing Next starts TemplatesActivity. The intent is kept so the
        // result can be delivered back under the same request.
        rows(templates.findViewById(R.id.template_cate_rcv)).get(0).findViewById(R.id.share_rlay).performClick();
        templates.findViewById(R.id.right_txv).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // open waits until all eight rows of the seeded template are laid out before anything is
        // typed.
        TemplatesActivity template = open(started);
        ((EditText) row(template, "Serial number").findViewById(R.id.answer_cedt)).setText("PX-2231");
        // Serial number must be filled, because an empty one blocks submission, as
        // aRequiredAnswerLeftEmptyIsNotSent shows.
        choose(template, "Condition", 0);
        template.findViewById(R.id.submit_txv).performClick();
        waitFor("the template is submitted", template::isFinishing);
        // The template's result code and intent are handed to home by hand, and home then goes on
        // with the question flow, for example to the share step.
        shadowOf(home).receiveResult(started, shadowOf(template).getResultCode(), shadowOf(template).getResultIntent());
    }

    /** The dashboard's + → New Template → the category ticked → Next: the template step, once it lists. */
    private View templatesOf(String category) throws Exception {
        // newFromMenu(1) opens the category step of the new template flow.
        tick(newFromMenu(1), category);
        return templateStep();
    }

    /**
     * Types a text question, ticks Pumps, accepts the offered templates and submits one, so the
     * question is asked with the template answer attached.
     */
    @Test
    public void aTextQuestionShowsItsCategorysTroubleshootingTemplateAndIsAskedWithIt() throws Exception {
        signIn("rep0000001", "salesrep", "riley@milerex.test", "pump-it-1", "cmp0000001");
        // Menu entry 0 opens the question types, and text_dtxv picks a text question.
        newFromMenu(0).findViewById(R.id.text_dtxv).performClick();
        View text = shown();
        ((EditText) text.findViewById(R.id.qs_edt)).setText("Pump P-31 hums but does not turn");
        text.findViewById(R.id.right_txv).performClick();
        waitFor("the category step opens", () -> { runServices(); return home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof QsAddCategoryFragment; });
        tick(shown(), "Pumps");
        // Once the category is ticked, a dialog offers that category's templates, so the wait
        // polls until a dialog is showing.
        waitFor("the templates are offered", () -> { runServices(); return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); });
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dtxv).performClick();      // Show

        View templates = templateStep();
        List<View> listed = rows(templates.findViewById(R.id.template_cate_rcv));
        // Only the ticked category's single template is listed.
        assertEquals(1, listed.size());
        assertEquals("Pump inspection", ((TextView) listed.get(0).findViewById(R.id.share_template_cate_dtxv)).getText().toString());
        submitFirst(templates);

        waitFor("the question is asked", () -> { runServices(); return server.collection("question").stream().anyMatch(q -> q.has("questionTemplateAnswerMasterId")); });
        JsonObject question = server.collection("question").stream().filter(q -> q.has("questionTemplateAnswerMasterId")).findFirst().get();
        assertEquals("Pump P-31 hums but does not turn", question.get("title").getAsString());
        // The asked question carries the typed text as title, the ticked category, and the id of
        // the newest stored answer.
        assertEquals("Pumps", question.get("category").getAsString());
        assertEquals(stored().get("_id").getAsString(), question.getAsJsonArray("questionTemplateAnswerMasterId").get(0).getAsString());
    }

    @Test
    public void theTemplateStepListsOnlyTheChosenCategorysTemplates() throws Exception {
        signIn("rep0000001", "salesrep", "riley@milerex.test", "pump-it-1", "cmp0000001");
        // Each pair is a category and the one template its step should list.
        for (String[] chosen : new String[][]{{"Pumps", "Pump inspection"}, {"Valves", "Valve replacement steps"}}) {
            List<View> listed = rows(templatesOf(chosen[0]).findViewById(R.id.template_cate_rcv));
            assertEquals(1, listed.size());
            assertEquals(chosen[1], ((TextView) listed.get(0).findViewById(R.id.share_template_cate_dtxv)).getText().toString());
            // Two back presses leave the template step and then the category step, so the next
            // round starts again from the dashboard's + button.
            home.onBackPressed();
            home.onBackPressed();
            runServices();
        }
    }

    /** Opens the pump inspection template as the templates list does. */
    private TemplatesActivity openTemplate() throws Exception {
        // Builds the same category_list the templates list passes: only the seeded template's id
        // and title, with questionTemplate false.
        ArrayList<MTemplateCategory.Results> chosen = new ArrayList<>();
        chosen.add(new Gson().fromJson("{\"_id\":\"tpl0000001\",\"title\":\"Pump inspection\"}", MTemplateCategory.Results.class));
        return open(new Intent(app, TemplatesActivity.class).putExtra("category_list", chosen).putExtra("questionTemplate", false));
    }

    private TemplatesActivity open(Intent intent) throws Exception {
        TemplatesActivity activity = Robolectric.buildActivity(TemplatesActivity.class, intent).setup().get();
        // Eight is the number of rows the seeded template shows on opening. A sub-question opened
        // later adds rows, and a change to the seed data means changing this count.
        waitFor("the template's sections and questions show", () -> questionList(activity).getAdapter() != null && rows(questionList(activity)).size() == 8);
        return activity;
    }

    private static RecyclerView questionList(TemplatesActivity activity) {
        return activity.findViewById(R.id.template_rcv);
    }

    /** The row of the question whose text contains title. */
    private static View row(TemplatesActivity activity, String title) {
        // Rows without question_dtxv are skipped. The match uses contains, so the first row whose
        // text includes title wins, and no match fails the test.
        for (View row : rows(questionList(activity))) {
            TextView question = row.findViewById(R.id.question_dtxv);
            if (question != null && question.getText().toString().contains(title)) return row;
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Clicks the choice at position choice inside that question's own choice list, then idles the
     * looper so the click's work runs.
     */
    private static void choose(TemplatesActivity activity, String title, int choice) {
        RecyclerView choices = row(activity, title).findViewById(R.id.choice_rcv);
        rows(choices).get(choice).findViewById(R.id.answer_choice_rlay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the static linear list, whose indices are the adapter positions the rebind test
     * binds. It returns -1 when no entry has exactly this text, which lets waits poll for a
     * sub-question to appear.
     */
    private static int indexOf(String title) {
        for (int i = 0; i < TemplateDataHolder.getLinearData().size(); i++) {
            if (title.equals(TemplateDataHolder.getLinearData().get(i).question)) return i;
        }
        return -1;
    }

    /**
     * The newest templateanswer document. get(-1) throws when the collection is empty, so callers
     * wait for a save first.
     */
    private JsonObject stored() {
        return server.collection("templateanswer").get(server.collection("templateanswer").size() - 1);
    }

    /**
     * Compares the question text exactly with each entry of questionTemplateAnswer. Sub-question
     * entries keep their choice prefix, as "[Leaking] Where is the leak?" does, and a missing
     * answer fails the test.
     */
    private static JsonObject answerTo(JsonObject saved, String question) {
        for (com.google.gson.JsonElement answer : saved.getAsJsonArray("questionTemplateAnswer")) {
            if (question.equals(answer.getAsJsonObject().get("question").getAsString())) return answer.getAsJsonObject();
        }
        throw new AssertionError("no answer to " + question);
    }

    /** Picks pictures from the gallery for the pump's photos question, which the upload job then sends. */
    private Template pickPhotos(TemplatesActivity activity, String... names) throws Exception {
        // Each name becomes a 40 by 30 JPEG in the cache dir. Adding the number already picked to
        // the colour gives each file different pixels, and Image ids start at 1.
        ArrayList<Image> picked = new ArrayList<>();
        for (String name : names) {
            File photo = new File(app.getCacheDir(), name);
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF3366CC + picked.size());
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            picked.add(new Image(picked.size() + 1, name, photo.getAbsolutePath(), true));
        }
        // The add button opens a dialog, and position 1 of its list starts the picker. That intent
        // then receives the picked images under the images extra with RESULT_OK.
        row(activity, "Photos of the pump").findViewById(R.id.ans_add_dimv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", picked));
        // Returns the photos question's entry in the linear list, whose files the upload job fills
        // in.
        return TemplateDataHolder.getLinearData().get(indexOf("Photos of the pump"));
    }

    /** An image upload that gets no reply is marked not uploaded, and the form stays open. */
    @Test
    public void anImageUploadWithoutAReplyIsMarkedNotUploaded() throws Exception {
        TemplatesActivity activity = openTemplate();
        List<String> failures = new ArrayList<>();
        // An Otto subscriber for RuntimeException events collects the messages the upload job
        // posts when it fails.
        Object listener = new Object() {
            @Subscribe
            public void failed(RuntimeException e) {
                failures.add(e.getMessage());
            }
        };
        BusProvider.getInstance().register(listener);
        // Stopping the server before the pick means the upload request gets no reply.
        server.stop();
        Template photos = pickPhotos(activity, "pump.jpg");
        waitFor("the failed upload is reported", () -> failures.contains(TemplateImageUpload.IMAGE_UPLOAD_EXCEPTION));
        // The picked file stays on the question marked not uploaded, and the form is not finished.
        assertFalse(photos.files.get(0).isUploaded());
        assertFalse(activity.isFinishing());
        BusProvider.getInstance().unregister(listener);
    }

    @Test
    public void fillsAndSubmitsATemplateWithTwoPickedImagesUploadedByTheJob() throws Exception {
        TemplatesActivity activity = openTemplate();
        // The first entry in the linear list is the section numbered S1.
        assertEquals("S1) ", TemplateDataHolder.getLinearData().get(0).qsnumber);
        ((EditText) row(activity, "Serial number").findViewById(R.id.answer_cedt)).setText("PX-2231");
        // Choice 1 of Condition is Leaking, as the saved answer below shows, and it adds the
        // sub-question prefixed with [Leaking].
        choose(activity, "Condition", 1);
        waitFor("the chosen answer opens its sub-question", () -> indexOf("[Leaking] Where is the leak?") >= 0);
        ((EditText) row(activity, "Where is the leak?").findViewById(R.id.answer_cedt)).setText("Shaft seal");

        Template photos = pickPhotos(activity, "pump.jpg", "pump-seal.jpg");
        // A filename on each file shows the job stored it on the server, and both must arrive
        // before the form is submitted.
        waitFor("the upload job stores both picked images on the server", () -> photos.files != null && photos.files.size() == 2
                && photos.files.get(0).filename != null && photos.files.get(1).filename != null);

        row(activity, "Technician signature").findViewById(R.id.add_signature_image).performClick();
        Intent signing = shadowOf(activity).getNextStartedActivity();
        TemplateSignatureActivity signature = Robolectric.buildActivity(TemplateSignatureActivity.class, signing).setup().get();
        View pad = signature.findViewById(R.id.canvasView);
        // ACTION_DOWN, ACTION_UP and ACTION_MOVE are 0, 1 and 2. So the stroke goes down at x 20,
        // moves to 80 and lifts at 50, all at y 40.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20 + 30 * action, 40, 0));
        }
        ((EditText) signature.findViewById(R.id.editText_name)).setText("Riley Hart");
        signature.findViewById(R.id.tv_done).performClick();
        // Done uploads the signature and finishes. The result is then delivered to the template
        // screen under the intent that started signing.
        waitFor("the signature is uploaded", signature::isFinishing);
        shadowOf(activity).receiveResult(signing, shadowOf(signature).getResultCode(), shadowOf(signature).getResultIntent());

        // Tapping the text of the first Parts used choice picks Seal kit, as asserted below.
        rows(row(activity, "Parts used").findViewById(R.id.choice_rcv)).get(0).findViewById(R.id.answer_ctxv).performClick();
        activity.findViewById(R.id.submit_txv).performClick();
        waitFor("the server holds the answers", () -> server.collection("templateanswer").size() == 1);
        JsonObject saved = stored();
        assertEquals("Seal kit", answerTo(saved, "Parts used").getAsJsonArray("answers").get(0).getAsJsonObject().get("answer").getAsString());
        assertEquals(false, saved.get("isDraft").getAsBoolean());
        assertEquals("PX-2231", answerTo(saved, "Serial number").get("answer").getAsString());
        assertEquals("Leaking", answerTo(saved, "Condition").getAsJsonArray("answers").get(0).getAsJsonObject().get("answer").getAsString());
        assertEquals("Shaft seal", answerTo(saved, "[Leaking] Where is the leak?").get("answer").getAsString());
        for (int i = 0; i < 2; i++) {
            String file = answerTo(saved, "Photos of the pump").getAsJsonArray("files").get(i).getAsJsonObject().get("filename").getAsString();
            assertEquals(photos.files.get(i).filename, file);
            // Each stored filename must also be served under SupportAppImages with status 200, so
            // the file really reached the server.
            assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(server.url() + "SupportAppImages/" + file).openConnection()).getResponseCode());
        }
        String signed = answerTo(saved, "Technician signature").getAsJsonArray("files").get(0).getAsJsonObject().get("filename").getAsString();
        // The signature's filename is read from the static list the signing screen fills.
        assertEquals(TemplateSignatureActivity.temp_signature_list.get(0).filename, signed);
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(server.url() + "SupportAppImages/" + signed).openConnection()).getResponseCode());
        waitFor("the screen closes once the server answers", activity::isFinishing);
    }

    /** A row bound for an address question and then for another question hides the address field. */
    @Test
    public void aRowReusedAfterAnAddressQuestionHidesTheAddressField() throws Exception {
        // The seeded question is changed on the server before the template opens, so the loaded
        // data already carries the new type.
        server.find("questionTemplate", "tqs0000001").addProperty("type", 9);
        RecyclerView list = questionList(openTemplate());
        RecyclerView.Adapter adapter = list.getAdapter();
        // Making and binding a holder by hand stands in for recycling: one holder of the Serial
        // number row's view type is bound twice.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(indexOf("Serial number")));
        adapter.bindViewHolder(holder, indexOf("Serial number"));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.edit_address).getVisibility());
        // Rebinding the same holder for Condition must hide the field the first binding showed.
        adapter.bindViewHolder(holder, indexOf("Condition"));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.edit_address).getVisibility());
    }

    @Test
    public void aRequiredAnswerLeftEmptyIsNotSent() throws Exception {
        TemplatesActivity activity = openTemplate();
        // Condition is answered, but Serial number is left empty.
        choose(activity, "Condition", 0);

        activity.findViewById(R.id.submit_txv).performClick();
        // Idling runs the click's work so the toast is shown.
        shadowOf(Looper.getMainLooper()).idle();

        // The toast gives the unanswered question with its number, and no templateanswer document
        // is created.
        assertEquals("Please answer 1 Serial number", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.collection("templateanswer").size());
    }

    @Test
    public void aDraftIsSavedReopenedFromTheDashboardWithItsAnswersAndFinished() throws Exception {
        TemplatesActivity first = openTemplate();
        ((EditText) row(first, "Serial number").findViewById(R.id.answer_cedt)).setText("PX-2231");
        // Save draft stores the answers so far with isDraft true.
        first.findViewById(R.id.save_draft_txv).performClick();
        waitFor("the draft is on the server", () -> server.collection("templateanswer").size() == 1);
        assertTrue(stored().get("isDraft").getAsBoolean());

        // Signing in again and running services gives a dashboard whose templates row is then
        // checked for the draft.
        signIn("rep0000001", "salesrep", "riley@milerex.test", "pump-it-1", "cmp0000001");
        runServices();
        RecyclerView drafts = home.findViewById(R.id.layout_templates).findViewById(R.id.recycler_horizontal_list);
        waitFor("the dashboard's templates row shows the draft", () -> drafts.getAdapter() != null && drafts.getAdapter().getItemCount() == 1);
        rows(drafts).get(0).performClick();
        // The draft opens in TemplatesActivity with the same eight rows and its saved serial
        // number.
        TemplatesActivity reopened = open(shadowOf(home).getNextStartedActivity());
        assertEquals("PX-2231", ((EditText) row(reopened, "Serial number").findViewById(R.id.answer_cedt)).getText().toString());
        choose(reopened, "Condition", 0);
        reopened.findViewById(R.id.submit_txv).performClick();
        // Submitting the reopened draft updates the same document: the count stays 1 and isDraft
        // becomes false.
        waitFor("the draft becomes the submitted template", () -> !stored().get("isDraft").getAsBoolean());
        assertEquals(1, server.collection("templateanswer").size());
        assertEquals("PX-2231", answerTo(stored(), "Serial number").get("answer").getAsString());
    }
}
