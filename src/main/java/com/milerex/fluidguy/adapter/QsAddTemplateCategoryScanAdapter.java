/*
 * Shows a product's question-template categories in a RecyclerView as checkable rows, where a tap
 * toggles each item's selected flag. onCreateViewHolder picks a loading or category layout from
 * the view type. onBindViewHolder passes category holders to setViewholder, which reads the item
 * through getItem and sets the check mark and text colour from its flag. Selection is stored on
 * the model objects, so getCheckedList later returns the ones the user ticked. The isValid,
 * defString and defSetText helpers supply the null and empty checks used while binding.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.model.ProductDetail;

import java.util.ArrayList;
import java.util.List;

public class QsAddTemplateCategoryScanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Backing list, held by reference. Row taps change its elements' selected flags, and
     * getCheckedList reads them back.
     */
    public ArrayList<ProductDetail.QuestionTemplateCategory> resultlist;
    public int totalcount = 0;
    /**
     * Returned by getItemViewType for a non-zero position with no item. Every data position uses
     * its own non-negative index.
     */
    private final int VIEW_TYPE_LOADING = -1;
    private LayoutInflater layoutInflater;

    /**
     * The only constructor. totalcount becomes the list size, or zero for a null or empty list.
     */
    public QsAddTemplateCategoryScanAdapter(Context context, ArrayList<ProductDetail.QuestionTemplateCategory> resultlist) {

        this.context = context;
        this.resultlist = resultlist;
        this.totalcount = isValid(resultlist) ? resultlist.size() : 0;
        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = null;
        View v;
        // This default holder is what remains when viewType is below zero but is not the loading
        // type.
        vh = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rcv_item_template_category, parent, false));
        if (viewType == VIEW_TYPE_LOADING) {
            v = LayoutInflater.from(context).inflate(R.layout.layout_loading_item, parent, false);
            vh = new LoadingViewHolder(v);
        } else if (viewType >= 0) {
            v = LayoutInflater.from(context).inflate(R.layout.rcv_item_template_category, parent, false);
            vh = new ViewHolder(v);
        }


        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder != null) {
            try {

                if (holder instanceof LoadingViewHolder) {

                    LoadingViewHolder vh = (LoadingViewHolder) holder;
                    // Only the progress bar is configured; this loading holder has no text view to
                    // fill.
                    vh.progressBar.setIndeterminate(true);

                } else if (holder instanceof ViewHolder) {

                    setViewholder((QsAddTemplateCategoryScanAdapter.ViewHolder) holder, position);
                }

            } catch (Exception e) {
                // Exceptions during binding are logged and swallowed, leaving the row as it was.
                LogUtils.LOGD("exception", "QsAddTemplateCategoryAdapter onBindViewHolder " + e.getMessage());

            }
        }


    }

    private void setViewholder(ViewHolder holder, final int position) {
        try {

            final ViewHolder vh = holder;
            // getItem returns null for a null or empty list, and the whole body is then skipped.
            final ProductDetail.QuestionTemplateCategory object = getItem(position);


            if (isValid(object)) {

                defSetText(vh.shareTemplateCateDtxv, object.getTitle());

                // Both branches set both views because a recycled holder keeps the previous row's
                // check state and colour.
                if (object.getSelected()) {
                    vh.shareCtxv.setChecked(true);
                    vh.shareTemplateCateDtxv.setTextColor(context.getResources().getColor(R.color.fluidblue));

                } else {

                    vh.shareCtxv.setChecked(false);
                    vh.shareTemplateCateDtxv.setTextColor(context.getResources().getColor(R.color.black));
                }

                // Every category row gets a listener, since this holder always looks up
                // share_rlay.
                vh.shareRlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Flips the flag on the model object itself, so it survives recycling and
                        // shows up in getCheckedList. notifyDataSetChanged then rebinds every
                        // visible row from the flags.
                        object.setSelected(!object.getSelected());
                        if (object.getSelected()) {
                            vh.shareCtxv.setChecked(true);
                            vh.shareTemplateCateDtxv.setTextColor(context.getResources().getColor(R.color.fluidblue));

                        } else {

                            vh.shareCtxv.setChecked(false);
                            vh.shareTemplateCateDtxv.setTextColor(context.getResources().getColor(R.color.black));
                        }
                        notifyDataSetChanged();

                    }
                });
            }

        } catch (Exception e) {

            LogUtils.LOGD("exception", "QsAddTemplateCategoryAdapter setViewholder " + position + " e  " + e.getMessage());

        }
    }


    /**
     * Returns null when the list is null or empty, so callers must check the result.
     */
    public ProductDetail.QuestionTemplateCategory getItem(int pos) {
        if (isValid(resultlist, pos)) {
            return resultlist.get(pos);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // Like getSize, a null list counts as empty.
        return resultlist != null ? resultlist.size() : 0;
    }

    /**
     * Uses the position as the id, so an item's id changes when the items before it change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Same count as getItemCount, but returned as a long.
     */
    public long getSize() {
        if (isValid(resultlist)) {
            return resultlist.size();
        }
        return 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private CheckedTextView shareCtxv;
        private DeviceFitTextView shareTemplateCateDtxv;
        private PercentRelativeLayout shareRlay;

        public ViewHolder(View itemView) {
            super(itemView);
            this.shareRlay = (PercentRelativeLayout) itemView.findViewById(R.id.share_rlay);
            this.shareTemplateCateDtxv = (DeviceFitTextView) itemView.findViewById(R.id.share_template_cate_dtxv);
            this.shareCtxv = (CheckedTextView) itemView.findViewById(R.id.share_ctxv);
        }
    }

    /**
     * Returns a new list of the elements whose selected flag is set, in list order, holding the
     * same objects as the adapter. A null or empty list gives an empty result. An exception ends
     * the scan and returns what was collected so far.
     */
    public ArrayList<ProductDetail.QuestionTemplateCategory> getCheckedList() {

        // This local list shadows the field, so the loop reads the field through this.
        ArrayList<ProductDetail.QuestionTemplateCategory> resultlist = new ArrayList<>();
        try {
            if (isValid(this.resultlist)) {

                for (ProductDetail.QuestionTemplateCategory object : this.resultlist) {
                    if (object.getSelected()) {

                        resultlist.add(object);

                    }
                }
            }

        } catch (Exception e) {

        }
        return resultlist;
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);

            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

        }
    }

    /**
     * Position 0 is always a data type. Any other position for which getItem returns null becomes
     * the loading type.
     */
    @Override
    public int getItemViewType(int pos) {

        int viewtype = pos;

        if (pos != 0 && getItem(pos) == null) {

            viewtype = VIEW_TYPE_LOADING;

        }

        return viewtype;
    }


    /**
     * Posts through a main-looper Handler so bus subscribers receive the event on the main thread,
     * whichever thread calls this.
     */
    void postEventOnMainThread(final Object event) {
        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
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
    public Boolean isValid(List object) {

        if (object != null) {
            if (object.size() > 0) {
                return true;

            } else {
                return false;

            }

        } else {

            return false;

        }
    }

    /**
     * True when the list is non-empty and pos is at most its size.
     */
    public Boolean isValid(List object, int pos) {

        if (isValid(object)) {
            if (object.size() >= pos) {
                return true;

            } else {
                return false;

            }

        } else {

            return false;

        }
    }

    public Boolean isValid(Object object) {

        if (object != null) {
            return true;

        } else {

            return false;

        }
    }

    /**
     * Whitespace-only strings count as invalid; for example, "  " trims to "" and returns false.
     */
    public Boolean isValid(String object) {

        if (object != null) {
            return !object.trim().equalsIgnoreCase("");

        } else {

            return false;

        }
    }

    /**
     * Concatenating with "" turns the Editable into a String, so the String overload of isValid is
     * chosen. A null field or blank text yields defaultval; otherwise the untrimmed text is
     * returned.
     */
    public String defString(EditText editText, String defaultval) {
        String strval = "";
        if ((editText != null) && (isValid(strval + editText.getText()))) {
            strval = strval + editText.getText();

        } else {
            strval = defaultval;
        }


        return strval;
    }

    public String defString(EditText editText) {
        String strval = "";
        if ((editText != null) && (isValid(strval + editText.getText()))) {
            strval = strval + editText.getText();

        }

        return strval;
    }

    /**
     * This resolves to the Object overload of isValid, so only a null view is skipped. A null text
     * is replaced by defaultval.
     */
    public void defSetText(TextView textView, String text, String defaultval) {
        if ((isValid(textView))) {

            textView.setText(defString(text, defaultval));
        }

    }

    public void defSetText(TextView textView, String text) {
        if ((isValid(textView))) {

            textView.setText(defString(text));
        }

    }

    public void defSetText(EditText editText, String text, String defaultval) {
        if ((isValid(editText))) {

            editText.setText(defString(text, defaultval));
        }

    }

    public void defSetText(EditText editText, String text) {
        if ((isValid(editText))) {

            editText.setText(defString(text));
        }

    }

    /**
     * Unlike the EditText forms, this keeps whitespace-only strings and only maps null to "".
     */
    public String defString(String strval) {
        if ((strval != null)) {
            return strval;

        } else {
            return "";
        }


    }

    public String defString(String strval, String defaultval) {
        if ((strval != null)) {
            return strval;

        } else {
            return defaultval;
        }


    }

}
