/*
 * Shows user results in a RecyclerView as tickable rows, with a spinner row drawn for null entries
 * so a loading placeholder can sit in the list. getItemViewType gives a null item past the first
 * position the loading type, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * sends loading holders to the spinner and share holders through setViewholder to initializeViews.
 * Each Users.Results object carries its own selected flag, flipped by a row click, and
 * getCheckedList gathers the ticked ones from resultlist. The isValid and defString overloads
 * supply the null and blank checks used during binding.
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
import com.milerex.fluidguy.model.Users;
import com.milerex.fluidguy.service.NetworkService;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class QsAddShareRcvAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public, so callers can read or change it; the one-list constructor seeds it with the list
     * size and the empty constructor with zero.
     */
    public int totalcount = 0;
    /**
     * Public and held by reference; callers may append items and then notify the adapter, and a
     * null entry renders as the loading row.
     */
    public ArrayList<Users.Results> resultlist;
    /**
     * Negative so it never collides with the position-based view types, all zero or more, that
     * ordinary rows receive.
     */
    private final int VIEW_TYPE_LOADING = -1;
    HashSet<Users.Results> hashSet = new HashSet<>();
    private Context context;
    private LayoutInflater layoutInflater;


    /**
     * Starts with an empty, non-null list so counts and lookups work before any users are loaded.
     */
    public QsAddShareRcvAdapter(Context context) {
        this.context = context;
        this.resultlist = new ArrayList<Users.Results>();
        this.totalcount = 0;

        layoutInflater = LayoutInflater.from(context);
    }


    /**
     * Keeps the caller's list rather than a copy; totalcount becomes its size, or 0 for a null or
     * empty list.
     */
    public QsAddShareRcvAdapter(Context context, final ArrayList<Users.Results> resultlist) {
        this.context = context;
        this.resultlist = resultlist;
        this.totalcount = isValid(resultlist) ? resultlist.size() : 0;
        layoutInflater = LayoutInflater.from(context);
    }

    public QsAddShareRcvAdapter(Context context, final ArrayList<Users.Results> resultlist, int totalcount) {
        this.context = context;
        this.resultlist = resultlist;

        layoutInflater = LayoutInflater.from(context);
    }


    /**
     * Every view type except VIEW_TYPE_LOADING yields a share row; inflating with parent but
     * without attaching keeps the row's layout params.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_qs_add_share, parent, false);
        if (viewType == VIEW_TYPE_LOADING) {
            v = LayoutInflater.from(context).inflate(R.layout.layout_loading_item, parent, false);
            vh = new LoadingViewHolder(v);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.list_item_qs_add_share, parent, false);
            vh = new ViewHolder(v);
        }
        return vh;
    }

    /**
     * Any exception while binding is logged and dropped, so a faulty item leaves its row unbound
     * rather than ending the bind pass.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder != null) {
            try {
                if (holder instanceof LoadingViewHolder) {
                    LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                    loadingViewHolder.progressBar.setIndeterminate(true);
                } else if (holder instanceof ViewHolder) {
                    setViewholder((ViewHolder) holder, position);
                }
            } catch (Exception e) {
                LogUtils.LOGD("exception", "QsAddShareRcvAdapter onBindViewHolder " + e.getMessage());
            }
        }
    }

    /**
     * When getItem returns null the item is skipped and the holder keeps its previous content.
     */
    private void setViewholder(final ViewHolder holder, final int position) {
        try {
            final Users.Results object = getItem(position);
            if (isValid(object)) {
                initializeViews(object, holder);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "QsAddShareRcvAdapter setViewholder " + position + " e  " + e.getMessage());
        }
    }

    /**
     * Rewrites all row state on every bind, because a recycled holder may still show another user.
     */
    private void initializeViews(final Users.Results object, final ViewHolder holder) {
        if (isValid(object)) {

            String name = object.getFname() +" "+object.getLname();
            holder.shareUserDtxv.setText(defString(name));
            if (object.getSelected()) {
                holder.shareCtxv.setChecked(true);
                holder.shareUserDtxv.setTextColor(context.getResources().getColor(R.color.fluidblue));
            } else {
                holder.shareCtxv.setChecked(false);
                holder.shareUserDtxv.setTextColor(context.getResources().getColor(R.color.black));
            }


            // Replacing the listener on each bind ties the click to the user now shown in this
            // holder, not one from an earlier bind.
            holder.shareRlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the stored flag and restyles the row at once: tick and blue text when
                    // selected, no tick and black text otherwise.
                    object.setSelected(!object.getSelected());
                    if (object.getSelected()) {
                        holder.shareCtxv.setChecked(true);
                        holder.shareUserDtxv.setTextColor(context.getResources().getColor(R.color.fluidblue));
                    } else {
                        holder.shareCtxv.setChecked(false);
                        holder.shareUserDtxv.setTextColor(context.getResources().getColor(R.color.black));
                    }

                    // Triggers a full rebind so all rows match the model flags.
                    notifyDataSetChanged();
                }
            });

            LogUtils.LOGD("exception", " QASA object.getImage() " +  object.getImage());
            // A non-blank image name is joined onto the GLOBAL_IMAGE_URL prefix and loaded with
            // the avatar as placeholder; a null or blank one loads the bundled avatar.
            if (isValid(object.getImage())){
                LogUtils.LOGD("exception", " QASA object.getImage() isvalid " +  object.getImage());
                Picasso.with(context).load(NetworkService.GLOBAL_IMAGE_URL +  object.getImage()).placeholder(R.drawable.avatar_user).into(holder.userDimv);
            }else{
                LogUtils.LOGD("exception", " QASA object.getImage() not valid " +  object.getImage());
                Picasso.with(context).load(R.drawable.avatar_user).placeholder(R.drawable.avatar_user).into(holder.userDimv);
            }

        }
    }

    /**
     * Same count as getItemCount, typed as long: the list size, or 0 for a null or empty list.
     */
    public long getSize() {
        return (isValid(resultlist)) ? resultlist.size() : 0;
    }

    /**
     * Returns a new list of the selected users in list order; an exception during the loop is
     * ignored and the items collected up to then are returned.
     */
    public ArrayList<Users.Results> getCheckedList() {
        ArrayList<Users.Results> checked_list = new ArrayList<>();
        try{
            if (isValid(resultlist)) {
                for (Users.Results object : resultlist) {
                    if (object.getSelected() == true) {
                        checked_list.add(object);
                    }
                }
            }
        }catch (Exception e){
        }


        return checked_list;
    }

    /**
     * Null comes back when isValid(list, position) fails or when the stored element is null; the
     * latter is what marks a loading row.
     */
    public Users.Results getItem(final int position) {
        final Users.Results result = isValid(resultlist, position) ? resultlist.get(position) : null;
        return result;
    }

    @Override
    public int getItemCount() {
        return resultlist != null ? resultlist.size() : 0;
    }

    /**
     * Example: for [U1, null, U3], positions 0 and 2 get types 0 and 2 and position 1 gets
     * VIEW_TYPE_LOADING; position 0 never becomes a loading row.
     */
    @Override
    public int getItemViewType(int position) {
        // A null item after the first position is shown as the loading row
        return (position == 0 || getItem(position) != null) ? position : VIEW_TYPE_LOADING;
    }

    /**
     * Uses the position as the id, so ids follow positions rather than items.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Posts through a main-looper Handler so the bus receives the event on the main thread
     * regardless of the calling thread.
     */
    void postEventOnMainThread(final Object object) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(object);
            }
        });
    }

    /**
     * True only when the list is non-null and has at least one element.
     */
    public Boolean isValid(List List) {
        boolean isValid = false;
        if (null != List) {
            if (List.size() > 0) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * True for a non-empty list whose size is at least pos; for example size 4 with pos 1 passes,
     * and an empty list never does.
     */
    public Boolean isValid(List list, int pos) {
        boolean isValid = false;
        if (isValid(list)) {
            if (list.size() >= pos) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Null check applied here to items and views.
     */
    public Boolean isValid(Object object) {
        boolean isValid = false;
        if (object != null) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Rejects null, empty and whitespace-only text.
     */
    public Boolean isValid(String text) {
        boolean isValid = false;
        if (text != null && !text.trim().equalsIgnoreCase("")) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Returns the field's text if it is not blank, otherwise the given fallback.
     */
    public String defString(EditText editText, String value) {
        String string = "";

        if (editText != null && isValid(editText.getText() + "")) {
            string = editText.getText() + "";
        } else {
            string = value;
        }


        return string;
    }

    /**
     * Returns the field's text if it is not blank, and an empty string for a null field or blank
     * text.
     */
    public String defString(EditText editText) {
        String string = "";

        if (editText != null && isValid(editText.getText() + "")) {
            string = editText.getText() + "";
        } else {
            string = "";
        }

        return string;
    }

    /**
     * Skips a null view; otherwise sets defString(defValue, value).
     */
    public void defSetText(TextView textView, String defValue, String value) {
        if (isValid(textView)) {
            textView.setText(defString(defValue, value));
        }
    }

    public void defSetText(TextView textView, String value) {
        if (isValid(textView)) {
            textView.setText(defString(value));
        }
    }

    public void defSetText(EditText editText, String defvalue, String value) {
        if (isValid(editText)) {
            editText.setText(defString(defvalue, value));
        }
    }

    public void defSetText(EditText editText, String value) {
        if (isValid(editText)) {
            editText.setText(defString(value));
        }
    }

    /**
     * A non-null first argument is returned even when empty: ("", "x") yields "" and (null, "x")
     * yields "x".
     */
    public String defString(String defValue, String value) {
        String string = "";

        if (defValue != null) {
            string = defValue;
        } else {
            string = value;
        }

        return string;
    }

    /**
     * Turns null into an empty string so views are never given null text.
     */
    public String defString(String defValue) {
        String string = "";

        if (defValue != null) {
            string = defValue;
        } else {
            string = "";
        }

        return string;
    }

    /**
     * Looks up the row views once at creation so each bind only updates their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        private PercentRelativeLayout shareRlay;
        private CircleImageView userDimv;
        private DeviceFitTextView shareUserDtxv;
        private CheckedTextView shareCtxv;
        private DeviceFitTextView share_user_company_name;

        public ViewHolder(final View convertView) {
            super(convertView);

            shareRlay = (PercentRelativeLayout) convertView.findViewById(R.id.share_rlay);
            userDimv = (CircleImageView) convertView.findViewById(R.id.user_dimv);
            shareUserDtxv = (DeviceFitTextView) convertView.findViewById(R.id.share_user_dtxv);
            shareCtxv = (CheckedTextView) convertView.findViewById(R.id.share_ctxv);
            share_user_company_name = (DeviceFitTextView) convertView.findViewById(R.id.share_user_company_name);

        }

    }

    /**
     * Spinner-row holder, static because it uses no adapter state.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        private DeviceFitTextView loading_dtxv;

        public LoadingViewHolder(final View view) {
            super(view);
            try {
                this.loading_dtxv = (DeviceFitTextView) view.findViewById(R.id.loading_dtxv);
                this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
                // The label names reps; any exception during lookup or labelling is swallowed so
                // construction still completes.
                this.loading_dtxv.setText(R.string.loading_reps);

            } catch (Exception e) {
            }
        }
    }


}
