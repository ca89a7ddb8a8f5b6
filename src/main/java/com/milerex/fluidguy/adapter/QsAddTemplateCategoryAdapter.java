/*
 * Shows template categories in a RecyclerView in one of two modes: checkable rows, where a tap
 * toggles the item's selected flag, or read-only dashboard rows that also list the item's
 * categories. onCreateViewHolder picks a layout from the view type and the dashboard flag.
 * onBindViewHolder passes category holders to setViewholder, which reads the item through getItem
 * and sets the title, check mark and text colour from its selected flag. Selection is stored on
 * the model objects themselves, so getCheckedList later collects whatever the rows toggled. The
 * isValid, defString and defSetText helpers supply the null and empty checks used while binding.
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
import com.milerex.fluidguy.model.MTemplateCategory;

import java.util.ArrayList;
import java.util.List;

public class QsAddTemplateCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Backing list, held by reference. Toggles in setViewholder write into its elements, and
     * getCheckedList reads them back.
     */
    public ArrayList<MTemplateCategory.Results> resultlist;
    /**
     * Each constructor sets this to the list size (zero for a null or empty list), except the
     * four-argument form, which takes the caller's count.
     */
    public int totalcount = 0;
    /**
     * Returned by getItemViewType for a non-zero position with no item. Every data position
     * returns its own index, which is never negative.
     */
    private final int VIEW_TYPE_LOADING = -1;
    private LayoutInflater layoutInflater;
    /**
     * The ViewHolder constructor reads this to decide whether to look up the clickable row or the
     * categories text, so it must be final before the first holder is built. Only the
     * three-argument constructor can set it true.
     */
    private boolean isDashboard;

    public QsAddTemplateCategoryAdapter(Context context, ArrayList<MTemplateCategory.Results> resultlist) {
        this.isDashboard = false;
        this.context = context;

        this.resultlist = resultlist;
        this.totalcount = isValid(resultlist) ? resultlist.size() : 0;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Sets isDashboard after the shared setup. Holders are only built later in onCreateViewHolder,
     * so they see the final value.
     */
    public QsAddTemplateCategoryAdapter(Context context, ArrayList<MTemplateCategory.Results> resultlist, boolean isDashboard) {
        this.isDashboard = false;
        this.context = context;

        this.resultlist = resultlist;
        this.totalcount = isValid(resultlist) ? resultlist.size() : 0;
        layoutInflater = LayoutInflater.from(context);
        this.isDashboard = isDashboard;
    }

    /**
     * Starts with an empty, non-null list, so the size checks return zero.
     */
    public QsAddTemplateCategoryAdapter(Context context) {
        this.isDashboard = false;
        this.context = context;
        this.resultlist = new ArrayList<>();
        this.totalcount = 0;
        layoutInflater = LayoutInflater.from(context);
    }


    /**
     * Takes totalcount as given instead of deriving it from the list size.
     */
    public QsAddTemplateCategoryAdapter(Context context, ArrayList<MTemplateCategory.Results> resultlist, int totalcount) {
        this.isDashboard = false;
        this.context = context;

        this.resultlist = resultlist;
        this.totalcount = totalcount;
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

        // Dashboard mode overrides both earlier choices, including the loading holder, with the
        // dashboard layout.
        if (isDashboard) {
            v = LayoutInflater.from(context).inflate(R.layout.item_dashboard_template, parent, false);
            vh = new ViewHolder(v);

        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder != null) {
            // Exceptions during binding are logged and swallowed, so the row keeps whatever it
            // showed before.
            try {
                if (holder instanceof LoadingViewHolder) {
                    LoadingViewHolder vh = (LoadingViewHolder) holder;
                    vh.progressBar.setIndeterminate(true);
                    vh.loading_dtxv.setText(context.getString(R.string.loading));
                } else if (holder instanceof ViewHolder) {

                    setViewholder((ViewHolder) holder, position);
                }

            } catch (Exception e) {
                LogUtils.LOGD("exception", "QsAddTemplateCategoryAdapter onBindViewHolder " + e.getMessage());

            }
        }


    }

    private void setViewholder(ViewHolder holder, final int position) {
        try {

            final ViewHolder vh = holder;
            // getItem returns null for a null or empty list, and the whole body is then skipped
            // for that position.
            final MTemplateCategory.Results object = getItem(position);
            if (isValid(object)) {
                // A null title is shown as an empty string.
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

                if (!isDashboard) {
                    vh.shareRlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Flips the flag on the model object itself, so the choice survives
                            // recycling and is seen by getCheckedList. notifyDataSetChanged then
                            // rebinds every visible row from the flags.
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
                } else {

                    // Puts a comma after each category; for example, ["A", "B"] gives "in A,B,".
                    // With no categories, the text view is left unchanged.
                    String tem = "";
                    if (isValid(resultlist.get(position).getCategories())) {
                        for (String ap : resultlist.get(position).getCategories()) {

                            tem = tem + ap + ",";

                        }
                    }
                    if (!tem.isEmpty()) {
                        vh.text_categories.setText("in " + tem);

                    }

                }

            }

        } catch (Exception e) {

            LogUtils.LOGD("exception", "QsAddTemplateCategoryAdapter setViewholder " + position + " e  " + e.getMessage());

        }
    }


    /**
     * Returns null when the list is null or empty, so callers must check the result.
     */
    public MTemplateCategory.Results getItem(int pos) {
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


    /**
     * Looks up either the clickable row container or the categories text, depending on
     * isDashboard. The other field stays null, which is why setViewholder only touches shareRlay
     * outside dashboard mode.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final CheckedTextView shareCtxv;
        private final DeviceFitTextView shareTemplateCateDtxv;
        private PercentRelativeLayout shareRlay;
        private TextView text_categories;

        public ViewHolder(View itemView) {
            super(itemView);
            if (!isDashboard) {
                this.shareRlay = (PercentRelativeLayout) itemView.findViewById(R.id.share_rlay);
            } else {
                this.text_categories = itemView.findViewById(R.id.text_categories);
            }
            this.shareTemplateCateDtxv = (DeviceFitTextView) itemView.findViewById(R.id.share_template_cate_dtxv);
            this.shareCtxv = (CheckedTextView) itemView.findViewById(R.id.share_ctxv);
        }
    }

    /**
     * Builds a new list of the elements whose selected flag is set, in list order; these are the
     * same objects the adapter holds. A null or empty backing list gives an empty result. An
     * exception stops the scan and returns whatever was collected so far.
     */
    public ArrayList<MTemplateCategory.Results> getCheckedList() {

        // This local list shadows the field, so the loop reads the field through this.
        ArrayList<MTemplateCategory.Results> resultlist = new ArrayList<>();
        try {
            if (isValid(this.resultlist)) {

                for (MTemplateCategory.Results object : this.resultlist) {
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
        private final TextView loading_dtxv;

        public LoadingViewHolder(View view) {
            super(view);

            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
            this.loading_dtxv = (TextView) view.findViewById(R.id.loading_dtxv);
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
    public Boolean isValid(List object) {

        if (object != null) {
            return object.size() > 0;

        } else {

            return false;

        }
    }

    /**
     * True when the list is non-empty and pos is at most its size.
     */
    public Boolean isValid(List object, int pos) {

        if (isValid(object)) {
            return object.size() >= pos;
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

    /**
     * Same as the two-argument form, but with "" as the default.
     */
    public String defString(EditText editText) {
        String strval = "";
        if ((editText != null) && (isValid(strval + editText.getText()))) {
            strval = strval + editText.getText();

        }

        return strval;
    }

    /**
     * This resolves to the Object overload of isValid, so it only skips a null view. A null text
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
