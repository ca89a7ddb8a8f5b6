/*
 * Shows a list of customers as selectable rows for a RecyclerView, with a name, a checkbox and an
 * avatar image for each. The constructor clears every item's selection flag and copies the items
 * into a private snapshot. filter() rebuilds the visible list from that snapshot. Selection is
 * stored on the item objects themselves, so it survives filtering, and click handlers flip it
 * directly. getSelected() and getCheckedList() read the flags back from the visible list only.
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
import com.milerex.fluidguy.model.Customers;
import com.milerex.fluidguy.model.Users;
import com.milerex.fluidguy.service.NetworkService;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RepSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_LOADING = -1;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * This is the caller's own list instance, not a copy, so filter() and the clear/refill steps
     * also change the list the caller holds.
     */
    public ArrayList<Customers.Results> resultlist;
    /**
     * Unfiltered snapshot taken once in the constructor; filter() always rebuilds from it, so
     * items added to resultlist afterwards are lost on the next filter call.
     */
    private ArrayList<Customers.Results> originalList;
    /**
     * Counted once at construction and not updated by filter().
     */
    public int totalcount = 0;
    HashSet<Users.Results> hashSet = new HashSet<>();

    /**
     * A null list is accepted: originalList stays empty, totalcount becomes 0, and getItemCount()
     * reports 0.
     */
    public RepSelectorAdapter(Context context, ArrayList<Customers.Results> resultlist){
        this.context =context;
        this.resultlist =resultlist;
        originalList = new ArrayList<>();
        if(resultlist!=null){
            for(int i=0;i<this.resultlist.size();i++){
                this.resultlist.get(i).setSelected(false);
            }
            originalList.addAll(resultlist);
        }
        totalcount = isValid(resultlist) ?resultlist.size():0;
        this.layoutInflater= LayoutInflater.from(context);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private PercentRelativeLayout shareRlay;
        private CircleImageView userDimv;
        private DeviceFitTextView shareUserDtxv,share_user_company_name;
        private CheckedTextView shareCtxv;

        public ViewHolder(View view) {
            super(view);

            shareRlay = (PercentRelativeLayout) view.findViewById(R.id.share_rlay);
            userDimv = (CircleImageView) view.findViewById(R.id.user_dimv);
            shareUserDtxv = (DeviceFitTextView)view.findViewById(R.id.share_user_dtxv);
            shareCtxv = (CheckedTextView)view.findViewById(R.id.share_ctxv);
            share_user_company_name=(DeviceFitTextView)view.findViewById(R.id.share_user_company_name);
        }
    }


    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        private DeviceFitTextView loading_dtxv;
        public ProgressBar progressBar;

        /**
         * Any failure finding or setting the views is swallowed, which leaves progressBar possibly
         * null; onBindViewHolder then catches the resulting exception.
         */
        public LoadingViewHolder(View view) {
            super(view);
            try {
                loading_dtxv = (DeviceFitTextView) view.findViewById(R.id.loading_dtxv);
                progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
                loading_dtxv.setText(R.string.loading_reps);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        LayoutInflater.from(context).inflate(R.layout.list_item_qs_add_share, parent, false);
        // Every view type other than VIEW_TYPE_LOADING, including the position numbers returned by
        // getItemViewType, gets a normal customer row.
        if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_loading_item, parent, false);
            vh = new LoadingViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.list_item_qs_add_share, parent, false);
            vh = new ViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            try {
                if (holder instanceof LoadingViewHolder) {
                    LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;
                    loadingHolder.progressBar.setIndeterminate(true);
                } else if (holder instanceof ViewHolder) {
                    ViewHolder mExpectedHolder = (ViewHolder) holder;
                    setViewholder(mExpectedHolder, position);
                }
            } catch (Exception e) {
                LogUtils.LOGD("exception",  "QsAddShareRcvAdapter onBindViewHolder "+ e.getMessage());
            }
        }
    }
    private void setViewholder(final ViewHolder holder, int position) {
        try {
            // getItem returns null for out-of-range positions, and such rows are simply not
            // filled.
            final Customers.Results object = getItem(position);
            if (isValid(object)) {
                initializeViews(object, holder);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception",  "QsAddShareRcvAdapter setViewholder "+position+" e  "+ e.getMessage());
        }
    }

    /**
     * Only items currently visible after filtering are changed; items hidden by filter() keep
     * their previous flag.
     */
    public void setAllSelected(boolean selected){
        if(resultlist!=null){
            for(int i=0;i<resultlist.size();i++){
                resultlist.get(i).setSelected(selected);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null when resultlist is null, otherwise the ids of the selected visible items,
     * possibly an empty list.
     */
    public ArrayList<String> getSelected(){
        ArrayList<String> result = null;
        if(resultlist!=null){
            result = new ArrayList<>();
            for(int i=0;i<resultlist.size();i++){
                if(resultlist.get(i).getSelected())
                    result.add(resultlist.get(i).get_id());
            }
        }
        return result;
    }

    /**
     * A null, empty or whitespace-only query restores the full snapshot. Otherwise matching is a
     * case-insensitive substring test on "first last", so "jo" keeps "John Smith" and "Sam Jones".
     */
    public void filter(String charText) {
        if (!isValid(charText)) {
            resultlist.clear();
            resultlist.addAll(originalList);
            notifyDataSetChanged();
            return;
        }

        resultlist.clear();
        for(int i = 0; i < originalList.size(); i++)
        {
            String fullName = originalList.get(i).getFname()+" "+originalList.get(i).getLname();
            if (fullName.toLowerCase().contains(charText.toLowerCase())) {
                resultlist.add(originalList.get(i));
            }
        }
        notifyDataSetChanged();
    }
    private void initializeViews(final Customers.Results object, final ViewHolder holder) {
        if (isValid(object)) {
            String stringName = object.getFname()+" "+object.getLname();
            holder.shareUserDtxv.setText(defString(stringName));
            // The checkbox must be set explicitly both ways, because recycled holders keep the
            // state of the row they showed last.
            if(object.getSelected()){
                holder.shareCtxv.setChecked(true);
            }else
                holder.shareCtxv.setChecked(false);
            holder.shareRlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag on the model object is the source of truth; notifyDataSetChanged
                    // then rebinds every row from the flags.
                    object.setSelected(!object.getSelected());
                    if(object.getSelected()){
                        holder.shareCtxv.setChecked(true);
                    }else
                        holder.shareCtxv.setChecked(false);
                    notifyDataSetChanged();

                }
            });
            LogUtils.LOGD("exception", " QASA object.getImage() "+ object.getImage());
            // A non-blank image value is treated as a path appended to GLOBAL_IMAGE_URL; null or
            // blank falls back to the default avatar, so a recycled view never keeps another
            // user's picture.
            if (isValid(object.getImage())){
                LogUtils.LOGD("exception", " QASA object.getImage() isvalid "+ object.getImage());
                Picasso.with(context).load(NetworkService.GLOBAL_IMAGE_URL + object.getImage()).placeholder(R.drawable.avatar_user).into(holder.userDimv);
            }else{
                LogUtils.LOGD("exception", " QASA object.getImage() not valid "+ object.getImage());
                Picasso.with(context).load(R.drawable.avatar_user).placeholder(R.drawable.avatar_user).into(holder.userDimv);
            }
        }
    }

    public long getSize(){
        return isValid(resultlist) ? resultlist.size():0;
    }

    /**
     * Like getSelected, this scans only the filtered list and returns full items; it never returns
     * null.
     */
    public ArrayList<Customers.Results> getCheckedList() {
        ArrayList<Customers.Results> items = new ArrayList<>();
        try {
            if (isValid(resultlist)) {
                for (Customers.Results item : resultlist) {
                    if (item.getSelected()) {
                        items.add(item);
                    }
                }
            }
        } catch (Exception e) {
        }
        return items;
    }
    public Customers.Results getItem(int position) {
        // Bounds are checked through isValid(list, size): with 5 items, position 4 returns the
        // item and position 5 returns null.
        return isValid(resultlist, position) ? resultlist.get(position) : null;
    }


    @Override
    public int getItemCount() {
        return resultlist != null ? resultlist.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, not item, so the same id points at a different customer after
        // filtering.
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Positions without an item are shown as a loading row
        if (position != 0 && getItem(position) == null) {
            return VIEW_TYPE_LOADING;
        }
        // Each real row reports its position as its view type; e.g. position 3 returns type 3,
        // which onCreateViewHolder inflates as a normal row.
        return position;
    }
    /**
     * Lets code running on any thread deliver a bus event, because the post is queued on the main
     * looper.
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
     * True only for a non-null list with at least one element.
     */
    public Boolean isValid(List list) {
        if(list!=null)
            return list.size()>0?true:false;
        return false;
    }
    /**
     * Despite the parameter name, "size" is used as an index: it is true when the list has more
     * than that many elements.
     */
    public Boolean isValid(List list, int size) {
        if(isValid(list))
            return list.size()>size?true:false;
        return false;
    }

    public Boolean isValid(Object object) {
        return object != null ? true : false;
    }

    /**
     * Whitespace-only strings count as invalid because the value is trimmed before comparing with
     * "".
     */
    public Boolean isValid(String str) {
        if (str != null)
            return !str.trim().equalsIgnoreCase("") ? true : false;
        return false;
    }
    public String defString(EditText editText, String defaultString) {
        // The editable's text is converted with +"", and the default is returned when that text is
        // blank or the view is null.
        return editText != null && isValid(editText.getText()+"") ? editText.getText()+"" : defaultString;
    }

    public String defString(EditText editText) {
        return editText != null && isValid(editText.getText()+"") ? editText.getText()+"" : "";
    }

    public void defSetText(TextView textView, String text, String defaultString) {
        // Null views are ignored; null text is replaced by the given default, while an empty
        // string is set as is.
        if(isValid(textView))
            textView.setText(defString(text,defaultString));
    }

    public void defSetText(TextView textView, String text) {
        if(isValid(textView))
            textView.setText(defString(text));
    }

    public void defSetText(EditText editText, String text, String defaultString) {
        if(isValid(editText))
            editText.setText(defString(text, defaultString));
    }

    public void defSetText(EditText editText, String text) {
        if(isValid(editText))
            editText.setText(defString(text));
    }

    /**
     * Only null is replaced; an empty or blank string is returned unchanged, unlike
     * isValid(String).
     */
    public String defString(String str) {
        return str != null ? str : "";
    }

    public String defString(String str, String defString) {
        return str != null ? str : defString;
    }
}
