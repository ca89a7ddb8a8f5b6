/*
 * Lists the answer choices of one stock question kept in the shared static
 * QsTemplatesDraftFragment.template_list, picked by parentposition, and lets the user toggle them.
 * The row count is read live from that entry's answers list, and each bind takes an Answers from
 * getItem. A selected choice shows its description, a quantity field and a thumbnail loaded with
 * Picasso. Typing in the quantity field writes back into both the Answers object and the template
 * entry's answer field, so that entry is state shared between this adapter and the fragment.
 * Toggling a choice calls notifyDataSetChanged, which re-runs setViewholder for every row, and the
 * isValid/defString/defSetText helpers turn nulls into defaults before text reaches a view.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.milerex.fluidguy.Utils.CustomEditText;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.ImageZoomDialogFragment;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.fragment.QsTemplatesDraftFragment;
import com.milerex.fluidguy.model.draft.Answers;
import com.milerex.fluidguy.service.NetworkService;
import com.calroto.atlas.util.Log;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class TemplateStockDraftAnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


     private final int VIEW_TYPE_LOADING = -1;

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Snapshot of the answer count taken in the constructor; getItemCount rereads the list size
     * instead, so this value goes stale if the answers list changes later.
     */
    public int totalcount = 0;
    /**
     * Index into QsTemplatesDraftFragment.template_list of the question whose answers this adapter
     * shows; every read and write of shared state goes through it.
     */
    private int parentposition = 0;

    /**
     * The template_list entry at parentposition must exist and hold a non-null answers list when
     * this runs, or the get or size call throws here.
     */
    public TemplateStockDraftAnswerAdapter(Context context, int parentposition) {
        this.context = context;
        this.parentposition = parentposition;
        this.totalcount = QsTemplatesDraftFragment.template_list.get(parentposition).answers.size();
        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the stock-choice row and wraps it in ViewHolder whatever viewType is, so this
        // method never creates a LoadingViewHolder.
        View view = LayoutInflater.from(context).inflate(R.layout.template_answer_stock_choice_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // The stable id is simply the position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            try {
                if (holder instanceof LoadingViewHolder) {
                    ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
                } else if (holder instanceof ViewHolder) {
                    setViewholder((ViewHolder) holder, position);
                }
            } catch (Exception e) {
                // Any exception from binding is logged and swallowed, leaving the row showing
                // whatever the holder held before.
                LogUtils.LOGD("exception", "TemplateAnswerAdapter onBindViewHolder " + e.getMessage());
            }
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the
        // position it was created for; onCreateViewHolder ignores the value.
        return  position;
    }

    /**
     * Resets the optional parts of the row, then fills it from the answer at position: the
     * selected branch shows description, quantity and thumbnail, and the unselected branch hides
     * them and restores black text.
     */
    private void setViewholder(final ViewHolder holder, final int position) {
        try {
            final Answers answers = getItem(position);
            // A position for which getItem yields no answer is left untouched.
            if (isValid(answers)) {
                // The quantity field is hidden on every bind and made visible again only for a
                // selected answer that has a stock option label.
                holder.answer_choice_cedt.setVisibility(View.INVISIBLE);
                defSetText(holder.answerChoiceDtxv, answers.getAnswer());
                if(answers.isSelected()) {
                    holder.answerCtxv.setChecked(true);
                    holder.answerChoiceDtxv.setTextColor(context.getResources().getColor(R.color.fluidblue));
                    // A null description label leaves the description view as it was; an empty one
                    // shows the "description not available" string instead of blank text.
                    if(answers.getStockOptionDescriptionLabel()!=null){
                        holder.txtv_description_label.setVisibility(View.VISIBLE);
                            if(answers.getStockOptionDescriptionLabel().equals("")){
                            defSetText(holder.txtv_description_label,context.getString(R.string.Description_not_available));
                            }else {
                                defSetText(holder.txtv_description_label, answers.getStockOptionDescriptionLabel());
                            }
                    }
                    if (answers.stockOptionLabel != null) {
                        // A stored quantity is copied into the template entry's answer and shown;
                        // with no quantity the field stays empty and shows the stock option label
                        // as its hint.
                        if(answers.getQuantity()!=null&&!answers.getQuantity().equals("")){
                            QsTemplatesDraftFragment.template_list.get(parentposition).answer = answers.getQuantity();
                            defSetText(holder.answer_choice_cedt, QsTemplatesDraftFragment.template_list.get(parentposition).answer);
                        }else {
                            holder.answer_choice_cedt.setHint(""+answers.getStockOptionLabel());
                        }

                        holder.answer_choice_cedt.setVisibility(View.VISIBLE);
                        // Each keystroke writes the whole text into the template entry's answer
                        // and then into the answer's quantity, so typing "12" leaves both holding
                        // "12".
                        holder.answer_choice_cedt.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                QsTemplatesDraftFragment.template_list.get(parentposition).answer = s+"";
                                answers.setQuantity(QsTemplatesDraftFragment.template_list.get(parentposition).answer);
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });
                    }
                    // A thumbnail is shown only for stock-labelled answers; the image URL is
                    // NetworkService.GLOBAL_IMAGE_URL followed by the file name.
                    if (answers.stockOptionLabel != null) {
                        // A null or empty file shows no thumbnail.
                        if (answers.getFile() != null && !answers.getFile().equals("")) {
                            holder.answer_label_imagethump.setVisibility(View.VISIBLE);
                            // Picasso delivers to the anonymous Target: a loaded bitmap goes into
                            // the thumbnail, and a failed load hides it.
                            Picasso.with(context)
                                    .load(NetworkService.GLOBAL_IMAGE_URL + answers.getFile())
                                    .placeholder(R.drawable.place_holder_gallery)
                                    .error(R.drawable.place_holder_gallery)
                                    .into(new Target() {
                                        @Override
                                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                            holder.answer_label_imagethump.setVisibility(View.VISIBLE);
                                            holder.answer_label_imagethump.setImageBitmap(bitmap);
                                        }

                                        @Override
                                        public void onBitmapFailed(Drawable errorDrawable) {
                                            holder.answer_label_imagethump.setVisibility(View.INVISIBLE);
                                        }

                                        @Override
                                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                                        }
                                    });
                        } else {
                            holder.answer_label_imagethump.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.answer_label_imagethump.setVisibility(View.INVISIBLE);
                    }
                }else {
                    // An unselected answer hides its description and thumbnail, clears the check
                    // and goes back to black text.
                    holder.txtv_description_label.setVisibility(View.INVISIBLE);
                    holder.answer_label_imagethump.setVisibility(View.INVISIBLE);
                    holder.answerCtxv.setChecked(false);
                    holder.answerChoiceDtxv.setTextColor(context.getResources().getColor(R.color.black));
                }

                // Tapping the thumbnail opens the zoom dialog only when the answer has both a
                // stock option label and a file; context must be a HomeActivity for the cast.
                holder.answer_label_imagethump.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (answers.stockOptionLabel != null) {
                            if (answers.getFile() != null && !answers.getFile().equals("")) {
                                ImageZoomDialogFragment.showImageDialog((HomeActivity) context, answers.getFile(), true);
                            }
                        }
                    }
                });
                defSetText(holder.answerChoiceDtxv, answers.getAnswer());

                // Flips the answer's selected flag and updates the check and colour at once;
                // notifyDataSetChanged then rebinds every row so the description, quantity field
                // and thumbnail follow the new state.
                holder.answerCtxv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.w("qwertyuiop"+answers.getAnswer()+answers.getLabel()+answers.getQuantity()+answers.getStockOptionDescriptionLabel()+answers.getStockOptionLabel());
                        answers.setSelected(!answers.isSelected());
                        if (answers.isSelected()) {
                            holder.answerCtxv.setChecked(true);
                            holder.answerChoiceDtxv.setTextColor(context.getResources().getColor(R.color.fluidblue));
                        } else {
                            answers.setSelected(false);
                            holder.answerCtxv.setChecked(false);
                            holder.answerChoiceDtxv.setTextColor(context.getResources().getColor(R.color.black));
                        }
                        TemplateStockDraftAnswerAdapter.this.notifyDataSetChanged();
                    }
                });

            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "TemplateAnswerAdapter setViewholder " + position + " e  " + e.getMessage());
        }
    }

    /**
     * Reads the isSubQuestion flag of this question's entry, returning false if the lookup throws,
     * for example when parentposition is out of range.
     */
    public boolean isSubQuestion(){
        boolean isSubQuestion = false;
        try{
            isSubQuestion = QsTemplatesDraftFragment.template_list.get(parentposition).isSubQuestion;
        }catch (Exception e){
            e.printStackTrace();
        }

        return isSubQuestion;
    }

    @Override
    public int getItemCount() {
        // Read live from the shared list on each call, unlike totalcount.
        return QsTemplatesDraftFragment.template_list.get(parentposition).answers.size();
    }

    public Answers getItem(int position) {
            return null;
    }


    /**
     * Posts the event through the main looper, so the bus from BusProvider delivers it on the UI
     * thread whichever thread calls this.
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
     * Holder for a progress-bar row; onBindViewHolder only sets its bar to indeterminate.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }


    /**
     * Caches the row's views; the quantity field and thumbnail start invisible until a bind shows
     * them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private  PercentRelativeLayout answerChoiceRlay;
        private  CheckedTextView answerCtxv;
        private  DeviceFitTextView answerChoiceDtxv,txtv_description_label;
        private  CustomEditText answer_choice_cedt,answer_label_dtxv;
        private ImageView answer_label_imagethump;

        public ViewHolder(View itemView) {
            super(itemView);
            answerChoiceRlay = (PercentRelativeLayout) itemView.findViewById(R.id.answer_choice_rlay);
            answerCtxv = (CheckedTextView) itemView.findViewById(R.id.answer_ctxv);
            answerChoiceDtxv = (DeviceFitTextView) itemView.findViewById(R.id.answer_choice_dtxv);
            answer_choice_cedt = (CustomEditText) itemView.findViewById(R.id.answer_choice_cedt);
            answer_label_imagethump = (ImageView) itemView.findViewById(R.id.answer_label_imagethump);
            txtv_description_label = (DeviceFitTextView) itemView.findViewById(R.id.txtv_description_label);
            answer_choice_cedt.setVisibility(View.INVISIBLE);
            answer_label_imagethump.setVisibility(View.INVISIBLE);
            // The keyboard's action key shows Done and input is plain text.
            answer_choice_cedt.setImeOptions(EditorInfo.IME_ACTION_DONE);
            answer_choice_cedt.setRawInputType(InputType.TYPE_CLASS_TEXT);

        }
    }

    /**
     * True only for a non-null list with at least one element.
     */
    public Boolean isValid(List lst) {
        boolean rsltbl;
        rsltbl = lst != null ? lst.size() > 0 : false;
        return rsltbl;
    }

    /**
     * Needs a non-empty list with at least minSize elements: size 3 passes minSize 2 but fails
     * minSize 4, and an empty list fails even for minSize 0.
     */
    public Boolean isValid(List lst, int minSize) {
        boolean rsltbl;
        rsltbl = isValid(lst) ? lst.size() >= minSize : false;
        return rsltbl;
    }

    /**
     * Plain null check, used here for views and for the Answers item.
     */
    public Boolean isValid(Object obj) {
        boolean rsltobj;
        rsltobj = obj != null;
        return rsltobj;
    }

    /**
     * False for null and for text that is blank after trimming, so "  " counts as invalid.
     */
    public Boolean isValid(String str) {
        boolean rsltbl;
        rsltbl = str != null ? !(str.trim().equalsIgnoreCase("")) : false;
        return rsltbl;
    }


    /**
     * Returns the field's text unless the field is null or its text is blank, in which case defStr
     * is returned.
     */
    public String defString(EditText edtTxt, String defStr) {
        String rsltstr = isValid(edtTxt) && isValid(edtTxt.getText() + "") ? (edtTxt.getText() + "") : defStr;
        return rsltstr;
    }

    /**
     * Same as the two-argument form with "" as the default.
     */
    public String defString(EditText edtTxt) {
        String rsltstr = isValid(edtTxt) && isValid(edtTxt.getText() + "") ? (edtTxt.getText() + "") : "";
        return rsltstr;
    }

    /**
     * Does nothing for a null view; a null str is replaced by strDef.
     */
    public void defSetText(TextView txtv, String str, String strDef) {
        if (isValid(txtv)) {
            txtv.setText(defString(str, strDef));
        }
    }

    /**
     * Does nothing for a null view; a null str is shown as an empty string.
     */
    public void defSetText(TextView txtv, String str) {
        if (isValid(txtv)) {
            txtv.setText(defString(str));
        }
    }

    public void defSetText(EditText edtTxt, String str, String strDef) {
        if (isValid(edtTxt)) {
            edtTxt.setText(defString(str, strDef));
        }
    }

    public void defSetText(EditText edtTxt, String str) {
        if (isValid(edtTxt)) {
            edtTxt.setText(defString(str));
        }
    }

    /**
     * Maps null to "" and returns any other string unchanged, blank ones included.
     */
    public String defString(String str) {
        String rsltstr = str != null ? str : "";
        return rsltstr;
    }


    /**
     * Maps only null to strDef; an empty string is returned as is.
     */
    public String defString(String str, String strDef) {
        String rsltstr = str != null ? str : strDef;
        return rsltstr;
    }



}
