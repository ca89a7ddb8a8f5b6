/*
 * Shows a list of users as rows with avatar and full name, and on a row tap asks the server to
 * create a one-to-one conversation with that user. Binding goes through setViewholder, which fills
 * the row from getItem and attaches a click listener. The listener builds a PostConversation from
 * the stored profile and company ids and hands it to conversationPosreturnWeb, which POSTs it with
 * AQuery. The response callback signs the user out on a 401 or, when a channel id comes back,
 * finishes the host activity and posts a bus event on the main thread. The tapped user is also
 * written to a static field on OnetoOneNewUserChatFragment, which is shared state other code can
 * read.
 */
package com.milerex.fluidguy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.layerutils.OnetoOneNewUserChatFragment;
import com.milerex.fluidguy.model.MConversationCreateRoot;
import com.milerex.fluidguy.model.MOnetoOneNOCRoot;
import com.milerex.fluidguy.model.PostConversation;
import com.milerex.fluidguy.service.NetworkService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import static com.milerex.fluidguy.Utils.LogUtils.LOGD;

public class MsgNOCUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Backing list read directly by getItemCount and getItem; it is public, so callers may replace
     * or change it, and RecyclerView only shows such changes after a notify call.
     */
    public ArrayList<MOnetoOneNOCRoot.Results> resultlist;
    private final int VIEW_TYPE_LOADING = -1;

    /**
     * Set by the constructors but not read by any method of this class; the row count comes from
     * resultlist.size().
     */
    public long totalcount = 0;

    /**
     * Starts with an empty list, so getItemCount is zero until items are added to resultlist.
     */
    public MsgNOCUsersAdapter(Context context) {
        this.context = context;
        this.resultlist = new ArrayList<>();
        totalcount = 0;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public MsgNOCUsersAdapter(Context context, ArrayList<MOnetoOneNOCRoot.Results> resultlist, long totalcount) {
        this.context = context;
        this.resultlist = resultlist;
        this.totalcount = totalcount;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Derives totalcount from the list: a list of 5 gives 5, while a null or empty list gives 0.
     */
    public MsgNOCUsersAdapter(Context context, ArrayList<MOnetoOneNOCRoot.Results> resultlist) {
        this.context = context;
        this.resultlist = resultlist;
        if (isValid(resultlist))
            this.totalcount = resultlist.size();
        else
            this.totalcount = 0;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        // The stable id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type (position 4 has type 4), so RecyclerView only
        // reuses a holder for the same position; onCreateViewHolder ignores the type.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // All rows share one layout, inflated with the adapter's context rather than the parent's.
        view = LayoutInflater.from(context).inflate(R.layout.rcv_item_user_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception from binding is logged and swallowed, leaving the row with whatever it
        // showed before.
        try {
            if (holder != null && holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                setViewholder(viewHolder, position);

            }
        } catch (Exception e) {
            LOGD("exception", "MsgNOCUsersAdapter onBindViewHolder " + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
         return resultlist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CheckedTextView selectUserCtxv;
        private CircleImageView userDimv;
        private DeviceFitTextView userDtxv;
        private PercentRelativeLayout selectRlay;

        public ViewHolder(View itemView) {
            super(itemView);
            selectRlay = itemView.findViewById(R.id.select_rlay);
            userDimv = itemView.findViewById(R.id.user_dimv);
            userDtxv = itemView.findViewById(R.id.user_dtxv);
            selectUserCtxv = itemView.findViewById(R.id.select_user_ctxv);
        }
    }

    /**
     * Returns null rather than throwing when the list is null or empty or the index is outside
     * 0..size-1, e.g. index 3 of a three-item list.
     */
    public MOnetoOneNOCRoot.Results getItem(int index) {
        return isValid(resultlist, index) ? resultlist.get(index) : null;
    }

    private void conversationPosreturnWeb(PostConversation postconversation, String title) {
        try {
            if (isValid(postconversation)) {
                LOGD("layerutilsonetoone", "ONUCF PostConversation BaseFragment ");
                AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        // A null body only logs; the status code is checked only when a body
                        // arrived.
                        if (json != null) {
                            LOGD("devtag12555646", "root json ="+json);
                            // Session expired: sign out and go back to the main screen
                            if(status.getCode()==401){
                                ToastHandler toastHandler = ToastHandler.newInstance(context);
                                String title = " Please login again..";
                                toastHandler.mustShowToast(title);
                                if (Constants.googleSignInClienttemp != null) {
                                    Constants.googleSignInClienttemp.signOut()
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    LOGD("devtag1", "mGoogleSignInClient.signOut() done");

                                                }
                                            });
                                }
                                // Clears the sign-in flag and restarts MainActivity in a fresh
                                // task, which drops the back stack so screens that need the
                                // session cannot be returned to.
                                Constants.isgooglesignin = false;
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra(Constants.ISDASHBOARD, false);
                                context.startActivity(intent);
                            }

                            // Parsing still runs after the 401 branch; only a non-null root with a
                            // non-null channel id counts as a created conversation.
                            MConversationCreateRoot root = GsonUtils.getInstance().gsonToMConversationCreateRoot(json);
                            if (isValid(root) && isValid(root.getConversation().getTwilioChannelId())) {
                                Constants.isimagevideomessage = true;
                                // Closes the hosting activity, which requires the adapter's
                                // context to be an Activity, before the event below is delivered
                                // from the main looper queue.
                                Activity activity = (Activity) context;
                                activity.finish();
                                LOGD("layerutilsonetoone12345", "root getTwilioChannelId =" + root.getConversation().getTwilioChannelId());
                                postEventOnMainThread("ONEtoONEChat_CLICKED");

                            }

                            LOGD("layerutils", "ONUCF PostConversation json not null ");
                        } else {
                            LOGD("layerutils", "ONUCF PostConversation json not null ");
                        }
                    }
                };
                AQuery aq = new AQuery(context);
                // The fixed app headers go on every request; the AccessToken header is added only
                // when the stored token is non-blank.
                cb.header("support-app-id", "appid");
                cb.header("support-app-key", "appkey");
                cb.header("Content-Type", "application/json");
                String token = PrefManager.getInstance(context).getAccessToken();
                if (isValid(token)) cb.header("AccessToken", token);
                // Serializes the model with Gson, then re-parses the string into an org.json
                // JSONObject because AQuery's post takes that type as the body.
                JsonObject gsonObject = new Gson().toJsonTree(postconversation).getAsJsonObject();
                JSONObject pform = new JSONObject(gsonObject.toString());
                String url = NetworkService.GLOBALURL + "conversation/onetoone";
                aq.post(url, pform, JSONObject.class, cb);
            }
        } catch (Exception e) {
            // Serialization and request-setup errors are reported to Crashlytics; the callback
            // runs later, so its exceptions do not reach this catch.
            FirebaseCrashlytics.getInstance().recordException(e);
            LOGD("layerutils", "ONUCF PostConversation end exception : " + e.getMessage());
        }
    }

    private void setViewholder(ViewHolder holder, int position) {
        try {
            final MOnetoOneNOCRoot.Results results = getItem(position);
            if (isValid(results)) {
                String imgurl = results.getProfileImgUrl();
                // Only strings containing http are loaded as remote images; anything else,
                // including null or blank, shows the bundled avatar.
                if (isValidhtml(imgurl)) {
                    Picasso.with(context).load(imgurl)
                            .placeholder(R.drawable.avatar_user).into(holder.userDimv);
                } else {
                    Picasso.with(context).load(R.drawable.avatar_user)
                            .placeholder(R.drawable.album_placeholder_1).into(holder.userDimv);
                }
                // Null name parts become empty strings, so a missing last name gives "Ann " rather
                // than "Ann null".
                holder.userDtxv.setText(defString(results.getFname()) + " " + defString(results.getLname()));
                holder.selectUserCtxv.setSelected(results.getSelected());
                // The check mark is hidden on every bind; its color still follows the selected
                // flag.
                holder.selectUserCtxv.setVisibility(View.INVISIBLE);
                if (results.getSelected()) {
                    holder.selectUserCtxv.setTextColor(context.getResources().getColor(R.color.fluidblue));
                } else {
                    holder.selectUserCtxv.setTextColor(context.getResources().getColor(R.color.black));
                }
                holder.selectRlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selected flag is not changed here, so the color repeats what binding
                        // set; notifyDataSetChanged then rebinds every visible row.
                        if (results.getSelected()) {
                            holder.selectUserCtxv.setTextColor(context.getResources().getColor(R.color.fluidblue));
                        } else {
                            holder.selectUserCtxv.setTextColor(context.getResources().getColor(R.color.black));
                        }
                        notifyDataSetChanged();
                        // Publishes the tapped user through a static field so other code can read
                        // it after this adapter is gone.
                        OnetoOneNewUserChatFragment.results = results;
                        LOGD("layerchat", "MsgNOCUsersAdapter user onlick " + results.getFname());

                        String profileid = PrefManager.getInstance(context).getProfileID();
                        String orgid = PrefManager.getInstance(context).getCompanyId();
                        PostConversation postconversation = new PostConversation();
                        postconversation.setCreatedBy(profileid);
                        String userid = results.get_id();
                        // Participants are set only when the other user's id is non-blank;
                        // otherwise the request still goes out with only the creator and the
                        // company.
                        if (isValid(userid)) {
                            postconversation.setParticipants(profileid, userid);
                        }
                        postconversation.setCompanyid(orgid);
                        String title = results.getFname() + " " + results.getLname();
                        conversationPosreturnWeb(postconversation, title);
                    }
                });


            }
            // Runs even when getItem returned null, so an empty row never shows the check mark.
            holder.selectUserCtxv.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            LOGD("exception", "MsgNOCUsersAdapter setViewholder " + position + " e  " + e.getMessage());
        }
    }

    void postEventOnMainThread(final Object event) {
        // Posting through a main-looper Handler makes bus subscribers run on the UI thread
        // whatever thread calls this, and always later, after the current callback returns.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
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
        if (list != null) {
            Integer res = list.size();
            return res > 0 ? true : false;
        }
        return false;
    }

    public Boolean isValid(List list, int index) {
        if (isValid(list)) {
            // Bounds check 0 <= index < size, so with size 2 only 0 and 1 pass.
            return (index >= 0 && list.size() > index) ? true : false;
        }
        return false;
    }

    /**
     * Null check for any object; a String argument picks the blank-aware overload instead, because
     * Java chooses the most specific parameter type.
     */
    public Boolean isValid(Object str) {
        return str != null ? true : false;
    }

    public String defString(EditText editText, String def) {
        // The field text is used only if it has non-whitespace content, so "  " yields def.
        return (isValid(editText) && isValid(editText.getText() + "")) ? (editText.getText() + "") : def;
    }

    public String defString(EditText editText) {
        return (isValid(editText) && isValid(editText.getText() + "")) ? (editText.getText() + "") : "";
    }

    public void defSetText(TextView tv, String str, String def) {
        if (isValid(tv))
            tv.setText(defString(str, def));
    }

    public void defSetText(TextView tv, String str) {
        if (isValid(tv))
            tv.setText(defString(str));
    }

    public void defSetText(EditText et, String str, String def) {
        if (isValid(et))
            et.setText(defString(str, def));
    }

    public void defSetText(EditText et, String str) {
        if (isValid(et))
            et.setText(defString(str));
    }

    public String defString(String str, String def) {
        return str != null ? str : def;
    }

    public String defString(String str) {
        return str != null ? str : "";
    }

    public Boolean isValid(String str) {
        // Text that is blank after trimming counts as invalid: " " gives false, " a " gives true.
        if (str != null)
            return !str.trim().equalsIgnoreCase("");
        return false;
    }

    public Boolean isValidhtml(String str) {
        if (isValid(str)) {
            return str.contains("http");
        }
        return false;
    }
}
