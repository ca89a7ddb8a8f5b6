/*
 * Shows a read-only summary of a Template's answers, one row per entry, with answer text, a label
 * heading, quantity, an optional thumbnail and a description. Each bind reads the answer at its
 * position from the Template given to the constructor and writes only to the row's views; nothing
 * goes back into the data or onto the bus. Tapping a thumbnail opens the zoom dialog for that
 * file. The isValid, defString and defSetText helpers follow the same null and blank rules as
 * those in the stock-choice adapter.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.ImageZoomDialogFragment;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.activity.TemplateDetailActivity;
import com.milerex.fluidguy.model.template.Answers;
import com.milerex.fluidguy.model.template.Template;
import com.milerex.fluidguy.service.NetworkService;

import java.util.List;

public class TemplateStockAnswerSubmitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public int totalcount = 0;
    /**
     * Source of every row. getItemCount reads its answers field while binding calls getAnswers(),
     * so both must give the same list for rows to line up.
     */
    Template result;
    private int parentposition = 0;
    /**
     * Used for inflation, Glide loads and string lookups, as well as the dialog cast.
     */
    private Context context;
    private LayoutInflater layoutInflater;


    public TemplateStockAnswerSubmitAdapter(Context context, Template result) {

        this.context = context;
        this.result = result;
        this.layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        RecyclerView.ViewHolder viewHolder = null;
        // viewType is ignored: every row inflates the submit-item layout into a ViewHolder.
        View view = LayoutInflater.from(context).inflate(R.layout.template_answer_stock_submit_item, parent, false);
        viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Any binding exception is logged and swallowed, leaving the row partly bound.
        try {
            if (holder != null) {
                if (holder instanceof LoadingViewHolder) {

                    LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                    loadingViewHolder.progressBar.setIndeterminate(true);
                } else if (holder instanceof ViewHolder) {

                    ViewHolder ViewHolder = (ViewHolder) holder;
                    setViewholder(ViewHolder, position);
                }
            }
        } catch (Exception e) {

            LogUtils.LOGD("exception", "TemplateAnswerAdapter onBindViewHolder " + e.getMessage());
        }
    }

    private void setViewholder(final ViewHolder holder, final int position) {

        try {

            // An out-of-range position throws here, and the catch logs it before the click
            // listener is attached.
            final Answers answers = result.getAnswers().get(position);

            if (isValid(answers)) {
                // A null answer or quantity leaves the view's earlier text in place. With one view
                // type per position, that text can only come from an earlier bind of this same
                // row.
                if (answers.getAnswer() != null) {
                    holder.answerChoiceDtxv.setText("" + answers.getAnswer());
                }
                if (answers.getLabel() != null) {
                    // The heading is shown for any non-null label, so an empty label still shows
                    // an empty heading.
                    holder.answer_label_heading.setVisibility(View.VISIBLE);
                    holder.answer_label_heading.setText("" + answers.getLabel());
                } else {
                    holder.answer_label_heading.setVisibility(View.GONE);
                }
                holder.answer_label_heading.setVisibility(answers.getLabel() != null ? View.VISIBLE : View.GONE);
                if (answers.getQuantity() != null) {
                    holder.answer_label_quantity.setText("" + answers.getQuantity());
                }


                // A null or empty file hides this row's image.
                if (answers.getFile() != null && !answers.getFile().equals("")) {

                    holder.label_image_container.setVisibility(View.VISIBLE);
                    holder.answer_label_imagethump.setVisibility(View.VISIBLE);

                    // The URL is the global image base followed by the file path. The same
                    // placeholder is used while loading and on failure.
                    Glide.with(context).load(NetworkService.GLOBAL_IMAGE_URL+answers.getFile()).placeholder(R.drawable.place_holder_gallery).error(R.drawable.place_holder_gallery).into(holder.answer_label_imagethump);
                } else {
                    // INVISIBLE keeps the container's space, so rows without images keep the same
                    // layout as rows with them.
                    holder.label_image_container.setVisibility(View.INVISIBLE);
                    holder.answer_label_imagethump.setVisibility(View.INVISIBLE);


                }
                // An empty description shows the localized "not available" text. A null one leaves
                // the view's visibility as the layout or an earlier bind set it.
                if (answers.getStockOptionDescriptionLabel() != null) {
                    holder.txtv_description_label.setVisibility(View.VISIBLE);

                    if (answers.getStockOptionDescriptionLabel().equals("")) {


                        defSetText(holder.txtv_description_label, context.getString(R.string.Description_not_available));

                    } else {
                        defSetText(holder.txtv_description_label, answers.getStockOptionDescriptionLabel());

                    }
                }
            }

            // This is attached even when the answer is null, in which case the click does
            // nothing. The context must be a TemplateDetailActivity.
            holder.answer_label_imagethump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (answers != null && answers.getFile() != null && !answers.getFile().equals("")) {
                        ImageZoomDialogFragment.showImageDialog((TemplateDetailActivity) context, answers.getFile(), true);
                    }

                }
            });


        } catch (Exception e) {
            LogUtils.LOGD("exception", "TemplateAnswerAdapter setViewholder " + position + " e  " + e.getMessage());
        }
    }


    @Override
    public int getItemCount() {
        // The Template and its answer list must be non-null whenever RecyclerView asks for the
        // count.
        return result.answers.size();
    }

    /**
     * True only for a non-null list with at least one element.
     */
    public Boolean isValid(final List list) {

        Boolean value = false;
        if (list != null) {

            if (list.size() > 0) {

                value = true;
            } else {

                value = false;
            }
        } else {

            value = false;
        }
        return value;
    }

    /**
     * True when the list is non-empty and holds at least size items. For example, 2 items with
     * size 3 gives false.
     */
    public Boolean isValid(final List list, int size) {

        Boolean value = false;
        if (isValid(list)) {

            if (list.size() >= size) {

                value = true;
            } else {

                value = false;
            }
        } else {

            value = false;
        }
        return value;
    }

    /**
     * A plain null check. View arguments resolve to this overload.
     */
    public Boolean isValid(final Object objVal) {

        Boolean value = false;
        if (objVal != null) {

            value = true;
        } else {

            value = false;
        }
        return value;
    }

    /**
     * Blank strings count as invalid: "  " gives false, and " x " gives true.
     */
    public Boolean isValid(final String objVal) {

        Boolean value = false;
        if (objVal != null) {

            if (objVal.trim().equalsIgnoreCase("")) {

                value = false;
            } else {

                value = true;
            }
        } else {

            value = false;
        }

        return value;

    }


    /**
     * Returns the field's text, or strdef when the field is null or its text is blank.
     */
    public String defString(final EditText et, String strdef) {

        if (et != null && isValid("" + et.getText())) {

            return "" + et.getText();
        } else {

            return strdef;
        }
    }


    public String defString(final EditText et) {

        String strdef = "";
        if (et != null && isValid("" + et.getText())) {

            return "" + et.getText();
        } else {

            return strdef;
        }
    }

    /**
     * Sets strval, or strdef only when strval is null, and skips a null view.
     */
    public void defSetText(final TextView tv, final String strval, final String strdef) {


        if (isValid(tv)) {

            tv.setText(defString(strval, strdef));
        }
    }

    public void defSetText(final TextView tv, final String strval) {


        if (isValid(tv)) {

            tv.setText(defString(strval));
        }
    }

    public void defSetText(final EditText et, final String strval, final String strdef) {


        if (isValid(et)) {

            et.setText(defString(strval, strdef));
        }
    }

    public void defSetText(final EditText et, final String strval) {


        if (isValid(et)) {

            et.setText(defString(strval));
        }
    }


    /**
     * Maps null to an empty string and returns any other value unchanged.
     */
    public String defString(final String str) {

        String value = "";

        if (str != null) {

            value = str;
        } else {

            value = value;
        }
        return value;
    }

    /**
     * Only null falls back to str_def. Empty or blank text is returned unchanged.
     */
    public String defString(final String str, final String str_def) {

        String value = "";

        if (str != null) {

            value = str;
        } else {

            value = str_def;
        }
        return value;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so RecyclerView reuses a holder only at the position it was
        // made for.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private DeviceFitTextView answerChoiceDtxv;
        private DeviceFitTextView answer_label_heading;
        private DeviceFitTextView answer_label_quantity;
        private DeviceFitTextView txtv_description_label;
        private LinearLayout label_image_container;
        private ImageView answer_label_imagethump;
        private PercentRelativeLayout answerChoiceRlay;


        /**
         * Looks up the row views once. No initial visibility is forced here, so the layout's
         * defaults stand until binding changes them.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            answerChoiceRlay = (PercentRelativeLayout) itemView.findViewById(R.id.answer_choice_rlay);
            answerChoiceDtxv = (DeviceFitTextView) itemView.findViewById(R.id.answer_choice_dtxv);
            answer_label_heading = (DeviceFitTextView) itemView.findViewById(R.id.answer_label_heading);
            answer_label_quantity = (DeviceFitTextView) itemView.findViewById(R.id.answer_label_quantity);
            label_image_container = (LinearLayout) itemView.findViewById(R.id.label_image_container);
            answer_label_imagethump = (ImageView) itemView.findViewById(R.id.answer_label_imagethump);
            txtv_description_label = (DeviceFitTextView) itemView.findViewById(R.id.txtv_description_label);

        }
    }

    /**
     * Holder for a progress row. Binding makes its progressBar1 spinner indeterminate.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
}
