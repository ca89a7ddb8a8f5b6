/*
 * Shows the answer choices of one multiple-selection question as checkable rows and keeps a shared
 * question tree in step with what the user picks. Each tap flips the selected flag on the shared
 * Answers object, then edits the tree held by TemplateDataHolder. Depending on the choice it adds
 * sub-questions built from the answer's own list or fetched from the server, clears or stores
 * "other" text, or removes the sub-questions tied to that answer. After each tree edit the flat
 * linear list is emptied and rebuilt by pre-order traversal, and refresh and numbering events go
 * to the bus on the main thread. The parent question is always found by the parentposition index
 * into that linear list, so that entry must exist whenever a row is bound or tapped.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.Objects.TemplateDataHolder;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.CustomEditText;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.DataDirty;
import com.milerex.fluidguy.event.TemplateQuestionNumbering;
import com.milerex.fluidguy.event.TemplateRefreshEvent;
import com.milerex.fluidguy.event.TemplateScrollPositionEvent;
import com.milerex.fluidguy.fragment.QsTemplatesFragment;
import com.milerex.fluidguy.model.MTemplatesRoot;
import com.milerex.fluidguy.model.Tree;
import com.milerex.fluidguy.model.template.Answers;
import com.milerex.fluidguy.model.template.Template;
import com.milerex.fluidguy.service.NetworkService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.calroto.atlas.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Rows are bound from the answers list given to the constructor, while the parent question's id,
 * number and stored answer are read from TemplateDataHolder at parentposition.
 */
