/*
 * Shows library subcategories in a RecyclerView, each row with the category name and an item-count
 * label, and opens the subcategory detail screen when a row is tapped. The viewMode fixed at
 * construction is returned as the view type for every position, and onCreateViewHolder turns it
 * into one of two row layouts. Binding runs onBindViewHolder → setViewholder → getItem. The
 * defSetText/defString and isValid helpers replace null text with empty or fallback strings. The
 * list passed to a constructor becomes the adapter's own list, so later changes the caller makes
 * to it appear after a notify call.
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
import com.milerex.fluidguy.activity.LibrarySubCateDetailActivity;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.model.MLibCategoryRoot;

import java.util.ArrayList;
import java.util.List;

public class LibSubCategoryAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and shared by reference with whoever passed it in; getItemCount reads its size
     * directly.
     */
    public ArrayList<MLibCategoryRoot.Subcategories> resultlist;
    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Holds the caller's total where a constructor takes one. Otherwise it is the list size, or 0
     * for a null or empty list.
     */
    public int totalcount = 0;
    private final int VIEW_TYPE_LOADING = -1;
    /**
     * Returned by getItemViewType for every row: 2 selects the list row layout, and 1 or any other
     * value selects rcv_item_libcategory.
     */
    private final int viewMode;
    /**
     * Sent to the detail screen as the "shareToChat" extra; it stays false unless a constructor
     * that takes it sets it.
     */
    private boolean shareToChat;

    /**
     * Starts with an empty list of its own, so rows appear once resultlist is filled and the
     * adapter is notified.
     */
    public LibSubCategoryAdapter(Context Context, int viewMode) {
        this.context = Context;
        resultlist = new ArrayList<MLibCategoryRoot.Subcategories>();
        totalcount = 0;
        layoutInflater = LayoutInflater.from(Context);
        this.viewMode = viewMode;
    }

    public LibSubCategoryAdapter(Context Context, int viewMode, boolean shareToChat) {
        this.context = Context;
        resultlist = new ArrayList<MLibCategoryRoot.Subcategories>();
        totalcount = 0;
        layoutInflater = LayoutInflater.from(Context);
        this.viewMode = viewMode;
        this.shareToChat = shareToChat;
    }

    /**
     * Stores results as is; totalcount becomes its size (e.g. 4 for four entries) and 0 when
     * results is null or empty.
     */
    public LibSubCategoryAdapter(Context Context, int viewMode, ArrayList<MLibCategoryRoot.Subcategories> results) {
        this.context = Context;
        this.resultlist = results;
        totalcount = isValid(results) ? results.size() : 0;
        layoutInflater = LayoutInflater.from(Context);
        this.viewMode = viewMode;
    }

    /**
     * total is taken as given and is not checked against results.size().
     */
    public LibSubCategoryAdapter(Context Context, int viewMode, ArrayList<MLibCategoryRoot.Subcategories> results, int total) {
        this.context = Context;
        this.resultlist = results;
        this.totalcount = total;
        layoutInflater = LayoutInflater.from(Context);
        this.viewMode = viewMode;
    }

    public LibSubCategoryAdapter(Context Context, int viewMode, ArrayList<MLibCategoryRoot.Subcategories> results, int total,boolean shareToChat) {
        this.context = Context;
        this.resultlist = results;
        this.totalcount = total;
        layoutInflater = LayoutInflater.from(Context);
        this.viewMode = viewMode;
        this.shareToChat = shareToChat;
    }

    public LibSubCategoryAdapter(Context Context, int viewMode, ArrayList<MLibCategoryRoot.Subcategories> results,boolean shareToChat) {
        this.context = Context;
        this.resultlist = results;
        totalcount = isValid(results) ? results.size() : 0;
        layoutInflater = LayoutInflater.from(Context);
        this.viewMode = viewMode;
        this.shareToChat = shareToChat;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // viewType is always viewMode here, so every holder of one adapter uses the same layout.
        if (viewType == 1) {
            v = LayoutInflater.from(context).inflate(R.layout.rcv_item_libcategory, parent, false);
        }
        else if (viewType == 2) {
            v = LayoutInflater.from(context).inflate(R.layout.rcv_item_libcategory_list, parent, false);
        }
        else {
           v = LayoutInflater.from(context).inflate(R.layout.rcv_item_libcategory, parent, false);
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Any exception while binding is logged and swallowed, so one bad row does not stop the
        // rest of the list from drawing.
        try {
            if (holder != null) {
                if (holder instanceof ViewHolder) {
                    LibSubCategoryAdapter.ViewHolder commonViewHolder = (LibSubCategoryAdapter.ViewHolder) holder;
                    setViewholder(commonViewHolder, position);
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception","LibSubCategoryAdapter onBindViewHolder "+e.getMessage());
        }
    }

    private void setViewholder(LibSubCategoryAdapter.ViewHolder holder, int position) {
        try {
            // When the item is null (null or empty list), nothing is rebound, so the holder keeps
            // whatever text and listener it already had.
            final MLibCategoryRoot.Subcategories results = getItem(position);
            if (isValid(results)) {
                defSetText(holder.categoryDtxv, results.getCategory());
                // The long count becomes a label such as "3 items" before it is set.
                defSetText(holder.category_count_dtxv,getCountstring(results.getCount()));
                holder.categoryLlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The tapped item reaches the detail screen through this static field, so
                        // it is assigned before startActivity; only the shareToChat flag travels
                        // in the intent.
                        LibrarySubCateDetailActivity.results = results;
                        Intent intent = new Intent(context, LibrarySubCateDetailActivity.class);
                        intent.putExtra("shareToChat",shareToChat);
                        context.startActivity(intent);

                    }
                });
             }
         } catch (Exception e) {
            LogUtils.LOGD("exception","LibSubCategoryAdapter setViewholder "+position+" e  "+e.getMessage());
        }
    }
    public MLibCategoryRoot.Subcategories getItem(int position) {
        // Returns null when resultlist is null or empty, which setViewholder treats as nothing to
        // bind.
        return isValid(resultlist,position) ? resultlist.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // resultlist may be null here, because the list-taking constructors store the passed
        // list as is. A null list counts as zero items.
        return resultlist != null ? resultlist.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return viewMode;
    }

    /**
     * Posts the object to the event bus from the main looper's queue, so callers on any thread get
     * delivery later on the main thread.
     */
    void postEventOnMainThread(final Object object) {
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        BusProvider.getInstance().post(object);
                    }
                });
    }

    /**
     * True only for a non-null list with at least one element.
     */
    public Boolean isValid(List list) {
        if (list != null) {
            if (list.size() > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public Boolean isValid(List list, int position) {
        if (isValid(list)) {
            if (list.size() >= position) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    /**
     * Views and model objects use this overload, as in defSetText and setViewholder, because they
     * are neither List nor String.
     */
    public Boolean isValid(Object object) {
        if (object != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks up the same ids whichever row layout was inflated; categoryLlay is the tap target
     * wired in setViewholder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final DeviceFitImageView categoryDimv;
        private final DeviceFitTextView categoryDtxv;
        private final DeviceFitTextView category_count_dtxv;
        private final RelativeLayout categoryLlay, categoryRlay;


        public ViewHolder(final View v1) {
            super(v1);
            categoryLlay = (RelativeLayout) v1.findViewById(R.id.category_llay);
            categoryRlay = (RelativeLayout) v1.findViewById(R.id.category_rlay);
            categoryDimv = (DeviceFitImageView) v1.findViewById(R.id.category_dimv);
            categoryDtxv = (DeviceFitTextView) v1.findViewById(R.id.category_dtxv);
            category_count_dtxv = (DeviceFitTextView) v1.findViewById(R.id.category_count_dtxv);
        }

    }

    /**
     * Blank strings count as invalid: "  " trims to empty and gives false.
     */
    public Boolean isValid(String string) {

        if (string != null) {
            if (!string.trim().equalsIgnoreCase("")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the field's text unless the field is null or its text is blank; in that case it
     * returns the fallback string.
     */
    public String defString(EditText field, String string) {
        if (field != null && isValid("" + field.getText())) {
            return "" + field.getText();
        } else {
            return string;
        }
    }

    public String defString(EditText field) {
        if (field != null && isValid("" + field.getText())) {
            return "" + field.getText();
        } else {
            return "";
        }
    }

    /**
     * Skips a null view; a null string1 is replaced by string2.
     */
    public void defSetText(TextView field, String string1, String string2) {
        if (isValid(field)) {
            field.setText(defString(string1, string2));
        }
    }

    /**
     * A null string is shown as empty text, which clears what a recycled row showed before.
     */
    public void defSetText(TextView field, String string1) {
        if (isValid(field)) {
            field.setText(defString(string1));
        }
    }

    public void defSetText(EditText field, String string1, String string2) {
        if (isValid(field)) {
            field.setText(defString(string1, string2));
        }
    }

    public void defSetText(EditText field, String string1) {
        if (isValid(field)) {
            field.setText(defString(string1));
        }
    }

    public String defString(String string) {
        if (string != null) {
            return string;
        } else {
            return "";
        }
    }

    public String defString(String string1, String string2) {
        if (string1 != null) {
            return string1;
        } else {
            return string2;
        }
    }

    /**
     * Picks singular or plural: 5 gives "5 items", 1 gives "1 item", and 0 or any negative count
     * gives "0 items".
     */
    private String getCountstring(long count) {

        String countstring = "";
        try {
            if (count > 1) {
                countstring = count + " items";
            } else if (count == 1) {
                countstring = count + " item";
            } else {
                countstring = "0 items";
            }
        } catch (Exception e) {

        }
        return countstring;
    }

    /**
     * Ids equal positions, so a row's id changes whenever rows before it are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
