/*
 * Shows library categories in either a grid-style or a list-style layout and opens a detail screen
 * for the tapped category. The view mode is fixed per adapter and returned as the view type for
 * every position, so one adapter never mixes the two layouts. Binding goes through setViewholder,
 * which uses the null-tolerant isValid, defString and defSetText helpers, so a missing item or
 * text leaves a row unset or blank. A tap hands the category to LibraryCateDetailActivity through
 * a static field and passes the shareToChat flag as an intent extra.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.activity.LibraryCateDetailActivity;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.model.MLibCategoryRoot;

import java.util.ArrayList;
import java.util.List;

public class LIbCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_LOADING=-1;
    private final LayoutInflater layoutInflater;
    public ArrayList<MLibCategoryRoot.Categories> resultlist;
    private final Context context;
    /**
     * Public and only written in this class; a constructor given a null or empty list stores 0
     * here.
     */
    public int totalcount = 0;

    /**
     * Returned unchanged by getItemViewType for every position.
     */
    private int viewMode = 0;
    /**
     * Only forwarded as the shareToChat intent extra when a row is tapped; it stays false unless a
     * constructor taking it is used.
     */
    private boolean shareToChat =false;

    /**
     * The constructors taking viewMode differ only in whether a list and shareToChat are supplied;
     * without a list an empty ArrayList is created, so the adapter starts with no rows.
     */
    public LIbCategoryAdapter(Context context, int viewMode) {
        this.context=context;
        resultlist=new ArrayList<>();
        totalcount = 0;
        layoutInflater=(LayoutInflater.from(context));
        this.viewMode = viewMode;

    }

    public LIbCategoryAdapter(Context context, int viewMode, ArrayList<MLibCategoryRoot.Categories> resultlist) {
        this.context=context;
        this.resultlist=resultlist;
        // isValid is false for both null and empty lists, so either gives 0, while a list of 4
        // gives 4.
        totalcount= isValid(resultlist) ? resultlist.size() : 0;
        layoutInflater=(LayoutInflater.from(context));
        this.viewMode = viewMode;


    }

    public LIbCategoryAdapter(Context context, int viewMode, ArrayList<MLibCategoryRoot.Categories> resultlist, boolean shareToChat) {
        this.context=context;
        this.resultlist=resultlist;
        totalcount= isValid(resultlist) ? resultlist.size() : 0;
        layoutInflater=(LayoutInflater.from(context));
        this.viewMode = viewMode;
        this.shareToChat=shareToChat;

    }

    public LIbCategoryAdapter(Context context, int viewMode, boolean shareToChat) {
        this.context=context;
        resultlist=new ArrayList<>();
        totalcount = 0;
        layoutInflater=(LayoutInflater.from(context));
        this.viewMode = viewMode;
        this.shareToChat=shareToChat;
    }

    /**
     * This constructor and the next leave viewMode at 0, and onCreateViewHolder inflates the
     * grid-style layout for 0.
     */
    public LIbCategoryAdapter(Context context, ArrayList<MLibCategoryRoot.Categories> resultlist, int totalcount) {
        this.context=context;
        this.resultlist=resultlist;
        this.totalcount = totalcount;
        layoutInflater= LayoutInflater.from(context);
    }

    public LIbCategoryAdapter(Context context, ArrayList<MLibCategoryRoot.Categories> resultlist, int totalcount, boolean shareToChat) {
        this.context=context;
        this.resultlist=resultlist;
        this.totalcount = totalcount;
        layoutInflater= LayoutInflater.from(context);
        this.shareToChat=shareToChat;
    }

    /**
     * Ids equal positions, so an item's id changes whenever it moves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=null;

        // 2 selects the list-style item layout; 1 and any other value select the grid-style one.
        if (viewType == 2){
            view= LayoutInflater.from(context).inflate(R.layout.rcv_item_libcategory_list, parent, false);
        }else {
            view= LayoutInflater.from(context).inflate(R.layout.rcv_item_libcategory, parent, false);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            // onCreateViewHolder builds a ViewHolder in both of its branches, so these checks pass
            // for every holder it created; any exception during binding is logged rather than
            // thrown.
            if (holder != null) {
                if (holder instanceof ViewHolder) {
                    ViewHolder viewholder = (ViewHolder) holder;
                    setViewholder(viewholder, position);
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "LIbCategoryAdapter onBindViewHolder " + e.getMessage());
        }
    }

    private void setViewholder(final ViewHolder holder, final int position) {
        try {
            // getItem returns null for an empty list or an out-of-range position; binding is then
            // skipped and the recycled row keeps its earlier text and click listener.
            final MLibCategoryRoot.Categories results = getItem(position);
            if (isValid(results)) {

                // Category name set
                defSetText(holder.categoryDtxv, results.getCategory());

                // Category count by number of files
                defSetText(holder.category_count_dtxv, getCountstring(results.getCount()));

                /* Set onClick on category root layout (library category layout) */
                holder.categoryLlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The category is assigned to the static field before startActivity, so it
                        // is in place when the detail screen starts; each later tap replaces it.
                        LibraryCateDetailActivity.results = results;
                        Intent activityIntent = new Intent(context, LibraryCateDetailActivity.class);
                        activityIntent.putExtra("shareToChat", shareToChat);
                        context.startActivity(activityIntent);

                    }
                });
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "LIbCategoryAdapter setViewholder " + position + " e  " + e.getMessage());
        }
    }

    /**
     * A count of 5 gives "5 items", 1 gives "1 item", and 0 or any negative count gives "0 items".
     */
    private String getCountstring(long count) {
        String str = "";
        try {
            if (count > 1) {
                str = (count + " items");
            } else if (count == 1){
                str = (count + " item");
            } else {
                return "0 items";
            }
        } catch (Exception e) { }
        return str;
    }

    public MLibCategoryRoot.Categories getItem(int position){
        return isValid(resultlist, position) ? resultlist.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // Row count is resultlist.size(), not totalcount; a null list passed to a constructor
        // counts as empty.
        return resultlist != null ? resultlist.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return viewMode;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private final RelativeLayout categoryLlay;
        private final RelativeLayout categoryRlay;
        private final DeviceFitImageView categoryDimv;
        private final DeviceFitTextView categoryDtxv;
        private final DeviceFitTextView category_count_dtxv;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);
            categoryLlay = itemView.findViewById(R.id.category_llay);
            categoryRlay = itemView.findViewById(R.id.category_rlay);
            categoryDimv = itemView.findViewById(R.id.category_dimv);
            categoryDtxv = itemView.findViewById(R.id.category_dtxv);
            category_count_dtxv = itemView.findViewById(R.id.category_count_dtxv);
        }
    }

    /**
     * Queues the post on a Handler bound to the main Looper, so BusProvider's post runs on the UI
     * thread whatever thread calls this, after the current main-thread work finishes.
     */
    void postEventOnMainThread(final Object event){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }

    /**
     * True only for a non-null list with at least one element; the two-argument form adds 0 <=
     * position < size, so position 3 in a 3-element list is invalid.
     */
    public Boolean isValid(List list) {
        return (list != null) ? ((list.size() > 0) ? true : false) : false;
    }

    public Boolean isValid(List list, int position) {
        return (isValid(list) ? ((position >= 0 && list.size() > position) ? true : false) : false);
    }

    /**
     * Overload resolution picks this for arguments that are neither String nor List, such as a
     * Categories item or a TextView; Strings go to the trimmed check below, where "  " is invalid.
     */
    public Boolean isValid(Object object) {
        return (object != null);
    }

    public Boolean isValid(String string) {
        return (string != null) ? !string.trim().equalsIgnoreCase("") : false;
    }

    /**
     * The Editable is turned into a String by concatenation; empty or whitespace-only input
     * returns message. Unlike defString(String, String), which replaces only null, whitespace here
     * counts as missing.
     */
    public String defString(EditText object, String message) {
        return (isValid(object) ? (isValid(object.getText() + "") ? (object.getText() + "") :
                message) : message);
    }

    public String defString(EditText object) {
        return (isValid(object) ? (isValid(object.getText() + "") ? (object.getText() + "") :
                "") : "");
    }

    public void defSetText(TextView object, String object2, String message) {
        if (isValid(object)) {
            object.setText(defString(object2, message));
        }
    }

    public void defSetText(TextView object, String object2) {
        if (isValid(object)) {
            object.setText(defString(object2));
        }
    }

    /**
     * EditText is a TextView, so a call with an EditText-typed argument picks these more specific
     * overloads; the resulting setText is the same.
     */
    public void defSetText(EditText object, String object2, String message) {

        if (isValid(object)) {
            object.setText(defString(object2, message));
        }
    }

    public void defSetText(EditText object, String object2) {

        if (isValid(object)) {
            object.setText(defString(object2));
        }
    }

    /**
     * Only null is replaced; an empty or blank string is returned as it is.
     */
    public String defString(String string) {
        return ((string != null) ? (string) : "");
    }

    public String defString(String string, String message) {
        return ((string != null) ? (string) : message);
    }
}
