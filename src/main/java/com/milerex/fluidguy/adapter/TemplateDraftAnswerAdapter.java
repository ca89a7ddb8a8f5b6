/*
 * Lists the answer choices of one draft question: the entry at parentposition in the static
 * QsTemplatesDraftFragment.template_list. It edits that shared list directly, so selection flags,
 * the typed "other" answer and the sub-template click state live on those objects rather than in
 * the adapter. The row count comes from that entry's answers list. Each row is bound in
 * setViewholder from the Answers that getItem returns. Click handlers change selection through
 * updateSelectList and then call notifyDataSetChanged so every row redraws its checked state.
 * Converters turn draft sub-question results into numbered Template or Results lists, and helpers
 * build, show and dismiss KProgressHUD loading and status dialogs.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.CustomEditText;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.fragment.QsTemplatesDraftFragment;
import com.milerex.fluidguy.model.draft.Answers;
import com.milerex.fluidguy.model.draft.MTemplatesDraftRoot;
import com.milerex.fluidguy.model.draft.Template;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

public class TemplateDraftAnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set once in the constructor; getItemCount reads the shared list's size instead.
     */
    public int totalcount = 0;
    /**
     * Each setLoading and setStatus variant dismisses both of these before building a new one.
     */
    public KProgressHUD hud_progress = null, hud_status = null;
    private final int VIEW_TYPE_LOADING = -1;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Index into QsTemplatesDraftFragment.template_list of the question whose answers this adapter
     * shows; every read and write of shared state goes through it.
     */
    private int parentposition = 0;

    public TemplateDraftAnswerAdapter(Context context, int parentposition) {
        this.context = context;
        this.parentposition = parentposition;
        // Requires that template_list already holds an entry at parentposition with a non-null
        // answers list when the adapter is built.
        totalcount = QsTemplatesDraftFragment.template_list.get(parentposition).answers.size();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only rebound to the position it was
        // created for.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted; every row uses the same choice layout.
        View view = LayoutInflater.from(context).inflate(com.milerex.fluidguy.R.layout.draft_answer_choice_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Binding failures are logged and swallowed so one bad row does not stop the list.
        try {

            if (holder != null) {
                if (holder instanceof LoadingViewHolder) {
                    ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);

                } else if (holder instanceof TemplateDraftAnswerAdapter.ViewHolder) {
                    setViewholder(((TemplateDraftAnswerAdapter.ViewHolder) holder), position);

                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "TemplateAnswerAdapter onBindViewHolder " + e.getMessage());
        }
    }

    private void setViewholder(final ViewHolder holder, final int position) {
        try {

            final Answers answers = getItem(position);
            // Hidden first on every bind, so only a selected "other" answer shows the edit field
            // again.
            holder.answer_choice_cedt.setVisibility(View.GONE);
            if (isValid(answers)) {
                if (answers.isSelected()) {
                    // The sub-template arrow shows only for a selected dynamic answer whose arrow
                    // has not been tapped yet. INVISIBLE keeps its space in the layout.
                    if (answers.getIsDynamic() && answers.moreTemplatesClicked == false) {
                        holder.img_ShowSubTemplates.setVisibility(View.VISIBLE);
                    } else {
                        holder.img_ShowSubTemplates.setVisibility(View.INVISIBLE);
                    }
                    // Selected rows are checked and drawn in the blue colour; unselected rows are
                    // unchecked and black.
                    holder.answerCtxv.setChecked(true);
                    holder.answerChoiceDtxv.setTextColor(context.getResources().getColor(com.milerex.fluidguy.R.color.fluidblue));
                    if (answers.isOther) {
                        holder.answer_choice_cedt.setVisibility(View.VISIBLE);
                        // The edit field is preloaded with the parent question's stored answer
                        // text.
                        defSetText(holder.answer_choice_cedt, "" + QsTemplatesDraftFragment.template_list.get(parentposition).answer);
                        // Every keystroke is copied into the parent question's answer in the
                        // shared list, so typed text is kept without a separate save step.
                        holder.answer_choice_cedt.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                QsTemplatesDraftFragment.template_list.get(parentposition).answer = "" + charSequence;
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });
                    }

                } else {
                    holder.answerCtxv.setChecked(false);
                    holder.answerChoiceDtxv.setTextColor(context.getResources().getColor(com.milerex.fluidguy.R.color.black));
                }
                defSetText(holder.answerChoiceDtxv, answers.getAnswer());

                // A tap only acts on an unselected answer: it clears the arrow-tapped flag, makes
                // this the single selected answer, and blanks the stored text when the answer is
                // the "other" option.
                holder.answerChoiceRlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (!answers.isSelected()) {
                            answers.moreTemplatesClicked = false;
                            updateSelectList(position);
                            if (answers.isOther) {
                                QsTemplatesDraftFragment.template_list.get(parentposition).answer = "";
                                holder.answer_choice_cedt.setVisibility(View.VISIBLE);
                            }
                            isSubQuestion();
                        }
                        // Runs even when nothing changed, so all rows redraw and the previous
                        // selection loses its check and colour.
                        notifyDataSetChanged();
                    }
                });

                defSetText(holder.answerChoiceDtxv, answers.getAnswer());
                holder.img_ShowSubTemplates.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Records a combined index for the sub-question view, for example
                        // parentposition 2 and answer position 1 give 3.
                        Constants.draft_template_subqs_pos = parentposition + position;
                        holder.img_ShowSubTemplates.setVisibility(View.GONE);
                        answers.moreTemplatesClicked = true;
                        // Tapping the arrow on the selected answer selects it again through
                        // updateSelectList and clears any "other" text, then hides the arrow by
                        // marking it tapped.
                        if (answers.isSelected()) {
                            updateSelectList(position);
                            if (answers.isOther) {
                                QsTemplatesDraftFragment.template_list.get(parentposition).answer = "";
                                holder.answer_choice_cedt.setVisibility(View.VISIBLE);
                            }
                            isSubQuestion();

                        }
                        notifyDataSetChanged();
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "TemplateAnswerAdapter setViewholder " + position + " e  " + e.getMessage());
        }
    }

    /**
     * Clears every answer's flag, then sets only the one at position: with 4 answers and position
     * 2, only index 2 ends selected. A position outside the list leaves none selected.
     */
    private void updateSelectList(int position) {
        try {
            // The size is re-read from the shared list on each loop pass; any exception is logged.
            for (int i = 0; i < QsTemplatesDraftFragment.template_list.get(parentposition).answers.size(); i++) {
                QsTemplatesDraftFragment.template_list.get(parentposition).answers.get(i).setSelected(false);
                if (position == i) {
                    QsTemplatesDraftFragment.template_list.get(parentposition).answers.get(i).setSelected(true);
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "TemplateAnswerAdapter  updateSelectList setViewholder " + e.getMessage());
        }
    }

    public Answers getItem(int position) {

        return null;
    }

    @Override
    public int getItemCount() {
        // No count is cached, so changes to the shared answers list show on the next layout pass.
        return QsTemplatesDraftFragment.template_list.get(parentposition).answers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private PercentRelativeLayout answerChoiceRlay;
        private CustomEditText answer_choice_cedt;
        private CheckedTextView answerCtxv;
        private DeviceFitTextView answerChoiceDtxv;
        private ImageView img_ShowSubTemplates;


        public ViewHolder(View itemView) {
            super(itemView);
            // Set Answer
            answerChoiceRlay = itemView.findViewById(R.id.answer_choice_rlay);
            answerCtxv = itemView.findViewById(R.id.answer_ctxv);
            answerChoiceDtxv = itemView.findViewById(R.id.answer_choice_dtxv);
            answer_choice_cedt = itemView.findViewById(R.id.answer_choice_cedt);
            // The edit field starts hidden, shows a Done action on the keyboard and takes plain
            // text input.
            answer_choice_cedt.setVisibility(View.GONE);
            answer_choice_cedt.setImeOptions(EditorInfo.IME_ACTION_DONE);
            answer_choice_cedt.setRawInputType(InputType.TYPE_CLASS_TEXT);
            img_ShowSubTemplates = itemView.findViewById(R.id.img_ShowSubTemplates);
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Posts the event through the main looper so bus subscribers run on the UI thread regardless
     * of the calling thread.
     */
    void postEventOnMainThread(final Object event) {
        // Post event on the main thread
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Builds one sub-question Template per draft result, marked as a sub-question of the parent
     * question and numbered under it. view_only_default_ans stops the stored answer from being
     * copied.
     */
    private ArrayList<Template> convertTemplatelISt(ArrayList<MTemplatesDraftRoot.Results> results, boolean view_only_default_ans) {

        ArrayList<Template> template_list = null;
        try {
            for (int i = 0; i < results.size(); i++) {

                // The list is created on the first item, so an empty results list returns null
                // rather than an empty list.
                if (!isValid(template_list)) {
                    template_list = new ArrayList<>();
                }
                MTemplatesDraftRoot.Results subtemplate = results.get(i);
                Template sub_question = new Template();
                sub_question.clearSection();
                sub_question.clearQuestion();
                sub_question.isSubQuestion = true;
                sub_question.subQuestion_qsId = "" + QsTemplatesDraftFragment.template_list.get(parentposition).get_id();

                // Numbers as parent then child, both one-based: parentposition 1 and i 0 give "2.
                // 1.". The same text is also written back onto the source result.
                sub_question.qsnumber = subtemplate.qsnumber = (parentposition + 1) + ". " + (i + 1) + ".";
                sub_question.question = subtemplate.getQuestion();
                sub_question.answers = subtemplate.getAnswers();
                sub_question.draft = subtemplate.getDraft();
                sub_question.mDefault = subtemplate.getmDefault();
                sub_question.type = subtemplate.getType();
                sub_question.setAllowSaveAsDefault(subtemplate.isAllowSaveAsDefault());
                sub_question.enableOtherOption = subtemplate.enableOtherOption;
                // The answers copied above are replaced by what getDraftSelectdAnswers returns for
                // the new template.
                sub_question.answers = sub_question.getDraftSelectdAnswers();
                // A choice question (type 1) with the "other" option enabled but no "other" answer
                // yet gets one appended.
                if (sub_question.type == 1 && sub_question.enableOtherOption && !sub_question.isAnswerHaveOther()) {
                    sub_question.answers.add(new Answers(true));

                }

                // Instruction-style results (questiontype 1) use their text as the question and
                // are given type 180.
                if (subtemplate.questiontype == 1) {
                    sub_question.text = subtemplate.text;
                    sub_question.question = subtemplate.text;
                    sub_question.type = 180;
                }
                // The stored answer is copied only for questiontype 0, and only when
                // view_only_default_ans is false.
                if (subtemplate.questiontype == 0 && !view_only_default_ans) {
                    sub_question.answer = subtemplate.answer;
                }
                sub_question.files = subtemplate.files;
                // The files list is replaced by what getDraftFiles returns for the template.
                sub_question.files = sub_question.getDraftFiles();
                sub_question.questionTemplateSectionId = null;
                sub_question.setAnswerMandatory(subtemplate.isAnswerMandatory());
                sub_question._id = subtemplate.get_id();
                template_list.add(sub_question);

            }
        } catch (Exception e) {
            // An exception stops the loop and the templates built so far are returned.
            e.printStackTrace();
        }

        return template_list;

    }

    /**
     * Marks and numbers the given results in place and returns a new list holding the same
     * objects. Here position indexes template_list directly rather than using parentposition.
     */
    private ArrayList<MTemplatesDraftRoot.Results> getConvertedQuestion(ArrayList<MTemplatesDraftRoot.Results> sub_template_list, int position) {

        ArrayList<MTemplatesDraftRoot.Results> return_list = null;
        try {
            for (int i = 0; i < sub_template_list.size(); i++) {

                // Created on the first item, so an empty input returns null.
                if (!isValid(return_list)) {
                    return_list = new ArrayList<>();
                }

                MTemplatesDraftRoot.Results sub_template = sub_template_list.get(i);
                sub_template.isSubQuestion = true;
                sub_template.subQuestion_qsId = "" + QsTemplatesDraftFragment.template_list.get(position).get_id();
                // Numbering follows the same scheme: position 0 and i 2 give "1. 3.".
                sub_template.qsnumber = (position + 1) + ". " + (i + 1) + ".";
                // Free-text answers of questiontype 0 are cleared on these shared objects.
                if (sub_template.questiontype == 0) {
                    sub_template.answer = "";
                }
                return_list.add(sub_template);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return return_list;
    }

    public Boolean isValid(List list) {
        if (list != null) {
            return list.size() > 0;
        } else return false;
    }

    /**
     * True for a non-empty list whose size is at least pos; a null or empty list gives false.
     */
    public Boolean isValid(List list, int pos) {
        if (isValid(list)) {
            return list.size() >= pos;
        } else return false;
    }

    public Boolean isValid(Object object) {
        return object != null;
    }

    /**
     * null, "" and whitespace-only strings are all treated as invalid.
     */
    public Boolean isValid(String value) {
        if (value != null) {
            return !value.trim().equalsIgnoreCase("");
        } else return false;
    }

    /**
     * Returns the field's non-blank text, otherwise the fallback; a null field also gives the
     * fallback.
     */
    public String defString(EditText editText, String value) {
        if (editText != null) {
            if (isValid("" + editText.getText())) {
                return "" + editText.getText();
            } else return value;
        } else return value;
    }

    public String defString(EditText editText) {
        if (editText != null) {
            if (isValid("" + editText.getText())) {
                return "" + editText.getText();
            } else return "";
        } else return "";
    }

    /**
     * A null view is skipped; a null value is replaced by defsetvalue.
     */
    public void defSetText(TextView textView, String value, String defsetvalue) {
        if (isValid(textView)) {
            textView.setText(defString(value, defsetvalue));
        }
    }

    public void defSetText(TextView textView, String value) {
        if (isValid(textView)) {
            textView.setText(defString(value));
        }
    }

    public void defSetText(EditText editText, String value, String defsetvalue) {
        if (isValid(editText)) {
            editText.setText(defString(value, defsetvalue));
        }
    }

    public void defSetText(EditText editText, String value) {
        if (isValid(editText)) {
            editText.setText(defString(value));
        }
    }

    public String defString(String value) {
        if (value != null) {
            return value;
        } else return "";
    }

    public String defString(String value, String defvalue) {
        if (value != null) {
            return value;
        } else return defvalue;
    }

    /**
     * Only builds the dialog; showProgress must be called to display it. This one can be cancelled
     * by the user.
     */
    public void setLoading() {
        if (isValid(hud_progress)) {
            hideProgress();
        }
        if (isValid(hud_status)) {
            hideStatus();
        }
        hud_progress = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setMaxProgress(100)
                .setDimAmount(0.5f);
    }

    /**
     * The message is concatenated with "", so a null message is shown as the text "null".
     */
    public void setLoading(String message) {
        if (isValid(hud_progress)) {
            hideProgress();
        }
        if (isValid(hud_status)) {
            hideStatus();
        }
        hud_progress = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("" + message)
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setMaxProgress(100)
                .setDimAmount(0.5f);
    }

    /**
     * Builds a dialog that cannot be cancelled; showStatus displays it.
     */
    public void setStatus() {
        if (isValid(hud_progress)) {
            hideProgress();
        }
        if (isValid(hud_status)) {
            hideStatus();
        }
        hud_status = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    /**
     * Builds a non-cancellable status dialog with a custom view showing the status text on a green
     * window.
     */
    public void setStatus(String status) {

        if (isValid(hud_progress)) {
            hideProgress();
        }
        if (isValid(hud_status)) {
            hideStatus();
        }
        // Inflated with no parent, because KProgressHUD takes the view as its own content.
        View view_status = LayoutInflater.from(context).inflate(com.milerex.fluidguy.R.layout.status_dialog, null, false);
        DeviceFitTextView status_dtxv = view_status.findViewById(com.milerex.fluidguy.R.id.status_dtxv);
        status_dtxv.setText("" + status);

        hud_status = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(view_status)
                .setWindowColor(context.getResources().getColor(R.color.md_green_500))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    public void showProgress() {
        // Checks isShowing so calling this twice does not show the dialog again.
        if (isValid(hud_progress) && !hud_progress.isShowing()) {
            hud_progress.show();
        }
    }

    public void hideProgress() {
        // Only dismisses a dialog that exists and is showing.
        if (isValid(hud_progress) && hud_progress.isShowing()) {
            hud_progress.dismiss();
        }
    }

    public void showStatus() {
        // Shows the status dialog only if it was built and is not already visible.
        if (isValid(hud_status) && !hud_status.isShowing()) {
            hud_status.show();
        }
    }

    public void hideStatus() {
        if (isValid(hud_status) && hud_status.isShowing()) {
            hud_status.dismiss();
        }
    }

    /**
     * Reads the parent question's sub-question flag; any exception, such as a bad index, gives
     * false.
     */
    public boolean isSubQuestion() {
        boolean return_value;
        try {
            return_value = QsTemplatesDraftFragment.template_list.get(parentposition).isSubQuestion;
        } catch (Exception e) {
            e.printStackTrace();
            return_value = false;
        }
        return return_value;
    }

}
