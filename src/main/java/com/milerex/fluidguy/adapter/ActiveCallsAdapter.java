/*
 * Shows a list of ActiveCallResult entries as cards with a title, the asking user's full name, the
 * update time, a join button and a horizontal list of the users the call is shared with. Rows come
 * from item_active_calls, and a view type of -1 gives a loading row with an indeterminate spinner.
 * Join opens VideoAudioCallActivity with the room name, type, question id, channel id and flags
 * for an accepted incoming room join, but only for video or audio calls. Binding errors are caught
 * and logged, so a failing row keeps what it showed before. Most of the remaining methods are
 * null-safe and empty-safe helpers.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.model.ActiveCallResult;
import com.milerex.fluidguy.model.Users;
import com.milerex.fluidguy.twilio.VideoAudioCallActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ActiveCallsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Matches the -1 that getItemViewType returns for a loading row.
     */
    private final int VIEW_TYPE_LOADING = -1;
    /**
     * Public and read directly by getItem and getItemCount, so changes callers make to it show on
     * the next bind.
     */
    public List<ActiveCallResult> activeCalls;
    HashSet<Users.Results> hashSet = new HashSet<>();
    private Context context;
    private final LinearLayoutManager linearLayoutManager;
    /**
     * A copy of the elements passed to the constructor, empty when that list is null; later
     * changes to activeCalls do not reach it.
     */
    private List<ActiveCallResult> originalList;
    /**
     * Set in the constructor from the list size, or 0 for a null or empty list.
     */
    public int totalcount = 0;
    private LayoutInflater layoutInflater;

    /**
     * Ids follow positions, not calls, so a call that moves gets a new id.
     */
    public long getItemId(int position) {
        return position;
    }

    public ActiveCallsAdapter(Context context, List<ActiveCallResult> list) {
        this.context = context;
        this.activeCalls = list;
        this.originalList = new ArrayList();
        if (this.activeCalls != null) {
            this.originalList.addAll(this.activeCalls);
        }
        if (isValid(list).booleanValue()) {
            this.totalcount = list.size();
        } else {
            this.totalcount = 0;
        }
        this.layoutInflater = LayoutInflater.from(context);
        // One horizontal LinearLayoutManager is created for the whole adapter; each row's
        // participant list gets its own instance below.
        this.linearLayoutManager = new LinearLayoutManager(this.context);
        this.linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(this.context).inflate(R.layout.list_item_qs_add_share, parent, false);
        // viewType -1 gives the loading row; any other value, including the position-based types
        // from getItemViewType, gives a normal call row.
        if (viewType == -1) {
            return new LoadingViewHolder(LayoutInflater.from(this.context).inflate(R.layout.layout_loading_item, parent, false));
        }
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_active_calls, parent, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder != null) {
            try {
                // Loading rows only need the spinner made indeterminate; an exception from either
                // branch is logged and the row stays as it was.
                if (viewHolder instanceof LoadingViewHolder) {
                    ((LoadingViewHolder) viewHolder).progressBar.setIndeterminate(true);
                } else if (viewHolder instanceof ViewHolder) {
                    setViewholder((ViewHolder) viewHolder, position);
                }
            } catch (Exception e) {
                LogUtils.LOGD("exception", "QsAddShareRcvAdapter onBindViewHolder " + e.getMessage());
            }
        }
    }

    private void setViewholder(ViewHolder holder, int position) {
        try {
            // Rows whose item is null are skipped.
            ActiveCallResult object = getItem(position);
            if (isValid(object).booleanValue()) {
                initializeViews(object, holder);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "QsAddShareRcvAdapter setViewholder " + position + " e  " + e.getMessage());
        }
    }

    private void initializeViews(final ActiveCallResult object, ViewHolder holder) {
        if (isValid(object).booleanValue()) {
            holder.text_title.setText(object.getTitle());
            // getUser() must not be null; otherwise the exception is caught in setViewholder and
            // the rest of this row is left unbound.
            holder.text_asked_by.setText(object.getUser().getFname() + " " + object.getUser().getLname());
            holder.text_updated.setText(object.getDateUpdated());
            // The new listener replaces one from a recycled holder, so a tap always acts on this
            // row's object.
            holder.button_join.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The type is compared case-insensitively; any other type, or no call, makes
                    // the tap do nothing.
                    if (object.getCall() != null && (object.getCall().type.equalsIgnoreCase("video") || object.getCall().type.equalsIgnoreCase("audio"))) {
                        Intent intent = new Intent(ActiveCallsAdapter.this.context, VideoAudioCallActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(" receiving", true);
                        // Prefixing with an empty string turns a null room name or question id
                        // into the text null instead of a null extra.
                        bundle.putString("video_room_name", "" + object.getCall().roomName);
                        bundle.putString("video_room_param", "" + object.getCall().type);
                        bundle.putString("questionId", "" + object.getId());
                        bundle.putBoolean("isRoomjoin", true);
                        bundle.putBoolean("isResolved", object.getIsResolved());
                        bundle.putString("type", object.getCall().type);
                        bundle.putString("channelId", object.getTwilioChannelId());
                        bundle.putBoolean("isOutgoing", false);
                        bundle.putBoolean("accept", true);
                        intent.putExtras(bundle);
                        ActiveCallsAdapter.this.context.startActivity(intent);
                    }
                }
            });
            // With participants, a fresh ActiveUsersAdapter is set on each bind; without them the
            // adapter is cleared so a recycled row does not keep the previous call's users.
            if (isValid(object.getSharetoObject()).booleanValue()) {
                // A LayoutManager can only be attached to one RecyclerView at a time, so each
                // row's list gets its own instance.
                holder.recycler_participants.setLayoutManager(new LinearLayoutManager(this.context, 0, false));
                holder.recycler_participants.setAdapter(new ActiveUsersAdapter(this.context, object.getSharetoObject()));
                return;
            }
            holder.recycler_participants.setAdapter(null);
        }
    }

    /**
     * Same count as getItemCount but as a long, and 0 for an empty list.
     */
    public long getSize() {
        long size = 0;
        if (isValid(this.activeCalls).booleanValue()) {
            size = (long) this.activeCalls.size();
        }
        return size;
    }

    public ActiveCallResult getItem(int position) {
        if (isValid(this.activeCalls, position).booleanValue()) {
            return this.activeCalls.get(position);
        }
        return null;
    }

    public int getItemCount() {
        if (this.activeCalls != null) {
            return this.activeCalls.size();
        }
        return 0;
    }

    // -1 marks a loading row; every other row uses its position as view type
    public int getItemViewType(int position) {
        // Position 0 always gets type 0, even when its item is null. Any other position gets -1
        // only when getItem returns null, for example for a null element in the list.
        return (position == 0 || getItem(position) != null) ? position : -1;
    }

    /**
     * Posts from a Handler on the main looper, so subscribers receive the event on the main thread
     * whatever thread calls this.
     */
    void postEventOnMainThread(final Object event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }

    public Boolean isValid(List list) {
        if (list == null) {
            return false;
        }
        if (list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * For a list of 2, positions 0, 1 and 2 pass; a null or empty list fails for every position.
     */
    public Boolean isValid(List list, int position) {
        if (isValid(list).booleanValue()) {
            if (list.size() >= position) {
                return true;
            }
            return false;
        }
        return false;
    }

    public Boolean isValid(Object obj) {
        if (obj != null) {
            return true;
        }
        return false;
    }

    public String defString(String data, String defult) {
        if (data != null) {
            return data;
        }
        return defult;
    }

    /**
     * A string that is blank after trim, such as two spaces, counts as invalid.
     */
    public Boolean isValid(String str) {
        if (str != null) {
            return !str.trim().equalsIgnoreCase("");
        }
        return false;
    }

    /**
     * The text is read by prefixing getText() with an empty string; blank or whitespace-only text
     * falls back to defult.
     */
    public String defString(EditText edt, String defult) {
        if (edt == null || !isValid("" + edt.getText()).booleanValue()) {
            return defult;
        }
        return "" + edt.getText();
    }

    public String defString(EditText edt) {
        if (edt == null || !isValid("" + edt.getText()).booleanValue()) {
            return "";
        }
        return "" + edt.getText();
    }

    /**
     * Does nothing for a null view; null data is replaced by defData.
     */
    public void defSetText(TextView txtv, String data, String defData) {
        if (isValid(txtv).booleanValue()) {
            txtv.setText(defString(data, defData));
        }
    }

    public void defSetText(TextView txtv, String data) {
        if (isValid(txtv).booleanValue()) {
            txtv.setText(defString(data));
        }
    }

    /**
     * Behaves like the TextView overloads; Java picks these for EditText arguments because
     * EditText is the more specific type.
     */
    public void defSetText(EditText txtv, String data, String defData) {
        if (isValid(txtv).booleanValue()) {
            txtv.setText(defString(data, defData));
        }
    }

    public void defSetText(EditText txtv, String data) {
        if (isValid(txtv).booleanValue()) {
            txtv.setText(defString(data));
        }
    }

    public String defString(String data) {
        if (data != null) {
            return data;
        }
        return "";
    }

    /**
     * Holds the views of one item_active_calls row; recycler_participants hosts that call's user
     * list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private DeviceFitTextView text_asked_by, text_updated, text_title;
        private Button button_join;
        private RecyclerView recycler_participants;

        public ViewHolder(View itemView) {
            super(itemView);
            text_asked_by = itemView.findViewById(R.id.text_asked_by);
            text_updated = itemView.findViewById(R.id.text_updated);
            text_title = itemView.findViewById(R.id.text_title);
            button_join = itemView.findViewById(R.id.button_join);
            recycler_participants = itemView.findViewById(R.id.recycler_participants);
        }
    }

    /**
     * The spinner is looked up before the text is set, so progressBar is assigned even if setting
     * the loading text throws; any such exception is swallowed.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        private DeviceFitTextView loading_dtxv;
        public ProgressBar progressBar;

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
}
