/*
 * Binds a list of participant ID strings to rows of recycler_item_identity, each row showing a
 * name and a circular avatar. For each row, setViewholder fetches the ID with getItem and looks it
 * up, ignoring case, in the shared static list BaseVideoActivity.vid_partipants through
 * getPartipant. It then shows the matched user's first name and profile image, or otherwise the ID
 * cut at its first underscore. A tap on the avatar area hands the raw ID to the listener
 * registered with SetOnItemClickListener. The isValid, defString and defSetText overloads are null
 * and blank guards used during binding.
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

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.model.User;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class IdentityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


   private LayoutInflater layoutInflater;
    /**
     * The two list-taking constructors keep the caller's own list by reference, so changes made
     * through either reference show here once the adapter is notified.
     */
    public ArrayList<String> resultlist;
    private Context context;
    private final int VIEW_TYPE_LOADING = -1;
    /**
     * A row total supplied by the caller or taken from the list size at construction; it is not
     * updated when the list changes.
     */
    public int totalcount = 0;
    /**
     * Receives the participant ID when a row's avatar is tapped; while it is null, taps do
     * nothing.
     */
    CustomParticipantListner customParticipantListner;


    public IdentityAdapter(Context mcontext) {
        context = mcontext;
        resultlist = new ArrayList<String>();
        totalcount = 0;
        layoutInflater = LayoutInflater.from(context);
    }


    /**
     * A null list throws NullPointerException at the size call.
     */
    public IdentityAdapter(Context mcontext, ArrayList<String> results) {
        context = mcontext;
        resultlist = results;
        totalcount = resultlist.size();
        layoutInflater = LayoutInflater.from(context);
    }

    public IdentityAdapter(Context mcontext, ArrayList<String> results, int totalcount) {
        context = mcontext;
        resultlist = results;
        this.totalcount = totalcount;
        layoutInflater = LayoutInflater.from(context);
    }


    /**
     * Every view type gets the same row layout and a ViewHolder, whatever viewType holds.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_item_identity, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Exceptions thrown while binding are caught and dropped, so a row that fails keeps whatever
     * its views already showed.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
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
     * Returns the first user whose ID equals partipantID ignoring case, so "AB12" matches "ab12".
     * It returns null when nothing matches, and also when the scan throws, as it does for a null
     * list or a user with a null ID.
     */
    public User getPartipant(String partipantID) {
        User partipants = null;
        try {

            for (User u :BaseVideoActivity.vid_partipants) {
                if (u.get_id().equalsIgnoreCase(partipantID)) {
                    partipants = u;
                    return partipants;
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception","getPartipant "+e.getMessage());

        }
        return partipants;
    }

    /**
     * Shows the raw ID first and replaces it with the first name when a participant matches, so an
     * unmatched ID without an underscore stays as the label. A null or blank ID leaves the row
     * untouched and attaches no click listener.
     */
    private void setViewholder(final ViewHolder viewholder, final int positon) {
        try {
          final String results = getItem(positon);
            LogUtils.LOGD("hangout", "setViewholder position  " + positon);
            LogUtils.LOGD("hangout", "setViewholder results  " + results);
            if (isValid(results)) {
                viewholder.textv.setText("" + results);
                try {
                    User user = getPartipant(results);
                    if (isValid(user)) {
                        defSetText(viewholder.textv, user.getFname()+" ");
                        if (isValid(user.getProfileImgUrl())) {
                            // The image is loaded only when the user has a non-blank URL; the
                            // placeholder shows while it loads.
                            Picasso.with(context).load(user.getProfileImgUrl())
                                    .placeholder(R.drawable.avatar_user)
                                    .into(viewholder.avatarDimv);
                        }
                    }else if(results.contains("_")){
                        int index=results.indexOf("_");
                        // index is an int, so it boxes to Integer and this call resolves to the
                        // isValid(Object) overload, which is a non-null test.
                        if(isValid(index)){
                            viewholder.textv.setText(results.substring(0,index));
                        }else{
                            viewholder.textv.setText("" + results);
                        }
                    }
                    // The listener field is read at click time, so a listener set after binding
                    // still gets clicks. The value passed is the raw ID, not the shown name.
                    viewholder.avatarRlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                           if(customParticipantListner!=null){
                               customParticipantListner.ParticipantClicked(results);
                           }
                        }
                    });
                } catch (Exception ed) {
                    LogUtils.LOGD("hangout", "setViewholder  position  " + positon + "results  exc " + ed.getMessage());
                }
            }

        } catch (Exception e) {
            LogUtils.LOGD("exception","IdentityAdapter setViewholder "+positon+" e  "+e.getMessage());
        }
    }


    /**
     * Returns null when the list is null or empty.
     */
    public String getItem(int position) {
        return isValid(resultlist, position) ? resultlist.get(position) : null;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is reported as its own view type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return resultlist.size();
    }

    void postEventOnMainThread(final Object mEvent) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView textv;
        private CircleImageView avatarDimv;
        private RelativeLayout avatarRlay;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarDimv=(CircleImageView)itemView.findViewById(R.id.avatar_dimv);
            textv=(TextView)itemView.findViewById(R.id.textv);
            avatarRlay=(RelativeLayout) itemView.findViewById(R.id.avatar_rlay);



        }
    }
    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
        }
    }



    /**
     * Registers the avatar tap listener; passing null stops click delivery.
     */
    public void SetOnItemClickListener(CustomParticipantListner listener) {
        this.customParticipantListner = listener;
    }


    public Boolean isValid(List dataList) {
        if (dataList != null && dataList.size() > 0) {
            return true;
        }
        return false;

    }

    public Boolean isValid(List dataList, int pos) {
        if (isValid(dataList) && dataList.size() >= pos) {
            return true;
        }
        return false;

    }

    public Boolean isValid(Object obj) {
        if (obj != null) {
            return true;
        }
        return false;
    }

    /**
     * Whitespace-only text counts as invalid, so "  " gives false.
     */
    public Boolean isValid(String data) {
        if (data != null && !data.trim().equalsIgnoreCase("")) {
            return true;
        }
        return false;
    }


    /**
     * The field's text is turned into a String by concatenation; a null field, or empty or
     * whitespace-only text, yields data instead.
     */
    public String defString(EditText editText, String data) {
        if (editText != null && isValid(editText.getText() + "")) {
            return editText.getText() + "";
        } else {
            return data;
        }
    }

    public String defString(EditText editText) {
        if (editText != null && isValid(editText.getText() + "")) {
            return editText.getText() + "";
        } else {
            return "";
        }
    }

    public void defSetText(TextView view, String s, String f) {
        if (isValid(view)) {
            view.setText(defString(s, f));
        }
    }

    public void defSetText(TextView view, String s) {
        if (isValid(view)) {
            view.setText(defString(s));
        }
    }

    public void defSetText(EditText view, String s, String f) {
        if (isValid(view)) {
            view.setText(defString(s, f));
        }
    }

    public void defSetText(EditText view, String s) {
        if (isValid(view)) {
            view.setText(defString(s));
        }
    }

    /**
     * Unlike isValid(String), this returns an empty or blank string as is; only null falls back to
     * f.
     */
    public String defString(String data, String f) {
        if (data != null) {
            return data;
        } else {
            return f;
        }
    }

    public String defString(String data) {
        if (data != null) {
            return data;
        } else {
            return "";
        }
    }
}
