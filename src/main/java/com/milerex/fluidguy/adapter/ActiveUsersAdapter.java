/*
 * Shows a list of share-target people in a RecyclerView, one row per entry, with the person's full
 * name and a profile picture that Picasso loads from the global image base URL plus the entry's
 * image path. A null entry at any position other than 0 is drawn as a loading row with an
 * indeterminate progress bar instead. Binding goes through getItem, which returns null rather than
 * throwing for an empty list, and any exception during binding is logged, not rethrown. The
 * remaining public helpers turn null or blank strings, lists and text views into defaults, and one
 * posts bus events on the main thread.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.CircleImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.model.QuestionDetailResponse;
import com.milerex.fluidguy.model.Users;
import com.milerex.fluidguy.service.NetworkService;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.List;

public class ActiveUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<QuestionDetailResponse.SharetoObject> activeCalls;
    /**
     * getItemViewType returns the position itself for ordinary rows, which is never negative, so
     * -1 cannot clash with a real row's type.
     */
    private final int VIEW_TYPE_LOADING = -1;
    /**
     * Computed once here from the list size. getItemCount reads the list directly, so later
     * changes to activeCalls do not update this field.
     */
    public int totalcount = 0;
    private LayoutInflater layoutInflater;
    private Context context;
    HashSet<Users.Results> hashSet = new HashSet<>();

    public ActiveUsersAdapter(Context context, List<QuestionDetailResponse.SharetoObject> activeCalls) {
        this.context = context;
        this.activeCalls = activeCalls;
        // A null or empty list gives 0.
        this.totalcount = isValid(activeCalls) ? activeCalls.size() : 0;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_qs_add_share, parent, false);
        RecyclerView.ViewHolder holder;
        // viewType comes from getItemViewType: -1 means a loading row, and any other value is the
        // row's position.
        if (viewType == VIEW_TYPE_LOADING) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_loading_item, parent, false);
            holder = new LoadingViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_active_users, parent, false);
            holder = new ViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Exceptions are caught and logged so one bad row cannot crash the list. A row that fails
        // keeps the content from its previous binding.
        try {
            if (holder != null) {
                if (holder instanceof LoadingViewHolder) {
                    ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
                } else if (holder instanceof ViewHolder) {
                    setViewholder((ViewHolder) holder, position);
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "QsAddShareRcvAdapter onBindViewHolder " + e.getMessage());
        }

    }

    private void setViewholder(ViewHolder viewHolder, int position) {
        try {
            // A null entry is skipped, so a recycled row keeps its old name and image.
            QuestionDetailResponse.SharetoObject questionobj = getItem(position);
            if (isValid(questionobj)) {
                initializeViews(questionobj, viewHolder);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "QsAddShareRcvAdapter setViewholder " + position + " e  " + e.getMessage());
        }
    }

    private void initializeViews(QuestionDetailResponse.SharetoObject user, ViewHolder holder) {
        if (isValid(user)) {
            // String concatenation turns a null name part into the text "null". For example, fname
            // "Ana" with lname null gives "Ana null".
            holder.text_name.setText(user.getFname() + " " + user.getLname());

            // The placeholder avatar shows until the download finishes.
            Picasso.with(context).load(NetworkService.GLOBAL_IMAGE_URL + user.getImage()).placeholder(R.drawable.avatar_user).into(holder.image_profile);

        }
    }

    /**
     * Returns the same count as getItemCount, but as a long.
     */
    public long getSize() {
        if (isValid(activeCalls)) {
            return activeCalls.size();
        } else {
            return 0;
        }
    }

    public QuestionDetailResponse.SharetoObject getItem(int pos) {
        // Returns null instead of throwing when the list is null or empty.
        return isValid(activeCalls, pos) ? activeCalls.get(pos) : null;
    }

    @Override
    public int getItemCount() {
        // Null entries are counted too, and getItemViewType turns them into loading rows.
        return activeCalls != null ? activeCalls.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 never becomes a loading row. For a list [a, null], the types are 0 and -1.
        if (position != 0) {
            if (getItem(position) == null) {
                return VIEW_TYPE_LOADING;
            }
        }
        return position;
    }


    /**
     * A new Handler on the main looper is created for each call. The bus post therefore runs on
     * the UI thread, after the current message, even when this is called from a background thread.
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
    public Boolean isValid(List value) {
        if (value != null) {
            return value.size() > 0 ? true : false;
        } else {
            return false;
        }
    }

    /**
     * Requires a non-empty list whose size is at least index.
     */
    public Boolean isValid(List value, int index) {
        if (isValid(value)) {
            return value.size() >= index ? true : false;
        } else {
            return false;
        }
    }

    public Boolean isValid(Object value) {
        if (value != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Whitespace-only text counts as invalid, so "  " gives false.
     */
    public Boolean isValid(String value) {
        if (value != null) {
            return value.trim().equalsIgnoreCase("") ? false : true;
        } else {
            return false;
        }

    }

    /**
     * Returns the text as typed, untrimmed, when it has any non-whitespace character, and defValue
     * otherwise.
     */
    public String defString(EditText value, String defValue) {
        if (value != null) {
            return isValid("" + value.getText()) ? "" + value.getText() : defValue;
        } else {
            return defValue;
        }
    }

    public String defString(EditText value) {
        if (value != null) {
            return isValid("" + value.getText()) ? "" + value.getText() : "";
        } else {
            return "";
        }
    }

    /**
     * The TextView is left untouched if it is null. A null value falls back to defValue, but an
     * empty string is set as-is, because defString(String, String) checks only for null.
     */
    public void defSetText(TextView textView, String value, String defValue) {
        if (isValid(textView)) {
            textView.setText(defString(value, defValue));
        }
    }

    public void defSetText(TextView textView, String value) {
        if (isValid(textView)) {
            textView.setText(defString(value));
        }
    }

    public void defSetText(EditText textView, String value, String defValue) {
        if (isValid(textView)) {
            textView.setText(defString(value, defValue));
        }
    }

    public void defSetText(EditText textView, String value) {
        if (isValid(textView)) {
            textView.setText(defString(value));
        }
    }

    /**
     * Replaces only null with "". Empty and blank strings pass through unchanged.
     */
    public String defString(String value) {
        if (value != null) {
            return value;
        } else {
            return "";
        }
    }

    public String defString(String value, String defValue) {
        if (value != null) {
            return value;
        } else {
            return defValue;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, so an entry that moves gets a different id.
        return position;
    }

    /**
     * The constructor swallows lookup errors. progressBar is assigned before the label text is
     * set, so it keeps its value even if the label lookup fails.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        private DeviceFitTextView loading_dtxv;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            try {
                loading_dtxv = (DeviceFitTextView) itemView.findViewById(R.id.loading_dtxv);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
                loading_dtxv.setText(R.string.loading_reps);
            } catch (Exception e) {
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView image_profile;
        private DeviceFitTextView text_name;

        public ViewHolder(View view) {
            super(view);
            image_profile = (CircleImageView) view.findViewById(R.id.image_profile);
            text_name = (DeviceFitTextView) view.findViewById(R.id.text_name);
        }
    }
}
