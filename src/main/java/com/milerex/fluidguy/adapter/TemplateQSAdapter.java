/*
 * A RecyclerView adapter for a template questionnaire, with one row per question in the shared
 * static list QsTemplatesFragment.template_list. The row count is read from that list once, at
 * construction. When getItem returns an item, the row shows a numbered question label and reveals
 * one answer section chosen by the item's type: a text field, a single- or multi-choice nested
 * list, or an image picker with a horizontal list of chosen images. Typed answers are written
 * straight back into the shared list entry at the row's position. Answers for the choice and image
 * types are handled by nested adapters built per row from that position.
 */
package com.milerex.fluidguy.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.CustomEditText;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.activity.TemplateImageAddActivity;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.fragment.QsTemplatesFragment;
import com.milerex.fluidguy.interfaces.TemplateFragmentListner;
import com.milerex.fluidguy.model.MTemplatesRoot;

import java.util.List;

public class TemplateQSAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_LOADING = -1;
    /**
     * Row count, copied from template_list at construction and returned by getItemCount. Later
     * changes to the list do not change it.
     */
    public int totalcount = 0;
    TemplateFragmentListner templateFragmentListner;
    private Context context;
    private LayoutInflater layoutInflater;

    public TemplateQSAdapter(Context context) {
        this.context = context;
        this.templateFragmentListner = templateFragmentListner;
        // A null or empty list gives 0 rows.
        totalcount = isValid(QsTemplatesFragment.template_list) ?
                QsTemplatesFragment.template_list.size() : 0;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is built from the question layout, whatever the view type.
        View view = LayoutInflater.from(context).
                inflate(R.layout.rcv_template_item, parent, false);
        RecyclerView.ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder != null) {
            try {
                if (holder instanceof LoadingViewHolder) {
                    ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
                } else if (holder instanceof ViewHolder) {
                    setViewholder((ViewHolder) holder, position);
                }
            } catch (Exception e) {
                LogUtils.LOGD("exception", "TemplateQSAdapter onBindViewHolder " + e.getMessage());
            }
        }
    }

    private void setViewholder(final ViewHolder holder, final int position) {
        try {
            // Binding continues only for a non-null item. Otherwise the row keeps the hidden
            // sections set in the ViewHolder constructor.
            final MTemplatesRoot.Results res = getItem(position);
            if (isValid(res)) {
                // The default label numbers the question from its position, so position 2 gives
                // "3.0. " followed by the question. It is overwritten with qsnumber, a space and
                // the question when qsnumber passes isValid.
                defSetText(holder.questionDtxv, (position +
                        1 + ".0. " + res.getQuestion()));
                if (isValid(res.qsnumber)) {
                    defSetText(holder.questionDtxv, (res.qsnumber +
                            " " + res.getQuestion()));
                }
                // A fresh vertical layout manager on each bind. Nested scrolling is off, so the
                // inner list moves with the outer list, and the inner list takes focus only when
                // none of its children want it.
                LinearLayoutManager llm = new LinearLayoutManager(context);
                holder.choice_rcv.setLayoutManager(llm);
                holder.choice_rcv.setNestedScrollingEnabled(false);
                holder.choice_rcv.setDescendantFocusability(ViewGroup.
                        FOCUS_AFTER_DESCENDANTS);

                // The type picks one answer section: 0 is a text field, 1 a single-choice list, 2
                // a multi-choice list and 3 an image picker. Any other value leaves all sections
                // as they were.
                if (res.getType() == 0) {
                    holder.choice_rcv.setVisibility(View.GONE);
                    holder.answerEdtRlay.setVisibility(View.VISIBLE);
                    holder.answerImgRlay.setVisibility(View.GONE);
                    // On each edit, the full current text is stored as the answer of the
                    // template_list entry at this row's position, so the shared list holds the
                    // typed answer.
                    holder.answerCedt.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            QsTemplatesFragment.template_list.get(position).answer
                                    = "" + s;
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                } else if (res.getType() == 1) {
                    holder.choice_rcv.setVisibility(View.VISIBLE);
                    holder.answerEdtRlay.setVisibility(View.GONE);
                    holder.answerImgRlay.setVisibility(View.GONE);
                    // Single-choice answers: TemplateAnswerAdapter gets the row position, the
                    // item's answers list, the literal "1" and the item's getmDraft() value.
                    holder.ans_adapter = new TemplateAnswerAdapter(
                            context, position, getItem(position).answers, "1", res.getmDraft());
                    holder.choice_rcv.setAdapter(holder.ans_adapter);
                } else if (res.getType() == 2) {
                    holder.choice_rcv.setVisibility(View.VISIBLE);
                    holder.answerEdtRlay.setVisibility(View.GONE);
                    holder.answerImgRlay.setVisibility(View.GONE);
                    // Multi-choice answers use the same position and answers, with false as the
                    // last argument.
                    holder.ans_multi_adapter = new TemplateMultipleAnswerAdapter(
                            context, position, getItem(position).answers, false);
                    holder.choice_rcv.setAdapter(holder.ans_multi_adapter);
                } else if (res.getType() == 3) {
                    holder.choice_rcv.setVisibility(View.GONE);
                    holder.answerEdtRlay.setVisibility(View.GONE);
                    holder.answerImgRlay.setVisibility(View.VISIBLE);
                    // The cast needs context to be an Activity. It runs at click time, outside the
                    // bind's try block, so any other context throws at that point instead of being
                    // logged.
                    holder.ansAddDimv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TemplateImageAddActivity.start((Activity) context, position);
                        }
                    });
                    // Chosen images scroll horizontally, with the same nested-scroll and focus
                    // settings as the choice list.
                    LinearLayoutManager sllm = new LinearLayoutManager(context,
                            LinearLayoutManager.HORIZONTAL, false);
                    holder.ansSelectImagesRcv.setLayoutManager(sllm);
                    holder.ansSelectImagesRcv.setNestedScrollingEnabled(false);
                    holder.ansSelectImagesRcv.setDescendantFocusability(ViewGroup.
                            FOCUS_AFTER_DESCENDANTS);
                    // The image list adapter is built from the row position alone.
                    holder.ans_image_adapter = new TemplateImageListAnswerAdapter(context, position);
                    holder.ansSelectImagesRcv.setAdapter(holder.ans_image_adapter);
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "TemplateQSAdapter setViewholder " + position + " e  " + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        // The count fixed at construction, not the live size of template_list.
        return totalcount;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is reused only for the same position.
        return position;
    }

    public MTemplatesRoot.Results getItem(int pos) {
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private DeviceFitTextView questionDtxv;
        private RecyclerView choice_rcv;
        private TemplateAnswerAdapter ans_adapter;
        private TemplateMultipleAnswerAdapter ans_multi_adapter;
        private TemplateImageListAnswerAdapter ans_image_adapter;
        private PercentRelativeLayout answerEdtRlay;
        private CustomEditText answerCedt;
        private PercentRelativeLayout answerImgRlay;
        private DeviceFitImageView ansAddDimv;
        private RecyclerView ansSelectImagesRcv;

        public ViewHolder(View view) {
            super(view);
            questionDtxv = view.findViewById(R.id.question_dtxv);
            choice_rcv = view.findViewById(R.id.choice_rcv);
            answerEdtRlay = view.findViewById(R.id.answer_edt_rlay);
            answerCedt = view.findViewById(R.id.answer_cedt);
            answerImgRlay = view.findViewById(R.id.answer_img_rlay);
            ansAddDimv = view.findViewById(R.id.ans_add_dimv);
            ansSelectImagesRcv = view.findViewById(R.id.ans_select_images_rcv);

            // All three answer sections start hidden, and setViewholder reveals one of them by
            // question type.
            choice_rcv.setVisibility(View.GONE);
            answerEdtRlay.setVisibility(View.GONE);
            answerImgRlay.setVisibility(View.GONE);
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    void postEventOnMainThread(final Object event) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread because the Handler is bound to the main looper.
                BusProvider.getInstance().post(event);
            }
        });
    }

    /**
     * False for null, and false for an empty list.
     */
    public Boolean isValid(List list) {
        return (list != null) ? (list.size() > 0) : false;
    }

    public Boolean isValid(List list, int pos) {
        return isValid(list) ? (list.size() >= pos) : false;
    }

    public Boolean isValid(Object str) {
        return str != null;
    }

    /**
     * Trims before comparing, so a string of only spaces is treated like null.
     */
    public Boolean isValid(String str) {
        return (str != null) ? (!str.trim().equalsIgnoreCase("")) : false;
    }

    public String defString(EditText et, String str) {
        // Falls back to str when the field is null or its trimmed text is blank.
        return (et != null && isValid("" + et.getText())) ? "" + et.getText() : str;
    }

    public String defString(EditText et) {
        return (et != null && isValid("" + et.getText())) ? "" + et.getText() : "";
    }

    public void defSetText(TextView tv, String str, String strDeflt) {
        // A null view is skipped; a null str is replaced by strDeflt.
        if (isValid(tv))
            tv.setText(defString(str, strDeflt));
    }

    public void defSetText(TextView tv, String str) {
        if (isValid(tv))
            tv.setText(defString(str));
    }

    public void defSetText(EditText et, String str, String strDeflt) {
        if (isValid(et))
            et.setText(defString(str, strDeflt));
    }

    public void defSetText(EditText et, String str) {
        if (isValid(et))
            et.setText(defString(str));
    }

    public String defString(String str) {
        // Turns null into an empty string for setText.
        return (str != null) ? str : "";
    }

    public String defString(String str, String str2) {
        // Returns str2 only when str is null; an empty str is kept as it is.
        return (str != null) ? str : str2;
    }


}
