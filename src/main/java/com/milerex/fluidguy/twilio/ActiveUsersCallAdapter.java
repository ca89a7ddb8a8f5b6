/*
 * RecyclerView adapter that shows a list of users as rows, each with an avatar, a first name and a
 * selection marker. setSelected marks rows by id and redraws them, and getSelected reads the first
 * marked row back. A row click goes to the registered CustomParticipantListner: an invite if the
 * user has not joined the call, a plain click if they have. It also holds two KProgressHUD
 * dialogs, one for progress and one for status. The set methods only build a dialog, so callers
 * must call showProgress or showStatus afterwards.
 */
package com.milerex.fluidguy.twilio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.model.User;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ActiveUsersCallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_LOADING = -1;
    private static String TAG = ActiveUsersCallAdapter.class.getSimpleName();

    /**
     * Backing list for the rows; getItemCount and getItem read it directly.
     */
    public ArrayList<User> resultlist;
    private Context context;
    public int totalcount = 0;
    private LayoutInflater layoutInflater;
    /**
     * Both dialogs stay null until a setLoading or setStatus call builds them; each such call
     * replaces the previous dialog.
     */
    public KProgressHUD hud_progress = null, hud_status = null;

    public ActiveUsersCallAdapter(Context context) {
        this.context = context;
        this.resultlist = new ArrayList<>();
        this.totalcount=0;
        layoutInflater = LayoutInflater.from(this.context);

    }

    /**
     * Keeps the caller's list reference rather than a copy, so caller edits show after a notify
     * call; a null list throws here on size().
     */
    public ActiveUsersCallAdapter(Context context, ArrayList<User> resultlist) {
        this.context = context;
        this.resultlist = resultlist;
        this.totalcount = resultlist.size();
        layoutInflater = LayoutInflater.from(this.context);
    }

    public ActiveUsersCallAdapter(Context context, ArrayList<User> resultlist, int totalcount) {
        this.context = context;
        this.resultlist = resultlist;
        this.totalcount = totalcount;
        layoutInflater = LayoutInflater.from(this.context);
    }

    /**
     * Compares ids case-insensitively and does not stop at the first match, so every entry sharing
     * the id is selected and all others are cleared. A null id never matches, so it clears every
     * selection.
     */
    public void setSelected(String id) {
        Log.d(TAG, "setSelected ->" + id);
        for (int i = 0; i < resultlist.size(); i++) {
            if (resultlist.get(i) != null && resultlist.get(i).get_id().equalsIgnoreCase(id) && id != null) {
                (resultlist.get(i)).setSelected(true);
                Log.d(TAG, "setSelected -> true " + id);
            } else {
                (resultlist.get(i)).setSelected(false);
            }
        }
        // Redraws every row so each selection marker reflects the new flags.
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first selected entry, or -1 when none is selected or the list is
     * empty.
     */
    public int getSelected() {
        for (int i = 0; i < resultlist.size(); i++) {
            if ((resultlist.get(i)).isSelected()) {
                return i;

            }
        }
        return -1;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; viewType is ignored,
        // so every holder made here is a ViewHolder.
        View v = LayoutInflater.from(context).inflate(R.layout.recycler_item_user_active_call, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Each position gets its own view type, so a recycled holder is only reused for the same
     * position, never for another row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Ids are positions, so an item's id changes whenever items before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder != null) {
            // Any exception while binding is swallowed, which leaves the row showing its previous
            // content.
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

    /**
     * Searches the shared BaseVideoActivity.vid_partipants list, not this adapter's list, for a
     * case-insensitive id match. It returns the first match, or null when nothing matches or the
     * search throws.
     */
    public User getPartipant(String sid) {
        try {
            for (User ui : BaseVideoActivity.vid_partipants
                    ) {
                if (ui.get_id().equalsIgnoreCase(sid)) {
                    return ui;
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "getPartipant " + e.getMessage());
        }
        return null;
    }

    private void setViewholder(final ViewHolder holder, final int position) {
        try {

            // getItem returns null for an out-of-range position, and the isValid check below then
            // skips binding.
            final User particpant = getItem(position);
            LogUtils.LOGD("hangout", "setViewholder position  " + position);
            LogUtils.LOGD("hangout", "setViewholder results  " + particpant);

            if (isValid(particpant)) {
                if (particpant.isSelected()) {
                    holder.selection_indicator.setVisibility(View.VISIBLE);
                } else {
                    holder.selection_indicator.setVisibility(View.GONE);

                }
                // Temporary text that defSetText replaces just below with the first name.
                holder.textv.setText("" + particpant);

                try {
                    if (isValid(particpant)) {
                        // A trailing space is appended, so "Ana" shows as "Ana "; a null first
                        // name becomes "null " through string concatenation.
                        defSetText(holder.textv, particpant.getFname() + " ");

                        // The avatar is loaded only for a non-blank URL; otherwise the image view
                        // keeps whatever it showed before.
                        if (isValid(particpant.getProfileImgUrl())) {

                            Picasso.with(context).load(particpant.getProfileImgUrl()).placeholder(R.drawable.avatar_user).into(holder.avatarDimv);

                        }
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // isJoinedCall is read at click time, so the action follows the user's
                            // current state, not the state at bind time.
                            if (!particpant.isJoinedCall) {
                                if (customParticipantListner != null) {
                                    customParticipantListner.ParticipantInvite(particpant);
                                }
                            } else {
                                if (customParticipantListner != null) {
                                    customParticipantListner.ParticipantClicked(particpant);
                                }
                            }
                            // Schedules dismissal of the progress dialog 2 seconds after any
                            // click, whether or not a listener is registered.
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

    public User getItem(int position) {
        return isValid(resultlist, position) ? resultlist.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return resultlist.size();
    }

    /**
     * Dismisses any visible dialog of either kind before building a cancellable progress dialog
     * labelled "Please wait".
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

    public void setLoading(String title) {
        if (isValid(hud_progress)) {
            hideProgress();
        }
        if (isValid(hud_status)) {
            hideStatus();
        }
        // The label is built as "" + title, so a null title shows as "null".
        hud_progress = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("" + title)
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setMaxProgress(100)
                .setDimAmount(0.5f);
    }

    public void setStatus() {
        if (isValid(hud_progress)) {
            hideProgress();
        }
        if (isValid(hud_status)) {
            hideStatus();
        }

        // Unlike the progress dialog, the status dialog cannot be cancelled by the user.
        hud_status = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    public void setStatus(String title) {
        if (isValid(hud_progress)) {
            hideProgress();
        }
        if (isValid(hud_status)) {
            hideStatus();
        }

        // Inflates a custom layout so the title appears in a DeviceFitTextView on a green window
        // instead of the default label.
        View layout = LayoutInflater.from(context).inflate(R.layout.status_dialog,null,false);
        ((DeviceFitTextView)layout.findViewById(R.id.status_dtxv)).setText(""+title);
        hud_status = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(layout)
                .setWindowColor(context.getResources().getColor(R.color.md_green_500))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

    }



    /**
     * The isShowing checks make repeated show or hide calls harmless.
     */
    public void showProgress() {
        if (hud_progress != null && !hud_progress.isShowing()) {
            hud_progress.show();
        }
    }

    public void hideProgress() {
        if (hud_progress != null && hud_progress.isShowing()) {
            hud_progress.dismiss();
        }
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must be called on a thread that
     * has one, such as the UI thread in onClick. The field is read when the delay ends, so a
     * dialog that replaced the old one in the meantime is the one dismissed.
     */
    public void hideDelayProgress(int time) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hud_progress != null && hud_progress.isShowing()) {
                    hud_progress.dismiss();
                }
            }
        }, time);

    }

    public void showStatus() {
        if (hud_status != null && !hud_status.isShowing()) {
            hud_status.show();
        }
    }

    public void hideStatus() {
        if (hud_status != null && hud_status.isShowing()) {
            hud_status.dismiss();
        }
    }

    void postEventOnMainThread(final Object object) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Stays null until SetOnItemClickListener is called; clicks made before then trigger only the
     * delayed dismissal.
     */
    CustomParticipantListner customParticipantListner;

    public void SetOnItemClickListener(CustomParticipantListner customParticipantListner) {
        this.customParticipantListner = customParticipantListner;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarDimv;

        private final View selection_indicator;
        private TextView textv;
        private FrameLayout avatarRlay;

        /**
         * Looks up the row views once, so binding does not call findViewById again.
         */
        public ViewHolder(final View view) {
            super(view);
            selection_indicator = view.findViewById(R.id.selection_indicator);
            avatarRlay = (FrameLayout) view.findViewById(R.id.avatar_rlay);
            avatarDimv = (ImageView) view.findViewById(R.id.avatar_dimv);
            textv = (TextView) view.findViewById(R.id.textv);
        }

    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
        }
    }

    /**
     * True only for a non-null, non-empty list.
     */
    public Boolean isValid(List list) {
        if (list != null) {
            return list.size() > 0 ? true : false;
        }
        return false;
    }

    /**
     * Checks that the index is below the size: with 3 items, index 2 passes and index 3 fails.
     */
    public Boolean isValid(List list, int listitemindex) {
        if (isValid(list)) {
            return list.size() > listitemindex ? true : false;
        }
        return false;
    }

    public Boolean isValid(Object obj) {
        return obj != null ? true : false;
    }

    /**
     * Blank strings count as invalid: "  " trims to "" and returns false.
     */
    public Boolean isValid(String stringval) {
        if (stringval != null) {
            return !stringval.trim().equalsIgnoreCase("") ? true : false;
        }
        return false;

    }
    /**
     * Returns the field text, or defstr when the text is empty or only whitespace.
     */
    public String defString(EditText edtv, String defstr) {
        if (edtv != null) {
            return isValid(""+edtv.getText()) ? ""+edtv.getText():defstr;
        }
        return defstr;
    }
    public String defString(EditText edtv) {
        if (edtv != null) {
            return isValid(""+edtv.getText()) ? ""+edtv.getText():"";
        }
        return "";
    }

    /**
     * A null TextView is ignored, and a null text falls back to defstr.
     */
    public void defSetText(TextView txtv,String text, String defstr) {
        if (isValid(txtv)) {
            txtv.setText(defString(text,defstr));
        }
    }
    /**
     * A null text shows as an empty string.
     */
    public void defSetText(TextView txtv,String text) {
        if (isValid(txtv)) {
            txtv.setText(defString(text));
        }
    }
    public void defSetText(EditText edtv,String text, String defstr) {
        if (isValid(edtv)) {
            edtv.setText(defString(text,defstr));
        }
    }
    public void defSetText(EditText edtv,String text) {
        if (isValid(edtv)) {
            edtv.setText(defString(text));
        }
    }
    /**
     * Returns stringval unchanged, including blank values; only null maps to "".
     */
    public String defString(String stringval) {
        if (stringval != null) {
            return stringval;
        }
        return "";
    }
    public String defString(String stringval, String defstr) {
        if (stringval != null) {
            return stringval;
        }
        return defstr;
    }
}