public class TemplateMultipleAnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Sent as the questionTemplateAnswerMasterDraftId query parameter by webGetSubTemplates. It
     * stays null until setQuestionTemplateAnswerMasterDraftId is called.
     */
    private String questionTemplateAnswerMasterDraftId;
    private final int VIEW_TYPE_LOADING = -1; //  Loading item

    /**
     * hud_progress is the spinner shown during the sub-question request, and hud_status is built
     * by the setStatus overloads. Every setLoading or setStatus call dismisses both before
     * building a new one, so only one is left showing.
     */
    public KProgressHUD hud_progress = null, hud_status = null;


    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Held by reference, so toggling a row changes these same Answers objects for every other
     * holder of the list. getItemCount assumes the list is not null.
     */
    private final ArrayList<Answers> answers;

    /**
     * Index of the owning question in TemplateDataHolder's linear list. Used to look up its id,
     * question number and typed answer, and added to a row position to get a scroll target.
     */
    private int parentposition = 0;
    /**
     * Captured once in the constructor. Later used as the tree key when sub-questions are attached
     * and as the subQuestion_qsId of each built sub-question.
     */
    private final String questionId;
    /**
     * Only when true does binding a selected answer that has its own sub-question list insert
     * those sub-questions into the tree.
     */
    private final boolean isDraft;

    public TemplateMultipleAnswerAdapter(Context context, int parentposition, ArrayList<Answers> answers, boolean isDraft) {
        this.context = context;
        this.parentposition = parentposition;
        this.layoutInflater = LayoutInflater.from(context);

        this.answers = answers;
        this.isDraft = isDraft;
        // Reads the parent question's id, so parentposition must already index an entry of the
        // linear data when the adapter is created.
        this.questionId = TemplateDataHolder.getLinearData().get(parentposition)._id;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
        // Every view type gets the same multi-choice row layout and a ViewHolder.
        v = LayoutInflater.from(context).inflate(R.layout.template_answer_multi_choice_item, viewGroup, false);

        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder != null) {
            // A binding error is logged and swallowed, which can leave that row only partly bound
            // instead of crashing the list.
            try {
                if (viewHolder instanceof LoadingViewHolder) {
                    ((LoadingViewHolder) viewHolder).progressBar.setIndeterminate(true);
                } else if (viewHolder instanceof ViewHolder) {
                    setViewholder((ViewHolder) viewHolder, position);
                }
            } catch (Exception e) {
                LogUtils.LOGD("exception", "TemplateAnswerAdapter onBindViewHolder " + e.getMessage());
            }
        }

    }

    /**
     * Returns null only when the list itself is null. A position outside the list throws from
     * ArrayList.get.
     */
    public Answers getItem(int pos) {
        if (answers != null)
            return answers.get(pos);
        else
            return null;

    }

    public int getItemCount() {
        return answers.size();
    }

    public boolean isSubQuestion() {
        boolean isSubQuestion = false;
        try {
            isSubQuestion = TemplateDataHolder.getLinearData().get(parentposition).isSubQuestion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSubQuestion;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type keeps a separate recycle pool for each position, so
        // a recycled holder is only rebound to the same row.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Posts through a Handler on the main looper, so subscribers run on the UI thread even when
     * this is called from the network callback. The event is delivered on a later loop pass, after
     * the current click handler has finished.
     */
    void postEventOnMainThread(final Object event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }

    /**
     * True only for a non-null, non-empty list.
     */
    public Boolean isValid(List list) {
        boolean isValid = false;
        if (list != null) {
            if (list.size() > 0)
                isValid = true;
        }
        return isValid;
    }

    /**
     * True when the list holds at least noOfItems entries. For example, a list of 2 with noOfItems
     * 3 gives false.
     */
    public Boolean isValid(List list, int noOfItems) {
        boolean isValid = isValid(list);
        if (isValid) {
            isValid = false;
            if (list.size() >= noOfItems)
                isValid = true;

        }
        return isValid;
    }

    /**
     * Chosen for any non-List, non-String argument such as Answers, Tree or KProgressHUD, and only
     * tests for null.
     */
    public Boolean isValid(Object obj) {
        boolean isValid = false;
        if (obj != null) {

            isValid = true;
        }
        return isValid;
    }

    /**
     * False for null, empty or whitespace-only text. For example, "  " trims to "" and gives
     * false.
     */
    public Boolean isValid(String obj) {
        boolean isValid = false;
        if (obj != null) {

            String text = "" + obj;
            if (text == null || text.trim().equalsIgnoreCase("")) {
            } else {
                isValid = true;
            }
        }
        return isValid;
    }


    /**
     * Turns null into an empty string and returns any other value unchanged.
     */
    public String defString(String value) {
        String def_value = "";
        if (value != null) {
            def_value = "" + value;
        }
        return def_value;
    }

    public String defString(String value, String def_value) {
        if (value != null) {
            def_value = "" + value;
        }
        return def_value;
    }

    /**
     * Returns the field's text, or "" when the field is null or its text is blank.
     */
    public String defString(EditText view) {
        String def_value = "";
        if (view != null) {
            if (isValid("" + view.getText()))
                def_value = "" + view.getText();
        }
        return def_value;
    }

    /**
     * Same as the single-argument form, but a null field or blank text yields the supplied
     * default.
     */
    public String defString(EditText view, String def_value) {
        if (view != null) {
            if (isValid("" + view.getText()))
                def_value = "" + view.getText();
        }
        return def_value;
    }


    /**
     * Sets nothing when the view is null. Otherwise a null text is replaced by def_value.
     */
    public void defSetText(TextView view, String text, String def_value) {
        if (isValid(view)) {
            view.setText(defString(text, def_value));
        }
    }

    public void defSetText(TextView view, String text) {
        if (isValid(view)) {
            view.setText(defString(text));
        }
    }

    public void defSetText(EditText view, String text, String def_value) {
        if (isValid(view)) {
            view.setText(defString(text, def_value));
        }
    }

    public void defSetText(EditText view, String text) {
        if (isValid(view)) {
            view.setText(defString(text));
        }
    }

    /**
     * Applies the selected or unselected look, restores draft sub-questions and attaches the click
     * listener that changes the shared tree.
     */
    private void setViewholder(final ViewHolder viewHolder,  final int position) {
        try {
            Answers answers = getItem(position);
            if (isValid(answers)) {

                // Hidden first so the "other" text field only shows for a selected "other" answer.
                viewHolder.answer_choice_cedt.setVisibility(View.GONE);

                if (answers.isSelected()) {
                    viewHolder.answerCtxv.setChecked(true);
                    viewHolder.answerChoiceDtxv.setTextColor(context.getResources().getColor(R.color.fluidblue));
                    if (answers.isOther) {
                        // Fills the field with the parent question's stored answer, which is where
                        // the watcher below writes each keystroke.
                        defSetText(viewHolder.answer_choice_cedt, TemplateDataHolder.getLinearData().get(parentposition).answer);
                        viewHolder.answer_choice_cedt.setVisibility(View.VISIBLE);

                        // A new watcher is attached on every bind of a selected "other" row.
                        viewHolder.answer_choice_cedt.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                // Every keystroke stores the typed text as the question's answer
                                // in the tree and rebuilds the linear list.
                                String questionId = TemplateDataHolder.getLinearData().get(parentposition).get_id();

                                // Store the typed text as the answer of this question
                                TemplateDataHolder.getData().setAnswerAtLevel(charSequence.toString(), TemplateDataHolder.getData().getChildren(), questionId);
                                // The linear list is emptied before preOrderTraversal refills it
                                // from the tree's children. The same clear-then-traverse pair
                                // follows every tree edit in this adapter.
                                TemplateDataHolder.getData().getLinearData().clear();
                                TemplateDataHolder.getData().preOrderTraversal(TemplateDataHolder.getData().getChildren());
                                // DataDirty is posted directly on the current thread, while the
                                // refresh event goes through the main-thread handler.
                                BusProvider.getInstance().post(new DataDirty());
                                postEventOnMainThread(new TemplateRefreshEvent());
                            }

                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });
                    }

                    // Draft restore: subQuestionLoaded skips the insert when any of these
                    // sub-question ids is already in the linear list, so rebinding does not add
                    // them again.
                    if (isValid(answers.subquestionList) && isDraft) {
                        if (!subQuestionLoaded(answers.subquestionList)) {

                            // The answer text is passed as parentId, so each sub-question's text
                            // gets a "[answer] " prefix and its answers carry that text as parent
                            // id.
                            Tree linearData = convertTemplatelISt(answers.subquestionList, answers.getAnswer(), true, getQuestionNumber());
                            if (isValid(linearData)) {
                                // No refresh event is posted on this path, so the rebuilt list
                                // shows up on the next refresh raised elsewhere.
                                TemplateDataHolder.getData().addChildAtLevelMultiSelection(linearData, TemplateDataHolder.getData().getChildren(), questionId);

                                TemplateDataHolder.getData().getLinearData().clear();
                                TemplateDataHolder.getData().preOrderTraversal(TemplateDataHolder.getData().getChildren());
                            }
                        }
                    }
                } else {
                    viewHolder.answerCtxv.setChecked(false);
                    viewHolder.answerChoiceDtxv.setTextColor(context.getResources().getColor(R.color.black));

                }
                defSetText(viewHolder.answerChoiceDtxv, answers.getAnswer());

                viewHolder.answerChoiceRlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is flipped before branching, so the branches below test the new
                        // state.
                        answers.setSelected(!answers.isSelected());
                        if (answers.isSelected()) {
                            viewHolder.answerCtxv.setChecked(true);
                            viewHolder.answerChoiceDtxv.setTextColor(context.getResources().getColor(R.color.fluidblue));

                            // Selecting "other" resets the question's stored answer to "", so the
                            // field that appears on rebind starts empty.
                            if (answers.isOther) {
                                String questionId = TemplateDataHolder.getLinearData().get(parentposition).get_id();

                                // Clear the stored answer of this question
                                TemplateDataHolder.getData().setAnswerAtLevel("", TemplateDataHolder.getData().getChildren(), questionId);
                                TemplateDataHolder.getData().getLinearData().clear();
                                TemplateDataHolder.getData().preOrderTraversal(TemplateDataHolder.getData().getChildren());
                                postEventOnMainThread(new TemplateRefreshEvent());
                                // Renumbers questions starting from the parent question's id after
                                // the linear list changed.
                                postEventOnMainThread(new TemplateQuestionNumbering(questionId, true));
                            }

                            // A dynamic answer brings sub-questions, either from its own list or
                            // from the server when that list is empty or null.
                            if (answers.getIsDynamic()) {

                                // Combined index of parent and row. For example, parentposition 4
                                // and row 2 store 6.
                                Constants.draft_template_subqs_pos = parentposition + position;
                                if (isValid(answers.subquestionList)) {
                                    Tree linearData = convertTemplatelISt(answers.subquestionList, answers.getAnswer(), true, getQuestionNumber());
                                    if (isValid(linearData)) {
                                        TemplateDataHolder.getData().addChildAtLevelMultiSelection(linearData, TemplateDataHolder.getData().getChildren(), questionId);

                                        TemplateDataHolder.getData().getLinearData().clear();
                                        TemplateDataHolder.getData().preOrderTraversal(TemplateDataHolder.getData().getChildren());

                                        postEventOnMainThread(new TemplateRefreshEvent());
                                        postEventOnMainThread(new TemplateQuestionNumbering(questionId, true));
                                    }

                                    // Posted even when the built tree is null, so the list is
                                    // always refreshed after this branch.
                                    postEventOnMainThread(new TemplateRefreshEvent());
                                } else {
                                    // The request and the later attach are keyed by the parent
                                    // question's id, stored on the answer first.
                                    answers.questionTemplateId = questionId;

                                    String questionNumber = getQuestionNumber();

                                    // Asynchronous: the tree changes in the callback, after
                                    // notifyDataSetChanged below has already run.
                                    webGetSubTemplates(answers.questionTemplateId, answers.getAnswer(), position, questionNumber);

                                }
                            } else {
                                postEventOnMainThread(new TemplateRefreshEvent());
                            }
                        } else {
                            String questionId = answers.getParentId();
                            String parentId = TemplateMultipleAnswerAdapter.this.questionId;

                            // Remove the sub-questions added for this answer
                            TemplateDataHolder.getData().removeChildByAnswer(TemplateDataHolder.getData().getChildren(), answers.getAnswer());
                            TemplateDataHolder.getData().getLinearData().clear();
                            TemplateDataHolder.getData().preOrderTraversal(TemplateDataHolder.getData().getChildren());
                            postEventOnMainThread(new TemplateRefreshEvent());
                            // Numbering restarts from this adapter's question id, not from the
                            // answer's parent id read above.
                            postEventOnMainThread(new TemplateQuestionNumbering(parentId, true));
                            viewHolder.answerCtxv.setChecked(false);
                            viewHolder.answerChoiceDtxv.setTextColor(context.getResources().getColor(R.color.black));
                        }

                        // Checked again after the branches above, so the tree's selection mark is
                        // set for every newly selected row, dynamic or not.
                        if (answers.isSelected) {

                            // This variable holds answers.hashCode(), not the row index, and that
                            // value is what setMultipleChildSelected receives.
                            int position = answers.hashCode();
                            String parentId = TemplateDataHolder.getLinearData().get(parentposition).get_id();
                            if (parentId != null) {

                                TemplateDataHolder.getData().setMultipleChildSelected(TemplateDataHolder.getData().getChildren(), position, parentId);

                                TemplateDataHolder.getData().getLinearData().clear();
                                TemplateDataHolder.getData().preOrderTraversal(TemplateDataHolder.getData().getChildren());
                                postEventOnMainThread(new TemplateRefreshEvent());
                            }
                        }
                        BusProvider.getInstance().post(new DataDirty());
                        // Rebinding every row makes checks, colors and the "other" field match the
                        // new state of all answers.
                        notifyDataSetChanged();

                    }
                });


            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "TemplateAnswerAdapter setViewholder " + position + " e  " + e.getMessage());
        }
    }

    /**
     * True as soon as any one of the given question ids appears in the current linear list. An
     * empty list gives false. The cost is questions times linear entries.
     */
    private boolean subQuestionLoaded(ArrayList<MTemplatesRoot.Results> questions) {
        for (int i = 0; i < questions.size(); i++) {
            for (int j = 0; j < TemplateDataHolder.getData().getLinearData().size(); j++) {

                if (questions.get(i).get_id().equals(TemplateDataHolder.getData().getLinearData().get(j).get_id())) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * A non-blank sec_qsnumber wins over qsnumber. For example, qsnumber "3" with sec_qsnumber
     * "3.1" gives "3.1", and both blank gives "".
     */
    private String getQuestionNumber() {
        String qsNumber = "";
        if (isValid(TemplateDataHolder.getLinearData().get(parentposition).qsnumber)) {
            qsNumber = TemplateDataHolder.getLinearData().get(parentposition).qsnumber;
        }

        if (isValid(TemplateDataHolder.getLinearData().get(parentposition).sec_qsnumber)) {
            qsNumber = TemplateDataHolder.getLinearData().get(parentposition).sec_qsnumber;
        }
        return qsNumber;
    }

    /**
     * Builds a tree at level "2" with one child per question, each child wrapping a Template
     * marked as a sub-question of this adapter's question and tagged with parentId.
     */
    private Tree convertTemplatelISt(ArrayList<MTemplatesRoot.Results> questionslist, String parentId, boolean isSelected, String questionNumber) {

        String levelId = "";
        try {
            // Always 1 + 1, so levelId is always "2".
            int i = Integer.valueOf("1").intValue() + 1;

            levelId = String.valueOf(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Tree<Template> linearData = new Tree<>(levelId);
        ArrayList<Template> nestedlinearData = null;

        try {

            for (int i = 0; i < questionslist.size(); i++) {
                if (!isValid(nestedlinearData))
                    nestedlinearData = new ArrayList<>();

                Tree child = new Tree(levelId);
                MTemplatesRoot.Results questions = questionslist.get(i);

                Template qs = new Template();
                qs.clearSection();
                qs.clearQuestion();
                qs.isSubQuestion = true;
                qs.subQuestion_qsId = questionId;
                qs.sec_qsnumber = questions.getSubQuestionNumber();
                // For example, parentId "Yes" and question "Why?" give "[Yes] Why?".
                if (isValid(parentId))
                    qs.question = "[" + parentId + "] " + questions.getQuestion();
                else
                    qs.question = questions.getQuestion();

                qs.answers = questions.getAnswers();
                qs.mDefault = questions.getmDefault();
                qs.type = questions.getType();
                qs.allowSaveAsDefault = questions.isAllowSaveAsDefault();
                qs.enableOtherOption = questions.enableOtherOption;
                qs.setDraft(questions.getmDraft());
                qs.setQuestionTemplateCategoryId(questions.getQuestionTemplateCategoryId());
                // Replaces the answers copied above with either the submitted selections or the
                // defaults, depending on whether a submitted answer exists.
                if (qs.getmSubmittedAnswer() == null)
                    qs.answers = qs.getDefaultSelectdAnswers();
                else
                    qs.answers = qs.getSubmitedSelectdAnswers();

                // A type 1 question with the other option enabled gets one "other" choice
                // appended, unless it already has one.
                if (qs.type == 1)
                    if (qs.enableOtherOption)
                        if (!qs.isAnswerHaveOther())
                            qs.answers.add(new Answers(true));

                //INFO

                if (questions.questiontype == 1) {
                    qs.text = questions.text;
                    qs.question = questions.text;
                    qs.type = 180;
                }
                if (questions.questiontype == 0) {
                    // Every call in this adapter passes true, so questiontype 0 sub-questions
                    // never copy a stored answer here.
                    if (!isSelected)
                        qs.answer = questions.answer;
                } else {
                    qs.answer = questions.answer;
                }

                // Files saved in the draft take precedence, and the question's own files are used
                // otherwise.
                if (questions.getmDraft() != null) {
                    if (questions.getmDraft().getFiles() != null) {
                        qs.files = questions.getmDraft().getFiles();
                    } else
                        qs.files = questions.files;
                } else
                    qs.files = questions.files;

                qs.questionTemplateSectionId = null;
                qs.setAnswerMandatory(questions.isAnswerMandatory());
                qs._id = questions.get_id();
                qs.setParentId(parentId);
                // Each answer gets the same parent id, so the answers can be matched to the
                // selection that created them.
                if (isValid(qs.answers)) {
                    for (int j = 0; j < qs.answers.size(); j++) {
                        qs.answers.get(j).setParentId(parentId);
                    }
                }
                nestedlinearData.add(qs);
                child.setData(qs);
                linearData.addChildren(child);

            }
        } catch (Exception e) {
            // An error ends the loop early, and the tree built so far is still returned.
            e.printStackTrace();
        }
        return linearData;
    }

    /**
     * Counts the selected rows and appends the count to the number. For example, "5" with 2
     * selected gives "5.2".
     */
    private String getSequenceNumber(String qsnumber) {

        int n = 0;
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i) != null) {
                if (getItem(i).isSelected())
                    n += 1;
            }
        }
        String resultString = qsnumber + "." + n;

        return resultString;
    }

    /**
     * Shows a spinner and asks the server for the sub-questions of one answer. On success it
     * attaches them under templatequestionid, rebuilds the linear list and asks the list to scroll
     * to the tapped row.
     */
    public void webGetSubTemplates(final String templatequestionid, final String answer, final int position, final String questionNumber) {
        try {
            setLoading();
            showProgress();
            final String userid = PrefManager.getInstance(context).getProfileID();
            AjaxCallback<JSONObject> ajaxCallback = new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    LogUtils.LOGD("jithish", "TAA webGetSubTemplates json  " + json);
                    hideProgress();
                    // A missing response only matters for status 401. Any other failure just
                    // dismisses the spinner.
                    if (json == null) {
                        if (status.getCode() == 401) {
                            ToastHandler.newInstance(context).mustShowToast(" Please login again..");
                            if (Constants.googleSignInClienttemp != null) {
                                Constants.googleSignInClienttemp.signOut()
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {

                                                LogUtils.LOGD("jaigish1", "mGoogleSignInClient.signOut() done");
                                            }
                                        });
                            }
                            // After a 401 the Google sign-in flag is reset and MainActivity starts
                            // in a fresh task, clearing the back stack.
                            Constants.isgooglesignin = false;
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra(Constants.ISDASHBOARD, false);
                            context.startActivity(intent);
                        }
                    } else {

                        try {
                            Gson gson = new Gson();
                            MTemplatesRoot template = gson.fromJson(json.toString(), MTemplatesRoot.class);

                            // The parsed sub-questions are marked and numbered in place before
                            // being turned into a tree.
                            ArrayList<MTemplatesRoot.Results> convertedQuestion = getConvertedQuestion(template.getSubQuestionTemplate(), parentposition);

                            // The answer text again becomes the parentId, matching the removal by
                            // answer text when the row is deselected.
                            Tree linearData = convertTemplatelISt(convertedQuestion, answer, true, questionNumber);
                            if (isValid(linearData)) {
                                TemplateDataHolder.getData().addChildAtLevelMultiSelection(linearData, TemplateDataHolder.getData().getChildren(), templatequestionid);
                                TemplateDataHolder.getData().getLinearData().clear();
                                TemplateDataHolder.getData().preOrderTraversal(TemplateDataHolder.getData().getChildren());
                                postEventOnMainThread(new TemplateRefreshEvent());
                            }

                            // Scroll target and stored user position both use parentposition plus
                            // the tapped row.
                            postEventOnMainThread(new TemplateScrollPositionEvent(parentposition + position));
                            QsTemplatesFragment.questionPositionUser = parentposition + position;

                        } catch (Exception e) {
                            LogUtils.LOGD("exception", "TAA webGetSubTemplates  top " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            };
            AQuery aQuery = new AQuery(context);
            ajaxCallback.header("support-app-id", "appid");
            ajaxCallback.header("support-app-key", "appkey");
            String accesstoken = PrefManager.getInstance(context).getAccessToken();
            // The access token header is sent only when a non-blank token is stored.
            if (isValid(accesstoken))
                ajaxCallback.header("AccessToken", accesstoken);
            
            // Only the answer is URL-encoded as UTF-8, so "Not sure" is sent as "Not+sure".
            String url = NetworkService.GLOBALURL + "questionTemplate/getSubQuestions/" + templatequestionid + "?answer=" + URLEncoder.encode(answer, "utf-8") + "&userid=" +
                    userid + "&questionNumber=" + questionNumber+"&questionTemplateAnswerMasterDraftId="+getQuestionTemplateAnswerMasterDraftId();

            aQuery.ajax(url, JSONObject.class, ajaxCallback);

            Log.w("QWERTYUiop" + NetworkService.GLOBALURL+url);

        } catch (Exception e) {
            // Errors while building the request, such as encoding failures, are shown to the user
            // as a toast with the exception message.
            LogUtils.LOGD("jithish", "TAA webGetSubTemplates e  " + e.getMessage());
            ToastHandler.newInstance(context).mustShowToast("Please try again " + e.getMessage());
        }

    }



    public String getQuestionTemplateAnswerMasterDraftId() {
        return questionTemplateAnswerMasterDraftId;
    }

    public void setQuestionTemplateAnswerMasterDraftId(String questionTemplateAnswerMasterDraftId) {
        this.questionTemplateAnswerMasterDraftId = questionTemplateAnswerMasterDraftId;
    }

    /**
     * Marks each server question as a sub-question, copies its number and template ids, and blanks
     * the answer of questiontype 0. The same objects are returned in a new list. An empty input
     * leaves the list null, and convertTemplatelISt then catches the error and returns a tree with
     * no children.
     */
    private ArrayList<MTemplatesRoot.Results> getConvertedQuestion(ArrayList<MTemplatesRoot.Results> questions, int position) {

        ArrayList<MTemplatesRoot.Results> questionslist = null;

        try {
            for (int i = 0; i < questions.size(); i++) {
                if (!isValid(questionslist))
                    questionslist = new ArrayList<>();
                MTemplatesRoot.Results template = questions.get(i);
                template.isSubQuestion = true;
                template.subQuestion_qsId=questions.get(i).getQuestionTemplateId();
                template.qsnumber = template.getSubQuestionNumber();
                template.setQuestionTemplateCategoryId(questions.get(i).getQuestionTemplateCategoryId());

                if (template.questiontype == 0)
                    template.answer = "";
                questionslist.add(template);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questionslist;
    }


    /**
     * Row holder with only an indeterminate progress bar, set up by onBindViewHolder when such a
     * holder is bound.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }

    }

    /**
     * Builds a cancellable "Please wait" spinner but does not show it; showProgress must follow.
     */
    public void setLoading() {

        if (isValid(hud_progress))
            hideProgress();

        if (isValid(hud_status))
            hideStatus();


        hud_progress = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setMaxProgress(100)
                .setDimAmount(0.5f);

    }

    /**
     * Same as setLoading, with a caller-given label. A null text shows as "null" because of the
     * string concatenation.
     */
    public void setLoading(String text) {

        if (isValid(hud_progress))
            hideProgress();

        if (isValid(hud_status))
            hideStatus();

        hud_progress = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("" + text)
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setMaxProgress(100)
                .setDimAmount(0.5f);

    }

    /**
     * Unlike hud_progress, the status HUD cannot be cancelled by the user.
     */
    public void setStatus() {

        if (isValid(hud_progress))
            hideProgress();

        if (isValid(hud_status))
            hideStatus();

        hud_status = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

    }

    /**
     * Puts the text into a custom status layout shown on a green window instead of a plain label.
     */
    public void setStatus(String text) {

        if (isValid(hud_progress))
            hideProgress();

        if (isValid(hud_status))
            hideStatus();

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogView = layoutInflater.inflate(R.layout.status_dialog,
                null, false);

        DeviceFitTextView status_dtxv = (DeviceFitTextView) dialogView.findViewById(R.id.status_dtxv);
        status_dtxv.setText("" + text);

        hud_status = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(dialogView)
                .setWindowColor(context.getResources().getColor(R.color.md_green_500))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

    }

    /**
     * The isShowing checks make repeated show or hide calls harmless no-ops.
     */
    public void showProgress() {
        if (hud_progress != null && !hud_progress.isShowing())
            hud_progress.show();
    }

    public void hideProgress() {
        if (hud_progress != null && hud_progress.isShowing())
            hud_progress.dismiss();
    }

    public void showStatus() {
        if (hud_status != null && !hud_status.isShowing())
            hud_status.show();
    }

    public void hideStatus() {
        if (hud_status != null && hud_status.isShowing())
            hud_status.dismiss();
    }

    /**
     * Holds one choice row: a check mark, the answer text, the tappable container and the "other"
     * text field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {



        private CheckedTextView answerCtxv;
        private DeviceFitTextView answerChoiceDtxv;
        private PercentRelativeLayout answerChoiceRlay;
        private CustomEditText answer_choice_cedt;

        public ViewHolder(View view) {
            super(view);

            answerChoiceRlay = (PercentRelativeLayout) view.findViewById(R.id.answer_choice_rlay);
            answerCtxv = (CheckedTextView) view.findViewById(R.id.answer_ctxv);
            answerChoiceDtxv = (DeviceFitTextView) view.findViewById(R.id.answer_choice_dtxv);
            answer_choice_cedt = (CustomEditText) view.findViewById(R.id.answer_choice_cedt);
            // Hidden by default, and setViewholder shows it again only for a selected "other"
            // answer.
            answer_choice_cedt.setVisibility(View.GONE);
            answer_choice_cedt.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Sets the keyboard to plain text without changing how the field displays its text.
            answer_choice_cedt.setRawInputType(InputType.TYPE_CLASS_TEXT);

        }

    }

}
