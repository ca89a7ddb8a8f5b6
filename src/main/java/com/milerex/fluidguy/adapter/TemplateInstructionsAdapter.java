/*
 * A RecyclerView adapter that lists template categories as rows with a title and a check mark, and
 * lets the user select one of them. The selected field links the click listener, the bind code and
 * getCheckedList: a click stores the row index and rebinds every row, and getCheckedList returns
 * the item at that index. A row with no item at a non-zero position gets the view type
 * VIEW_TYPE_LOADING, which makes onCreateViewHolder build a progress-bar holder in place of a
 * category row. The isValid, defString and defSetText helpers turn null or blank values into
 * defaults, so binding code can pass them values that may be missing.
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

public class TemplateInstructionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type used for rows with no item behind them; onCreateViewHolder maps it to the loading
     * layout.
     */
    private final int VIEW_TYPE_LOADING = -1;
    /**
     * Set by each constructor, to the list size or to the caller's count in the three-argument
     * form; getItemCount reads resultlist, not this field.
     */
    public int totalcount = 0;
    public ArrayList<MTemplateCategory.Results> resultlist;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Index of the one selected row, or -1 when none is selected. The row click listener writes
     * it, and binding and getCheckedList read it.
     */
    private int selected = -1;

    public TemplateInstructionsAdapter(Context context) {
        this.context = context;
        resultlist = new ArrayList<>();
        totalcount = 0;
        layoutInflater = LayoutInflater.from(context);
    }

    public TemplateInstructionsAdapter(Context context, ArrayList<MTemplateCategory.Results> list) {
        this.context = context;
        this.resultlist = list;
        // A null list and an empty list both give 0.
        totalcount = isValid(resultlist) ? resultlist.size() : 0;
        layoutInflater = LayoutInflater.from(context);
    }

    public TemplateInstructionsAdapter(Context context, ArrayList<MTemplateCategory.Results> list,
                                       int totalCount) {
        this.context = context;
        this.resultlist = list;
        totalcount = totalCount;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Default holder. The branches below replace it: -1 gives the loading layout, and any
        // value of 0 or more gives a fresh category row.
        View view = LayoutInflater.from(context).inflate(R.layout.rcv_item_template_category, parent, false);
        RecyclerView.ViewHolder vh = new ViewHolder(view);
        if (viewType == VIEW_TYPE_LOADING) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_loading_item, parent, false);
            vh = new LoadingViewHolder(view);
        } else if (viewType >= 0) {
            view = LayoutInflater.from(context).inflate(R.layout.rcv_item_template_category, parent, false);
            vh = new ViewHolder(view);
        }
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
                LogUtils.LOGD("exception", "QsAddTemplateCategoryAdapter onBindViewHolder " + e.getMessage());
            }
        }
    }

    private void setViewholder(final ViewHolder holder, final int position) {
        try {
            // getItem can return null, and then this row is not bound at all.
            MTemplateCategory.Results res = getItem(position);
            if (isValid(res)) {
                defSetText(holder.shareTemplateCateDtxv, res.getTitle());
                // Every bind sets both the check state and the colour. This matters because a
                // holder keeps whatever state it was last given.
                if (selected == position) {
                    holder.shareCtxv.setChecked(true);
                    holder.shareTemplateCateDtxv.setTextColor(context.getResources().getColor(R.color.fluidblue));
                } else {
                    holder.shareCtxv.setChecked(false);
                    holder.shareTemplateCateDtxv.setTextColor(context.getResources().getColor(R.color.black));
                }

                holder.shareRlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured when the row is bound. notifyDataSetChanged rebinds
                        // every row, so clicking row 2 while row 0 is selected unchecks 0 and
                        // checks 2.
                        selected = position;
                        notifyDataSetChanged();
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "QsAddTemplateCategoryAdapter setViewholder " + position + " e  " + e.getMessage());
        }
    }

    public MTemplateCategory.Results getItem(int pos) {
        // Returns null when the list is null or empty; otherwise the index test in isValid(list,
        // pos) decides.
        return isValid(resultlist, pos) ? resultlist.get(pos) : null;
    }

    @Override
    public int getItemCount() {
        // A null list gives a count of 0, the same as getSize.
        return (resultlist != null) ? resultlist.size() : 0;
    }

    public long getSize() {
        return isValid(resultlist) ? resultlist.size() : 0;
    }

    /**
     * Gives an empty list when selected is -1, otherwise a one-element list. That element is null
     * if getItem finds no item at the selected index.
     */
    public ArrayList<MTemplateCategory.Results> getCheckedList() {
        ArrayList<MTemplateCategory.Results> list = new ArrayList<>();
        try {
            if (selected >= 0) {
                list.add(getItem(selected));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 keeps type 0. Any other position uses its own index as the type, unless
        // getItem returns null there, which gives VIEW_TYPE_LOADING. Since types differ per index,
        // RecyclerView reuses a holder only for the same position.
        return (position == 0) ? position : (getItem(position) == null) ? VIEW_TYPE_LOADING : position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private DeviceFitTextView shareTemplateCateDtxv;
        private CheckedTextView shareCtxv;
        private PercentRelativeLayout shareRlay;

        public ViewHolder(View view) {
            super(view);
            shareRlay = view.findViewById(R.id.share_rlay);
            shareTemplateCateDtxv = view.findViewById(R.id.share_template_cate_dtxv);
            shareCtxv = view.findViewById(R.id.share_ctxv);
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Posts to BusProvider's bus through a main-looper Handler, so the post runs on the main
     * thread whichever thread calls this.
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
    public Boolean isValid(List list) {
        return (list != null) ? (list.size() > 0) : false;
    }

    public Boolean isValid(List list, int pos) {
        return isValid(list) ? (list.size() >= pos) : false;
    }

    /**
     * Overload resolution picks this for arguments declared as neither List nor String, such as
     * the Results and TextView checks here, and it only tests for null.
     */
    public Boolean isValid(Object str) {
        return str != null;
    }

    /**
     * A string made only of spaces counts as invalid, just like null.
     */
    public Boolean isValid(String str) {
        return (str != null) ? (!str.trim().equalsIgnoreCase("")) : false;
    }

    public String defString(EditText et, String str) {
        // Returns the field's text if it is not blank after trimming, otherwise the fallback str.
        return (et != null && isValid("" + et.getText())) ? "" + et.getText() : str;
    }

    public String defString(EditText et) {
        return (et != null && isValid("" + et.getText())) ? "" + et.getText() : "";
    }

    public void defSetText(TextView tv, String str, String strDeflt) {
        // Does nothing for a null view; a null str is shown as strDeflt.
        if (isValid(tv))
            tv.setText(defString(str, strDeflt));
    }

    public void defSetText(TextView tv, String str) {
        if (isValid(tv))
            tv.setText(defString(str));
    }

    /**
     * Behaves like the TextView overload and is chosen when the argument is declared as EditText.
     */
    public void defSetText(EditText et, String str, String strDeflt) {
        if (isValid(et))
            et.setText(defString(str, strDeflt));
    }

    public void defSetText(EditText et, String str) {
        if (isValid(et))
            et.setText(defString(str));
    }

    public String defString(String str) {
        // Maps null to an empty string so the setText calls above never receive null.
        return (str != null) ? str : "";
    }

    public String defString(String str, String str2) {
        return (str != null) ? str : str2;
    }


}
