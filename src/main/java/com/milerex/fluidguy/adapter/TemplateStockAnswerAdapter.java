/*
 * Binds one question's stock-option answers as rows, each with a checkbox, answer text, an
 * optional thumbnail, a description and a quantity field. Each bind reads the Answers item at its
 * position from the list passed to the constructor. Quantity text, fallback answer text and
 * selection resets are written into the shared TemplateDataHolder entry at parentposition, and a
 * DataDirty event is posted on the bus. Tapping a checkbox toggles the item's selection and calls
 * notifyDataSetChanged, and that rebind is what shows or hides the quantity field and the
 * description. The isValid, defString and defSetText helpers give null- and blank-tolerant checks
 * and text setting for the binding code.
 */
package com.milerex.fluidguy.adapter;

import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milerex.fluidguy.Objects.TemplateDataHolder;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.CustomEditText;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.ImageZoomDialogFragment;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.DataDirty;
import com.milerex.fluidguy.model.template.Answers;
import com.milerex.fluidguy.service.NetworkService;

import java.util.ArrayList;
import java.util.List;

public class TemplateStockAnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows come straight from this list. getItemCount and getItem index it directly, and the
     * checkbox handler changes its items in place.
     */
    private final ArrayList<Answers> answers;
    private final int VIEW_TYPE_LOADING = -1;
    public int totalcount = 0;
    /**
     * Index of the owning question in TemplateDataHolder.getLinearData(). Every write-back during
     * binding and typing goes to that entry, so it must be a valid index there.
     */
    private int parentposition = 0;
    /**
     * Used for inflation, colours, strings and Glide, and cast to Activity when a thumbnail is
     * tapped, so it must be an Activity.
     */
    private Context context;
    private LayoutInflater layoutInflater;


    public TemplateStockAnswerAdapter(Context context, int parentposition, ArrayList<Answers> answers) {

        this.context = context;
        this.parentposition = parentposition;
        this.layoutInflater = LayoutInflater.from(context);
        this.answers = answers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        RecyclerView.ViewHolder viewHolder = null;
        // viewType is ignored: every row inflates the same stock-choice layout into a ViewHolder.
        View view = LayoutInflater.from(context).inflate(R.layout.template_answer_stock_choice_item, parent, false);
        viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Any exception thrown while binding is logged and swallowed, which leaves the row only as
        // far bound as it got.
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

            // A position outside the list makes ArrayList.get throw, and the catch at the end of
            // this method logs it.
            final Answers answers = getItem(position);


            if (isValid(answers)) {


                // Hidden first on every bind. It is shown again only for a selected item with a
                // non-null stock option label.
                holder.answer_choice_cedt.setVisibility(View.GONE);

                // A null or empty file shows no thumbnail.
                if (answers.stockOptionLabel != null && answers.getFile() != null && !answers.getFile().equals("")) {

                    holder.answer_label_imagethump.setVisibility(View.VISIBLE);

                    // The URL is the global image base followed by the file path. The same gallery
                    // placeholder is shown while loading and when loading fails.
                    Glide.with(context).load(NetworkService.GLOBAL_IMAGE_URL+answers.getFile()).placeholder(R.drawable.place_holder_gallery).error(R.drawable.place_holder_gallery).into(holder.answer_label_imagethump);
                } else {
                    // INVISIBLE, unlike GONE, keeps the thumbnail's space, so the row's layout
                    // does not shift between items with and without images.
                    holder.answer_label_imagethump.setVisibility(View.INVISIBLE);

                }

                // checking quantity logic
                if (answers.isSelected()) {
                    // Selected rows get a checked box and blue answer text. Only they can show the
                    // description and the quantity field.
                    holder.answerCtxv.setChecked(true);
                    holder.answerChoiceDtxv.setTextColor(context.getResources().getColor(R.color.fluidblue));
                    if (answers.getStockOptionDescriptionLabel() != null) {

                        holder.txtv_description_label.setVisibility(View.VISIBLE);

                        // An empty description shows the localized "not available" text. A null
                        // one leaves the description view's visibility unchanged.
                        if (answers.getStockOptionDescriptionLabel().equals("")) {


                            defSetText(holder.txtv_description_label, context.getString(R.string.Description_not_available));

                        } else {
                            defSetText(holder.txtv_description_label, answers.getStockOptionDescriptionLabel());

                        }
                    }
                    if (answers.stockOptionLabel != null) {
                        // Quantity precedence: an existing quantity fills the field. Otherwise a
                        // non-empty label becomes the parent question's answer and only the
                        // field's hint, so the field's text is untouched. Otherwise, with an empty
                        // label, the parent's stored answer is put into the field and copied into
                        // this item's quantity and label. Example: quantity null and label
                        // "Litres" gives parent answer "Litres" and hint "Litres".
                        if (answers.getQuantity() != null && !answers.getQuantity().isEmpty()) {
                            defSetText(holder.answer_choice_cedt, answers.getQuantity());

                        } else {
                            if (!answers.getStockOptionLabel().equals("")) {
                                TemplateDataHolder.getLinearData().get(parentposition).answer = "" + answers.getStockOptionLabel();
                                holder.answer_choice_cedt.setHint(TemplateDataHolder.getLinearData().get(parentposition).answer);
                            } else {

                                // defSetText turns a null parent answer into an empty string
                                // before setting it.
                                defSetText(holder.answer_choice_cedt, TemplateDataHolder.getLinearData().get(parentposition).answer);

                                answers.setQuantity(TemplateDataHolder.getLinearData().get(parentposition).answer);
                                answers.setLabel(answers.stockOptionLabel);

                            }
                        }
                        holder.answer_choice_cedt.setVisibility(View.VISIBLE);
                        // Each text change writes the whole text to the parent question's answer
                        // and to the quantity of the entry at the bind-time position in the shared
                        // holder's answer list, then posts DataDirty.
                        holder.answer_choice_cedt.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                TemplateDataHolder.getLinearData().get(parentposition).answer = "" + s;
                                TemplateDataHolder.getLinearData().get(parentposition).answers.get(position).setQuantity("" + s);
                                BusProvider.getInstance().post(new DataDirty());
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                    }
                } else {
                    // An unselected row also clears the selected flag on the matching shared entry
                    // and posts DataDirty. So every bind of an unselected row, including the
                    // rebinds caused by notifyDataSetChanged, raises a dirty event.
                    holder.txtv_description_label.setVisibility(View.GONE);
                    holder.answerCtxv.setChecked(false);
                    holder.answerChoiceDtxv.setTextColor(context.getResources().getColor(R.color.black));

                    TemplateDataHolder.getLinearData().get(parentposition).answers.get(position).setSelected(false);

                    BusProvider.getInstance().post(new DataDirty());
                }

                // Re-checks the thumbnail's display condition before opening the zoom dialog with
                // the file path.
                holder.answer_label_imagethump.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (answers.stockOptionLabel != null && answers.getFile() != null && !answers.getFile().equals("")) {
                            ImageZoomDialogFragment.showImageDialog((Activity) context, answers.getFile(), true);
                        }

                    }
                });

                // A null answer text is shown as an empty string.
                defSetText(holder.answerChoiceDtxv, answers.getAnswer());
                holder.answerCtxv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Toggles the item itself, and selecting also copies the stock option
                        // label into the item's label. The box and colour update at once, then
                        // notifyDataSetChanged rebinds every row so the quantity field and
                        // description follow the new state.
                        answers.setSelected(!answers.isSelected());

                        if (answers.isSelected()) {
                            answers.setLabel("" + answers.getStockOptionLabel());
                            holder.answerCtxv.setChecked(true);
                            holder.answerChoiceDtxv.setTextColor(context.getResources().getColor(R.color.fluidblue));


                        } else {
                            holder.answerCtxv.setChecked(false);
                            holder.answerChoiceDtxv.setTextColor(context.getResources().getColor(R.color.black));

                        }
                        notifyDataSetChanged();
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "TemplateAnswerAdapter setViewholder " + position + " e  " + e.getMessage());
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item keeps its id only while its position stays the same.
        return position;
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    public Answers getItem(int position) {

        // Returns null only when the list itself is null. An out-of-range position throws from
        // ArrayList.get.
        Answers item = null;
        if (answers != null) {
            item = answers.get(position);
        }


        return item;
    }

    public boolean isSubQuestion() {
        boolean data = false;
        try {

            // Reads the owning question's flag. Any failure, such as an out-of-range
            // parentposition, gives false.
            data = TemplateDataHolder.getLinearData().get(parentposition).isSubQuestion;
        } catch (Exception e) {
            data = false;
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public int getItemViewType(int position) {

        // Each position is its own view type, so RecyclerView reuses a holder only for the
        // position it was created for. onCreateViewHolder ignores the value.
        return position;
    }

    void postEventOnMainThread(final Object event) {

        // Posting through a main-looper Handler delivers the event to the bus on the UI thread
        // after the current message, whatever thread calls this.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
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
     * True when the list is non-empty and holds at least size items. For example, an empty list
     * with size 0 gives false, and a 3-item list with size 2 gives true.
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
     * A plain null check. View arguments such as TextView and EditText resolve to this overload.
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
     * Blank strings count as invalid: "  " trims to nothing and gives false, while " a " gives
     * true.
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
     * Returns the field's text unless the field is null or its text is blank, in which case it
     * returns strdef. For example, text "  " with strdef "0" returns "0".
     */
    public String defString(final EditText et, String strdef) {

        if (et != null && isValid("" + et.getText())) {

            return "" + et.getText();
        } else {

            return strdef;
        }
    }


    /**
     * Same rule as the two-argument form, with an empty default.
     */
    public String defString(final EditText et) {

        String strdef = "";
        if (et != null && isValid("" + et.getText())) {

            return "" + et.getText();
        } else {

            return strdef;
        }
    }

    /**
     * Sets strval, or strdef only when strval is null. Blank strval is set as is, and a null view
     * is skipped.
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

    /**
     * The same rules as the TextView forms, chosen when the argument's static type is EditText.
     */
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
     * Maps null to an empty string and returns any other value unchanged, blank text included.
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
     * Only null falls back to str_def. An empty or blank str is returned unchanged.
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

    public class ViewHolder extends RecyclerView.ViewHolder {

        private PercentRelativeLayout answerChoiceRlay;
        private CheckBox answerCtxv;
        private DeviceFitTextView answerChoiceDtxv;
        private CustomEditText answer_choice_cedt;
        private CustomEditText answer_label_dtxv;
        private ImageView answer_label_imagethump;
        private DeviceFitTextView txtv_description_label;


        public ViewHolder(View itemView) {
            super(itemView);

            answerChoiceRlay = (PercentRelativeLayout) itemView.findViewById(R.id.answer_choice_rlay);
            answerCtxv = (CheckBox) itemView.findViewById(R.id.answer_ctxv);
            answerChoiceDtxv = (DeviceFitTextView) itemView.findViewById(R.id.answer_choice_dtxv);
            answer_choice_cedt = (CustomEditText) itemView.findViewById(R.id.answer_choice_cedt);
            answer_label_imagethump = (ImageView) itemView.findViewById(R.id.answer_label_imagethump);
            txtv_description_label = (DeviceFitTextView) itemView.findViewById(R.id.txtv_description_label);
            // Rows start with the quantity field gone and the thumbnail invisible, and binding
            // shows them as needed. The field's keyboard offers a Done action and plain text
            // input.
            answer_choice_cedt.setVisibility(View.GONE);
            answer_label_imagethump.setVisibility(View.INVISIBLE);
            answer_choice_cedt.setImeOptions(EditorInfo.IME_ACTION_DONE);
            answer_choice_cedt.setRawInputType(InputType.TYPE_CLASS_TEXT);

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
