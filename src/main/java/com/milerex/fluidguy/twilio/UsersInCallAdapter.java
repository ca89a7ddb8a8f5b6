/*
 * Shows the people in a call as rows with an avatar, a full name and a tappable call-status label,
 * and offers a text filter over them. Two lists are kept: masterResultList holds the rows the
 * adapter was built with, while resultlist is what RecyclerView displays. filter() rebuilds
 * resultlist from masterResultList and notifies the view. Binding runs from onBindViewHolder to
 * setViewholder, which reads the row through getItem and wires a tap on the status label to the
 * registered listener, choosing invite or click by the user's join state. The class also builds
 * and shows progress and status dialogs, held in hud_progress and hud_status.
 */
package com.milerex.fluidguy.twilio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.model.User;
import com.kaopiz.kprogresshud.KProgressHUD;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class UsersInCallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static String TAG = UsersInCallAdapter.class.getSimpleName();
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Rows currently displayed; getItemCount and getItem read this list. filter() clears and
     * refills it in place, so with the two- and three-argument constructors the caller's own list
     * changes too.
     */
    public ArrayList<User> resultlist;
    /**
     * Source list that filter() copies from when it rebuilds resultlist; no method in this class
     * changes it after construction.
     */
    public ArrayList<User> masterResultList;
    private final int VIEW_TYPE_LOADING = -1;
    /**
     * Set to the list size or to the caller's totalResult, while getItemCount counts resultlist
     * instead.
     */
    public int totalcount = 0;
    /**
     * Built by setLoading and shown by showProgress; it stays null until the first setLoading
     * call, so showing or hiding before then does nothing.
     */
    public KProgressHUD hud_progress = null;
    /**
     * Built by the setStatus overloads and shown by showStatus; unlike hud_progress it is built
     * non-cancellable.
     */
    public KProgressHUD hud_status = null;
    /**
     * Receiver for status-label taps; while it is null a tap only shows the progress dialog and
     * later hides it.
     */
    CustomParticipantListner customParticipantListner;

    /**
     * Starts with no rows, so filter() on this adapter leaves the list empty because
     * masterResultList is empty as well.
     */
    public UsersInCallAdapter(Context context) {
        this.context = context;
        resultlist = new ArrayList<>();
        masterResultList = new ArrayList<>();
        totalcount = 0;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so after filtering an id follows the slot rather than the
        // user shown in it.
        return position;
    }

    /**
     * Each constructor fills masterResultList with the rows it is given, which filter() narrows
     * and restores.
     */
    public UsersInCallAdapter(Context context, ArrayList<User> resultlist) {
        this.context = context;
        this.resultlist = resultlist;
        masterResultList = new ArrayList<>();
        // A separate list is needed because filter() clears resultlist, which here is the caller's
        // list; without this copy the full set would be lost.
        masterResultList.addAll(this.resultlist);
        totalcount = resultlist.size();
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * totalResult may differ from resultlist.size(). It is stored only.
     */
    public UsersInCallAdapter(Context context, ArrayList<User> resultlist, int totalResult) {
        this.context = context;
        this.resultlist = resultlist;
        masterResultList = new ArrayList<>(resultlist);
        totalcount = totalResult;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching to RecyclerView. The same user row layout is used whatever
        // viewType is passed.
        View itemview = LayoutInflater.from(context).inflate(R.layout.recycler_item_user_identity, parent, false);
        return new ViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            // An exception thrown while binding is dropped, so the row keeps whatever content its
            // recycled views already held.
            try {
                if (holder instanceof LoadingViewHolder) {
                    ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
                } else if (holder instanceof ViewHolder) {
                    setViewholder((ViewHolder) holder, position);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView pools recycled holders by view type, and with the position as the type a
        // holder is reused only for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return resultlist.size();
    }

    /**
     * Dismisses any dialog of this adapter that is on screen, then builds a new cancellable
     * progress dialog without showing it; showProgress must follow, as the status-label tap does.
     */
    public void setLoading() {
        if (isValid(hud_progress)) {
            hideProgress();
        }
        if (isValid(hud_status)) {
            hideStatus();
        }
        hud_progress = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setMaxProgress(100)
                .setDimAmount(0.5f);
    }

    /**
     * Same as setLoading() with the given label; the "" + concatenation turns a null msg into the
     * text "null" instead of throwing.
     */
    public void setLoading(String msg) {
        if (isValid(hud_progress)) {
            hideProgress();
        }
        if (isValid(hud_status)) {
            hideStatus();
        }
        hud_progress = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("" + msg)
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setMaxProgress(100)
                .setDimAmount(0.5f);
    }

    /**
     * Dismisses both dialogs, then builds a non-cancellable spinner in hud_status; showStatus
     * displays it.
     */
    public void setStatus() {
        if (isValid(hud_progress)) {
            hideProgress();
        }
        if (isValid(hud_status)) {
            hideStatus();
        }
        hud_status = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    /**
     * The inflated status layout becomes the dialog body, so msg appears in its status_dtxv text
     * view, drawn on the R.color.md_green_500 window colour.
     */
    public void setStatus(String msg) {
        if (isValid(hud_progress)) {
            hideProgress();
        }
        if (isValid(hud_status)) {
            hideStatus();
        }
        // Inflated with no parent because the dialog, not a view group, hosts this view.
        View custom_prog_looyout = LayoutInflater.from(context).inflate(R.layout.status_dialog, null, false);
        DeviceFitTextView status_dtxv = (DeviceFitTextView) custom_prog_looyout.findViewById(R.id.status_dtxv);
        status_dtxv.setText("" + msg);
        hud_status = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(custom_prog_looyout)
                .setWindowColor(context.getResources().getColor(R.color.md_green_500))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    /**
     * Shows only a built dialog that is not already on screen, so repeated calls do not show it
     * twice.
     */
    public void showProgress() {
        if (isValid(hud_progress) && (!hud_progress.isShowing())) {
            hud_progress.show();
        }
    }

    public void hideProgress() {
        if (isValid(hud_progress) && hud_progress.isShowing()) {
            hud_progress.dismiss();
        }
    }

    /**
     * The check runs when the delay of time milliseconds ends, so it dismisses whichever dialog
     * hud_progress refers to at that moment. The no-argument Handler binds to the calling thread's
     * looper, so this must be called on a thread that has one, such as the main thread.
     */
    public void hideDelayProgress(final int time) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isValid(hud_progress) && hud_progress.isShowing()) {
                    hud_progress.dismiss();
                }
            }
        }, time);
    }

    public void showStatus() {
        if (isValid(hud_status) && (!hud_status.isShowing())) {
            hud_status.show();
        }
    }

    public void hideStatus() {
        if (isValid(hud_status) && hud_status.isShowing()) {
            hud_status.dismiss();
        }
    }

    void postEventOnMainThread(final Object abstractEvent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Replaces any earlier listener; only one receiver is kept.
     */
    public void SetOnItemClickListener(CustomParticipantListner on_item_click_listener) {
        this.customParticipantListner = on_item_click_listener;
    }

    /**
     * True only for a non-null list with at least one element.
     */
    public Boolean isValid(List list) {
        if (list != null) {
            return list.size() > 0;
        } else {
            return false;
        }
    }

    /**
     * Compares pos with the size only; for example a list of 3 accepts 0, 1 and 2 and rejects 3.
     */
    public Boolean isValid(List list, int pos) {
        if (isValid(list)) {
            return list.size() > pos;
        } else {
            return false;
        }
    }

    /**
     * Overload resolution picks this null check for views, dialogs and users, while String and
     * List arguments pick the overloads beside it.
     */
    public Boolean isValid(Object value) {
        return value != null;
    }

    /**
     * Blank counts as invalid: "  " trims to the empty string and gives false.
     */
    public Boolean isValid(String value) {
        if (value != null) {
            return !value.trim().equalsIgnoreCase("");
        } else {
            return false;
        }
    }

    /**
     * Returns the field's text unless the field is null or its text is blank; a field holding "  "
     * yields def_text.
     */
    public String defString(EditText etxt_field, String def_text) {
        return (isValid(etxt_field) && isValid("" + etxt_field.getText()) ? ("" + etxt_field.getText()) : def_text);
    }

    public String defString(EditText etxt_field) {
        return (isValid(etxt_field) && isValid("" + etxt_field.getText()) ? ("" + etxt_field.getText()) : "");
    }

    /**
     * A null str_text is replaced by def_text, but unlike the EditText readers a blank non-null
     * string is kept as it is.
     */
    public void defSetText(TextView txv_name, String str_text, String def_text) {
        if (isValid(txv_name)) {
            txv_name.setText(defString(str_text, def_text));
        }
    }

    public void defSetText(TextView txv_name, String str_text) {
        if (isValid(txv_name)) {
            txv_name.setText(defString(str_text));
        }
    }

    public void defSetText(EditText etxt_field, String str_text, String def_text) {
        if (isValid(etxt_field)) {
            etxt_field.setText(defString(str_text, def_text));
        }
    }

    public void defSetText(EditText etxt_field, String str_text) {
        if (isValid(etxt_field)) {
            etxt_field.setText(defString(str_text));
        }
    }

    /**
     * Only null is replaced; an empty string is returned unchanged.
     */
    public String defString(String value, String default_val) {
        if (value != null) {
            return value;
        } else {
            return default_val;
        }
    }

    public String defString(String value) {
        if (value != null) {
            return value;
        } else {
            return "";
        }
    }

    /**
     * A non-blank query keeps master rows whose first name is non-blank and whose first or last
     * name contains it, ignoring case. For query "an", fname "Dana" matches, and so does fname
     * "Bo" with lname "Grant". A null or blank query restores the whole master list.
     */
    public void filter(String charText) {
        if (isValid(masterResultList) && isValid(charText)) {
            resultlist.clear();
            for (int i = 0; i < masterResultList.size(); i++) {
                // A null lname is read as empty, so a participant without one is matched by fname.
                if (isValid(masterResultList.get(i).getFname()) && (masterResultList.get(i).getFname().toLowerCase().contains(charText.toLowerCase()) || defString(masterResultList.get(i).getLname()).toLowerCase().contains(charText.toLowerCase()))) {
                    resultlist.add(masterResultList.get(i));
                }
            }
        } else {
            resultlist.clear();
            resultlist.addAll(masterResultList);
        }
        // Any number of rows may have changed, so the whole data set is reported as changed.
        notifyDataSetChanged();
    }

    public User getItem(int position) {
        // An out-of-range position gives null instead of throwing.
        if (isValid(resultlist, position)) {
            return resultlist.get(position);
        } else {
            return null;
        }
    }

    /**
     * Scans BaseVideoActivity.vid_partipants, comparing _id with identity while ignoring case, and
     * returns the first match. It returns null when nothing matches, and also when the scan
     * throws, for example on a user with a null _id; the exception is then logged.
     */
    public User getPartipant(String identity) {
        User userchat = null;
        try {
            for (User pr : BaseVideoActivity.vid_partipants) {
                if (pr.get_id().equalsIgnoreCase(identity)) {
                    return pr;
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "getPartipant " + e.getMessage());
        }
        return userchat;
    }

    private void setViewholder(ViewHolder viewholder, final int position) {
        try {
            // getItem gives null for a position past the list, and the row then keeps what the
            // recycled holder showed.
            final User results = getItem(position);
            LogUtils.LOGD("hangout", "setViewholder position  " + position);
            LogUtils.LOGD("hangout", "setViewholder results  " + results);
            if (isValid(results)) {
                viewholder.textv.setText("" + results);
                try {
                    if (isValid(results)) {
                        defSetText(viewholder.textv, results.getFname() + " " + results.getLname());
                        defSetText(viewholder.callJoinStatus, results.call_status + " ");
                        viewholder.callJoinStatus.setVisibility(View.VISIBLE);
                        if (isValid(results.getProfileImgUrl())) {
                            // Glide shows the default avatar until the image at this URL has
                            // loaded into the avatar view.
                            Glide.with(context).load(results.getProfileImgUrl())
                                    .placeholder(R.drawable.avatar_user)
                                    .into(viewholder.avatarDimv);
                        } else {
                            // The default avatar is set explicitly so a recycled holder does not
                            // keep the previous user's picture.
                            viewholder.avatarDimv.setImageDrawable(context.getResources().getDrawable(R.drawable.avatar_user));
                        }
                    }
                    // A new listener is set on each bind and captures this bind's user, so a
                    // recycled row acts on the user it now shows.
                    viewholder.callJoinStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tap builds and shows a fresh progress dialog, hands the user to
                            // the listener and schedules the dismissal 2000 ms later, whatever the
                            // listener does. Users with isJoinedCall false go to
                            // ParticipantInvite, joined users to ParticipantClicked.
                            setLoading();
                            showProgress();
                            if (!results.isJoinedCall) {
                                if (customParticipantListner != null) {
                                    customParticipantListner.ParticipantInvite(results);
                                }
                            } else {
                                if (customParticipantListner != null) {
                                    customParticipantListner.ParticipantClicked(results);
                                }
                            }
                            hideDelayProgress(2000);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.LOGD("hangout", "setViewholder  position  " + position + "results  exc " + e.getMessage());
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "UsersInCallAdapter setViewholder " + position + " e  " + e.getMessage());
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Keeps the row's views, found once at creation, so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout avatarRlay;
        private CircleImageView avatarDimv;
        private TextView textv;
        private TextView callJoinStatus;

        public ViewHolder(View itemview) {
            super(itemview);
            avatarRlay = itemview.findViewById(R.id.avatar_rlay);
            avatarDimv = itemview.findViewById(R.id.avatar_dimv);
            textv = itemview.findViewById(R.id.textv);
            callJoinStatus = itemview.findViewById(R.id.call_join_status);
        }
    }
}
