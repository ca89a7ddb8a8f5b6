/*
 * Lists customers in a RecyclerView as rows with a name, an avatar and a checkable label, and lets
 * the user tick several of them; getCheckedList then returns the ticked records. The selection
 * lives on each Customers.Results through getSelected and setSelected, so it survives row
 * recycling and is read back by scanning resultlist. Tapping a row flips that flag, restyles the
 * label in fluidblue or black and rebinds every row. The class also holds null and blank checks,
 * default-text helpers, and a way to post an event to BusProvider on the main thread.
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
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.model.Customers;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectCustListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference in the list constructors, so it must not be null there: getItemCount calls
     * size() on it without a check.
     */
    public ArrayList<Customers.Results> resultlist;
    private Context context;

    private LayoutInflater layoutInflater;
    private final int VIEW_TYPE_LOADING = -1;

    /**
     * Set to the list size by the two-argument constructor or taken from the caller; it is not
     * kept in step when resultlist changes.
     */
    public long totalcount = 0;


    public SelectCustListAdapter(Context con) {
        this.context = con;
        resultlist = new ArrayList<>();
        totalcount = 0;

        layoutInflater = LayoutInflater.from(con);
    }

    public SelectCustListAdapter(Context context, ArrayList<Customers.Results> results) {
        this.context = context;
        resultlist = results;
        if (isValid(results)) {
            totalcount = results.size();
        } else
            totalcount = 0;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * totalcount is stored as given and is not checked against children.size().
     */
    public SelectCustListAdapter(Context context, ArrayList<Customers.Results> children, long totalcount) {
        this.context = context;
        resultlist = children;
        this.totalcount = totalcount;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same row layout.
        View view = LayoutInflater.from(context).inflate(R.layout.rcv_item_user_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Exceptions while binding are logged and swallowed, so one bad record leaves its row
        // unfilled instead of stopping the list.
        try {
            if (holder != null && holder instanceof ViewHolder) {
                setViewholder((ViewHolder) holder, position);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "SelectCustListAdapter onBindViewHolder " + e.getMessage());

        }
    }

    private void setViewholder(final ViewHolder holder, final int position) {
        try {
            final Customers.Results results = getItem(position);
            if (isValid(results)) {
                // The name is concatenated before defString sees it, so a missing part shows as
                // "null".
                defSetText(holder.userDtxv, results.getFname() + " " + results.getLname());

                String userimage = results.getProfileImgUrl();
                // Picasso is called only for a value containing "http"; any other value leaves the
                // image view as it was.
                if (isValidhtml(userimage))
                    Picasso.with(context).load(userimage).placeholder(R.drawable.avatar_user).into(holder.userDimv);

                holder.selectUserCtxv.setChecked(results.getSelected());
                // Label colour follows the flag: fluidblue when selected, black otherwise.
                if (results.getSelected()) {
                    holder.selectUserCtxv.setChecked(true);
                    holder.selectUserCtxv.setTextColor(context.getResources().getColor(R.color.fluidblue));
                } else {
                    holder.selectUserCtxv.setChecked(false);
                    holder.selectUserCtxv.setTextColor(context.getResources().getColor(R.color.black));
                }

                // Tapping the row toggles the selection state
                holder.selectRlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is flipped on the model first, so the choice outlives this
                        // holder. notifyDataSetChanged then redraws every row from its record's
                        // flag.
                        results.setSelected(!results.getSelected());

                        if (results.getSelected()) {
                            holder.selectUserCtxv.setChecked(true);
                            holder.selectUserCtxv.setTextColor(context.getResources().getColor(R.color.fluidblue));
                        } else {
                            holder.selectUserCtxv.setChecked(false);
                            holder.selectUserCtxv.setTextColor(context.getResources().getColor(R.color.black));
                        }
                        notifyDataSetChanged();
                    }
                });


            }

        } catch (Exception e) {
            LogUtils.LOGD("exception", "SelectCustListAdapter setViewholder " + position + " e  " + e.getMessage());

        }
    }

    public Customers.Results getItem(int position) {
        return isValid(resultlist, position) ? resultlist.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return resultlist.size();
    }

    /**
     * Returns a new list of the selected records in list order, or an empty one when resultlist is
     * null or empty. The records added are the same objects held by the adapter.
     */
    public ArrayList<Customers.Results> getCheckedList() {
        ArrayList<Customers.Results> results = new ArrayList<>();
        if (isValid(resultlist)) {
            for (Customers.Results user : resultlist) {
                if (user.getSelected()) {
                    results.add(user);
                }
            }
        }
        return results;
    }

    /**
     * Posting through a Handler on the main Looper makes bus subscribers run on the UI thread
     * whatever thread calls this.
     */
    void postEventOnMainThread(final Object event) {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }

    public Boolean isValid(List l) {
        if (l != null) {
            if (l.size() > 0)
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * Needs a non-empty list and pos no larger than its size, so for a list of 3 any pos from 0 to
     * 3 passes.
     */
    public Boolean isValid(List l, int pos) {
        if (isValid(l)) {
            if (l.size() >= pos)
                return true;
            else
                return false;
        } else
            return false;
    }

    public Boolean isValid(Object e) {
        if (e != null)
            return true;
        else
            return false;
    }

    public Boolean isValidhtml(String e) {
        if (isValid(e) && e.contains("http"))
            return true;
        else
            return false;
    }

    /**
     * Chosen over isValid(Object) for String arguments at compile time; whitespace-only text
     * counts as invalid.
     */
    public Boolean isValid(String str) {
        if (str != null && !str.trim().equalsIgnoreCase(""))
            return true;
        else
            return false;
    }

    /**
     * Appending "" turns the Editable into a String; blank or whitespace-only input returns str
     * instead.
     */
    public String defString(EditText dtxv, String str) {
        if (dtxv != null && isValid(dtxv.getText() + ""))
            return "" + dtxv.getText();
        else
            return str;

    }

    public String defString(EditText dtxv) {
        if (dtxv != null && isValid(dtxv.getText() + ""))
            return "" + dtxv.getText();
        else
            return "";
    }

    /**
     * Null views are skipped; a null str falls back to defaultStr, while an empty str is set as
     * is.
     */
    public void defSetText(TextView dtxv, String str, String defaultStr) {
        if (isValid(dtxv)) {
            dtxv.setText(defString(str, defaultStr));
        }
    }

    public void defSetText(TextView dtxv, String str) {
        if (isValid(dtxv)) {
            dtxv.setText(defString(str));
        }
    }

    public void defSetText(EditText dtxv, String str, String defaultStr) {
        if (isValid(dtxv)) {
            dtxv.setText(defString(str, defaultStr));
        }
    }

    public void defSetText(EditText dtxv, String str) {
        if (isValid(dtxv)) {
            dtxv.setText(defString(str));
        }
    }

    public String defString(String str) {
        if (str != null)
            return str;
        else
            return "";
    }

    public String defString(String str, String defaultStr) {
        if (str != null)
            return str;
        else
            return defaultStr;

    }

    /**
     * The position doubles as the item id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so the recycled pool only returns a holder to the same
     * position; onCreateViewHolder ignores the type and builds the same row each time.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up the row's views once so each bind reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView userDimv;
        private DeviceFitTextView userDtxv;
        private CheckedTextView selectUserCtxv;
        private PercentRelativeLayout selectRlay;

        public ViewHolder(View view) {
            super(view);
            selectRlay = view.findViewById(R.id.select_rlay);
            userDimv = view.findViewById(R.id.user_dimv);
            userDtxv = view.findViewById(R.id.user_dtxv);
            selectUserCtxv = view.findViewById(R.id.select_user_ctxv);
        }
    }
}
