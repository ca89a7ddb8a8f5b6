/*
 * Draws each choice as a checkable row whose check mark and colour follow Answers.isSelected(). A
 * selected "other" choice also gets an edit box whose text is written back into the question tree.
 * The state lives in the static TemplateDataHolder, a tree of questions plus a linear list
 * flattened from it, which the tap handler rebuilds; the question is therefore looked up by
 * parentposition at each use. Changes are announced with DataDirty, TemplateRefreshEvent and
 * TemplateQuestionNumbering.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.Objects.TemplateDataHolder;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.CustomEditText;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.DataDirty;
import com.milerex.fluidguy.event.TemplateQuestionNumbering;
import com.milerex.fluidguy.event.TemplateRefreshEvent;
import com.milerex.fluidguy.interfaces.RefreshListener;
import com.milerex.fluidguy.model.MTemplatesRoot;
import com.milerex.fluidguy.model.template.Answers;

import java.util.ArrayList;

/**
 * The choices of one single-choice template question (parentposition in TemplateDataHolder's linear
 * list): a tap selects that choice alone in the question tree, drops the sub-questions of the one
 * before and, for a dynamic choice, fetches its sub-questions as TemplateMultipleAnswerAdapter does.
 */
public class TemplateAnswerAdapter extends TemplateMultipleAnswerAdapter {

    private final Context context;
    private final int parentposition;
    private final ArrayList<Answers> answers;
    private final MTemplatesRoot.Results.Draft draft;

    /** draft: the saved (or submitted) answer of a sub-question, whose text fills an "other" choice. */
    public TemplateAnswerAdapter(Context context, int parentposition, ArrayList<Answers> answers, String type, MTemplatesRoot.Results.Draft draft) {
        super(context, parentposition, answers, false);
        this.context = context;
        this.parentposition = parentposition;
        this.answers = answers;
        this.draft = draft;
    }

    public RefreshListener getRefreshListener() {
        return () -> {
            notifyDataSetChanged();
            return getItemCount();
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ChoiceHolder(LayoutInflater.from(context).inflate(R.layout.template_answer_multi_choice_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ChoiceHolder holder = (ChoiceHolder) viewHolder;
        final Answers answer = answers.get(position);
        // The id is read at bind time, and the watcher and the click handler both capture it, so
        // they act on the question this row showed when it was bound.
        final String questionId = TemplateDataHolder.getLinearData().get(parentposition).get_id();
        holder.answerCtxv.setChecked(answer.isSelected());
        holder.answerChoiceDtxv.setTextColor(context.getResources().getColor(answer.isSelected() ? R.color.fluidblue : R.color.black));
        defSetText(holder.answerChoiceDtxv, answer.getAnswer());
        // The old watcher comes off before any text is set; otherwise setting this row's text
        // would fire it and write into the question that the recycled holder showed before.
        if (holder.watcher != null) holder.answer_choice_cedt.removeTextChangedListener(holder.watcher);
        holder.answer_choice_cedt.setVisibility(answer.isOther && answer.isSelected() ? View.VISIBLE : View.GONE);
        if (answer.isOther && answer.isSelected()) {
            String text = TemplateDataHolder.getLinearData().get(parentposition).answer;
            // The live answer wins, and a null or blank one falls back to the draft's: live ""
            // with draft "worn seal" shows "worn seal".
            if (!isValid(text) && draft != null) text = draft.getAnswer();
            defSetText(holder.answer_choice_cedt, text);
            holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each change writes the whole current text ("" + s makes it a String) to the
                    // question and marks the template dirty.
                    TemplateDataHolder.getData().setAnswerAtLevel("" + s, TemplateDataHolder.getData().getChildren(), questionId);
                    BusProvider.getInstance().post(new DataDirty());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            holder.answer_choice_cedt.addTextChangedListener(holder.watcher);
        }
        holder.answerChoiceRlay.setOnClickListener(v -> {
            // Tapping the choice that is already selected does nothing, so its sub-questions and
            // typed text stay.
            if (answer.isSelected()) return;
            // Sub-questions of the previously selected choice are removed from the tree, found by
            // that choice's answer text, before the new choice is marked.
            for (Answers other : answers) {
                if (other.isSelected() && other != answer)
                    TemplateDataHolder.getData().removeChildByAnswer(TemplateDataHolder.getData().getChildren(), other.getAnswer());
            }
            TemplateDataHolder.getData().setChildSelected(TemplateDataHolder.getData().getChildren(), answer.hashCode(), questionId);
            // After the tree marks the choice by its hashCode, these local flags leave exactly
            // this one selected.
            for (Answers other : answers) other.setSelected(other == answer);
            // Clearing the question's answer drops any text that was typed for a former "other"
            // choice.
            TemplateDataHolder.getData().setAnswerAtLevel("", TemplateDataHolder.getData().getChildren(), questionId);
            // The linear list is rebuilt from the tree, so the indexes read after this, including
            // parentposition below, refer to the new list.
            TemplateDataHolder.getData().getLinearData().clear();
            TemplateDataHolder.getData().preOrderTraversal(TemplateDataHolder.getData().getChildren());
            if (answer.getIsDynamic()) {
                answer.questionTemplateId = questionId;
                // The section number is preferred, and a null or blank one falls back to qsnumber:
                // sec_qsnumber null with qsnumber "3" passes "3", and defString turns null into
                // "".
                String number = TemplateDataHolder.getLinearData().get(parentposition).sec_qsnumber;
                if (!isValid(number)) number = TemplateDataHolder.getLinearData().get(parentposition).qsnumber;
                webGetSubTemplates(questionId, answer.getAnswer(), holder.getAdapterPosition(), defString(number));
            }
            // DataDirty reaches its subscribers during this call, while the other two events go
            // through the main looper and arrive after the handler returns.
            BusProvider.getInstance().post(new DataDirty());
            postEventOnMainThread(new TemplateRefreshEvent());
            postEventOnMainThread(new TemplateQuestionNumbering(questionId, true));
            notifyDataSetChanged();
        });
    }

    /** One choice row. */
    static class ChoiceHolder extends RecyclerView.ViewHolder {
        final View answerChoiceRlay;
        final CheckedTextView answerCtxv;
        final DeviceFitTextView answerChoiceDtxv;
        final CustomEditText answer_choice_cedt;
        /**
         * Kept on the holder so that the next bind can detach it.
         */
        TextWatcher watcher;

        ChoiceHolder(View view) {
            super(view);
            answerChoiceRlay = view.findViewById(R.id.answer_choice_rlay);
            answerCtxv = view.findViewById(R.id.answer_ctxv);
            answerChoiceDtxv = view.findViewById(R.id.answer_choice_dtxv);
            answer_choice_cedt = view.findViewById(R.id.answer_choice_cedt);
        }
    }
}
