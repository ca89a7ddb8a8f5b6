/*
 * Binds one text chat message into a list row. Incoming messages show a cached translation when
 * there is one; otherwise they show the original body and post a TranslateEvent. A reply-preview
 * strip is filled from the message's JSON attributes. bind stores the message sid, author label
 * and attached thumbnail in fields that the later long-press, reply, copy and delete actions read,
 * so those actions always use the message bound last. A long press opens a popup whose options
 * depend on the row direction. Confirming a delete sends a request through NetworkService and,
 * when a JSON body comes back, calls the DeleteListener with the bound position.
 */
package com.milerex.fluidguy.twiliochatnew.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.event.TranslateEvent;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.twiliochatnew.messages.ChatMessage;
import com.milerex.fluidguy.twiliochatnew.messages.UserMessage;
import com.milerex.fluidguy.twiliochatnew.utils.DateFormatter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder for one text-message row, built with the row view, its direction (0 or 1, matching the
 * two constants below) and an optional delete listener.
 */
class UserMessageViewHolder extends RecyclerView.ViewHolder  implements ViewBinder {

    private TextView textViewMessage;
    private TextView textViewAuthor;
    private TextView textViewDate;
    DeviceFitImageView qs_dimv;
    /**
     * Card that receives the touch, click and long-press listeners in each bind.
     */
    CardView messagelayoutrecivered;
    View itemView;

    /**
     * Reply-preview views: the strip holds the quoted author name and one of three things: the
     * quoted text, an image thumbnail, or a video thumbnail inside reply_to_chat_video_ll.
     */
    TextView reply_to_chat_name;
    TextView reply_to_chat_message;
    LinearLayout replymessage_ll;
    ImageView reply_to_chat_image;

    ImageView reply_to_chat_video;
    RelativeLayout reply_to_chat_video_ll;

    public KProgressHUD hud_progress = null;
    /**
     * Delete-confirmation dialog; showDeleteMessagePopUp creates a new one on each call, and
     * showStatus and hideStatus show and close it.
     */
    public KProgressHUD hud_status = null;
    /**
     * Row direction from the adapter; popupDisplay compares it to the two constants to choose
     * between the delete and reply options.
     */
    int messagetype;

    private final int TYPE_MESSAGE_INCOMING = 0;
    private final int TYPE_MESSAGE_OUTING = 1;

    /**
     * Per-bind state read later by the menu and popup actions: typingname is the author label,
     * messageid the message sid, and imagethumbnail the attached thumbnail; replytype and
     * replythumbnail are added to the reply event only when non-null.
     */
    String typingname = null, messageid = null, replytype = null, replythumbnail = null,imagethumbnail=null;

    /**
     * Context of the row view, used for popups, dialogs, the clipboard, Glide and starting
     * MainActivity.
     */
    Context context;

    /**
     * May be null; onDelete is called only after a null check.
     */
    MessageAdapter.DeleteListener deleteListener;

    /**
     * Looks up each child view once so that bind can reuse them while the holder is recycled for
     * other messages.
     */
    public UserMessageViewHolder(View itemView, int messagetype, MessageAdapter.DeleteListener deleteListener) {
        super(itemView);
        context = itemView.getContext();
        this.itemView = itemView;
        this.messagetype = messagetype;
        this.deleteListener = deleteListener;
        textViewMessage = (TextView) itemView.findViewById(R.id.textViewMessage);
        textViewAuthor = (TextView) itemView.findViewById(R.id.textViewAuthor);
        textViewDate = (TextView) itemView.findViewById(R.id.textViewDate);
        qs_dimv = (DeviceFitImageView) itemView.findViewById(R.id.qs_dimv);
        messagelayoutrecivered = (CardView) itemView.findViewById(R.id.messagelayout);
        reply_to_chat_name = (TextView) itemView.findViewById(R.id.reply_to_chat_name);
        reply_to_chat_message = (TextView) itemView.findViewById(R.id.reply_to_chat_message);
        replymessage_ll = (LinearLayout) itemView.findViewById(R.id.replymessage_ll);
        reply_to_chat_image = (ImageView) itemView.findViewById(R.id.reply_to_chat_image);
        reply_to_chat_video = (ImageView) itemView.findViewById(R.id.reply_to_chat_video);
        reply_to_chat_video_ll = (RelativeLayout) itemView.findViewById(R.id.reply_to_chat_video_ll);
    }

    /**
     * Shows the dialog only if one exists and is not already showing; any exception is printed and
     * not rethrown.
     */
    public void showStatus() {
        try {
            if (hud_status != null && !hud_status.isShowing()) {
                hud_status.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Closes the dialog only if it is showing; like showStatus, it prints and swallows exceptions.
     */
    public void hideStatus() {
        try {
            if (hud_status != null && hud_status.isShowing()) {
                hud_status.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills the row for one message: text or translation, reply preview, author and date. It then
     * attaches listeners that capture position for the popup and delete actions.
     */
    @Override



    public void bind(ChatMessage message, int position) {
        // The cast requires a UserMessage; any other ChatMessage type throws ClassCastException
        // here.
        boolean isClientTheAuthor = ((UserMessage) message).isClientTheAuthor();

        //translate message

        if (isClientTheAuthor) {
            // The client's own messages are shown as written and are never sent for translation.
            textViewMessage.setText(message.getMessageBody());
        }
     else{
            // The cache is keyed by the original body; on a hit the lookup runs a second time to
            // set the text.
            if (Utility.getTranslationFromCache(message.getMessageBody()) != null) {
                textViewMessage.setText(Utility.getTranslationFromCache(message.getMessageBody()));
            } else {
                //request a translation, show the original text meanwhile

                textViewMessage.setText(message.getMessageBody());
                // Each bind that misses the cache posts a TranslateEvent with the original body,
                // so rebinding a row that is still untranslated posts another event.
                NetworkService.postEventOnMainThread(new TranslateEvent(message.getMessageBody()));

            }
        }


        // Hidden first so a recycled holder does not keep the previous message's reply strip when
        // the new message has no reply attributes.
        replymessage_ll.setVisibility(View.GONE);
        imagethumbnail = null;
        Map<String, Object> map = new HashMap<String, Object>();
        if (message.getAttributes() != null) {
            LogUtils.LOGD("devlog11", "message.getAttributes(). text1" + message.getAttributes().toString());
            try {
                // Only messages whose attributes contain replyTo show the strip; the replyTo value
                // becomes the quoted author name.
                if (!message.getAttributes().has("replyTo")) {
                    replymessage_ll.setVisibility(View.GONE);
                } else {
                    replymessage_ll.setVisibility(View.VISIBLE);
                    reply_to_chat_name.setText(message.getAttributes().get("replyTo").toString());

                    if (message.getAttributes().has("replyType")) {

                        // A video reply matches "video" in any letter case; the thumbnail goes
                        // into the video frame, and text and image are hidden, only when
                        // replyThumbnail is present.
                        if (message.getAttributes().get("replyType").toString().equalsIgnoreCase("video")) {
                            reply_to_chat_video_ll.setVisibility(View.VISIBLE);
                            if (message.getAttributes().has("replyThumbnail")) {
                                // Glide is bound to the application context, so the load follows
                                // the application's lifecycle and not the hosting activity's.
                                Glide.with(context.getApplicationContext())
                                        .load(message.getAttributes().get("replyThumbnail").toString()).asBitmap()
                                        .into(reply_to_chat_video);
                                reply_to_chat_image.setVisibility(View.GONE);
                                reply_to_chat_message.setVisibility(View.GONE);

                            }
                        } else {
                            reply_to_chat_video_ll.setVisibility(View.GONE);
                            // replyMsg is set when present; if a replyThumbnail also exists, the
                            // image is shown and the text view is hidden.
                            if (message.getAttributes().has("replyMsg")) {
                                reply_to_chat_message.setText(message.getAttributes().get("replyMsg").toString());
                            }
                            if (message.getAttributes().has("replyThumbnail")) {
                                Glide.with(context.getApplicationContext())
                                        .load(message.getAttributes().get("replyThumbnail").toString()).asBitmap()
                                        .into(reply_to_chat_image);
                                reply_to_chat_image.setVisibility(View.VISIBLE);
                                reply_to_chat_message.setVisibility(View.GONE);

                            } else {
                                // With no thumbnail the text is shown; reading replyMsg here
                                // throws JSONException when it is absent, and the catch below then
                                // skips the rest of the attribute handling.
                                reply_to_chat_image.setVisibility(View.GONE);
                                reply_to_chat_message.setVisibility(View.VISIBLE);
                                reply_to_chat_message.setText(message.getAttributes().get("replyMsg").toString());
                            }
                            if(message.getAttributes().has("thumbnail") && message.getAttributes().get("thumbnail") != null){
                            // imagethumbnail is a field; it is cleared at the start of each bind
                            // so only the current message's thumbnail reaches replyMessageInChat.
                            imagethumbnail =message.getAttributes().get("thumbnail").toString(); }
                        }
                    } else {
                        // Same text-or-image choice as the non-video branch above, used when
                        // replyType is missing.
                        reply_to_chat_video_ll.setVisibility(View.GONE);
                        if (message.getAttributes().has("replyMsg")) {
                            reply_to_chat_message.setText(message.getAttributes().get("replyMsg").toString());
                        }
                        if (message.getAttributes().has("replyThumbnail")) {
                            Glide.with(context.getApplicationContext())
                                    .load(message.getAttributes().get("replyThumbnail").toString()).asBitmap()
                                    .into(reply_to_chat_image);
                            reply_to_chat_image.setVisibility(View.VISIBLE);
                            reply_to_chat_message.setVisibility(View.GONE);
                        } else {
                            reply_to_chat_image.setVisibility(View.GONE);
                            reply_to_chat_message.setVisibility(View.VISIBLE);
                            reply_to_chat_message.setText(message.getAttributes().get("replyMsg").toString());
                        }
                        if(message.getAttributes().has("thumbnail") && message.getAttributes().get("thumbnail") != null){
                            imagethumbnail =message.getAttributes().get("thumbnail").toString(); }
                    }
                }
            } catch (JSONException e) {
                // A JSONException is printed; views set before it keep their values, and binding
                // continues with the author and date.
                e.printStackTrace();
            }
        } else
            replymessage_ll.setVisibility(View.GONE);

        // Shared map from author identity to display name. When it is null, the author label and
        // typingname keep their values from the previous bind.
        Map<String, String> sharetoobjectchatlist = Constants.sharetoobjectchatlist;
        messageid = message.getSid();
        if (sharetoobjectchatlist != null) {
            // Authors missing from the map are labelled Support team; the client's own messages
            // show "Me" whatever the map holds.
            typingname = sharetoobjectchatlist.get(message.getAuthor());
            if (typingname == null)
                typingname = "Support team";
            textViewAuthor.setText(isClientTheAuthor ? "Me" : typingname);
        }
        // The date comes from the message's ISO timestamp string, formatted with the row's
        // context.
        textViewDate.setText(DateFormatter.getFormattedDateFromISOString(context, message.getTimeStamp()));

        // Rows from Support team never show the reply strip, whatever the attribute handling above
        // decided.
        if (typingname != null && typingname.equalsIgnoreCase("Support team"))
            replymessage_ll.setVisibility(View.GONE);

        // The touch listener returns false, so it only records the press point and the long-click
        // and click listeners still fire.
        messagelayoutrecivered.setOnTouchListener(touchListener);
        messagelayoutrecivered.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.w("devlog4", "on long click1 position=" + position);
                LogUtils.LOGD("devlog4", "onLongClick: x = " + lastTouchDownXY[0] + ", y = " + lastTouchDownXY[1]);
                // typingname can still be null here when the shared map was null at bind time.
                if (!"Support team".equalsIgnoreCase(typingname)) {
                    // A new popup is built on each long press, using the position captured at this
                    // bind.
                    PopupWindow pw = popupDisplay(position);
                    // The x offset is half the card width. getHeight returns the value set in
                    // popupDisplay, WRAP_CONTENT (-2), so for a 120px card the y offset is -120 +
                    // 2 = -118, which lifts the popup to near the card's top edge.
                    pw.showAsDropDown(v, v.getWidth() / 2, -v.getHeight() - pw.getHeight());
                }
                // Returning false leaves the long press unconsumed, so the click listener below
                // can also run when the finger lifts.
                return false;
            }
        });


        messagelayoutrecivered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.w("devlog4", "on  click1 position=" + position);

            }
        });

    }

    /**
     * Coordinates of the last ACTION_DOWN relative to the card; they are only logged on long
     * click.
     */
    private float[] lastTouchDownXY = new float[2];
    /**
     * Records only the down event's position and never consumes an event.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastTouchDownXY[0] = event.getX();
                lastTouchDownXY[1] = event.getY();
            }
            return false;
        }
    };

    /**
     * Menu type 1 inflates the reply/copy menu and 0 the delete/copy menu; any other value shows
     * an empty menu. Item clicks go to a MyMenuItemClickListener that holds the given position.
     */
    private void ShowOverFlowMenuPopup(View view, int menutype, int postion) {
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        if (menutype == 1)
            inflater.inflate(R.menu.chat_message_reply_copy_menu, popup.getMenu());
        else if (menutype == 0)
            inflater.inflate(R.menu.chat_message_delete_copy_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(postion));
        popup.show();
    }

    /**
     * Sends menu items to copy, reply or delete; delete uses the position stored when the listener
     * was built. Other items return false, so the menu treats them as unhandled.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        int position;

        public MyMenuItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            switch (item.getItemId()) {
                case R.id.action_copy_message:
                    LogUtils.LOGD("devlog4", "action_copy_message click1");
                    if (textViewMessage.getText().toString() != null)
                        copyToClipBoard(textViewMessage.getText().toString());
                    return true;

                case R.id.action_reply_meesage:
                    replyMessageInChat();
                    return true;

                case R.id.action_delete_message:
                    LogUtils.LOGD("devlog4", "action_delete_message click1");
                    showDeleteMessagePopUp(position);

                    return true;
            }
            return false;
        }
    }

    /**
     * Builds a popup from alert_reply_chat but does not show it; the caller positions and shows
     * it. Each action closes the popup before it runs.
     */
    public PopupWindow popupDisplay(final int position) {

        final PopupWindow popupWindow = new PopupWindow();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.alert_reply_chat, null);

        LinearLayout reply_ll = (LinearLayout) view.findViewById(R.id.reply_ll);
        LinearLayout copy_ll = (LinearLayout) view.findViewById(R.id.copy_ll);
        reply_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                replyMessageInChat();
            }
        });

        copy_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
                if (textViewMessage.getText().toString() != null)
                    copyToClipBoard(textViewMessage.getText().toString());

            }

        });

        LinearLayout layout_delete = (LinearLayout) view.findViewById(R.id.layout_delete);
        // Incoming rows (0) offer copy and delete, outgoing rows (1) offer copy and reply; any
        // other value leaves the layout's default visibility.
        if (messagetype == TYPE_MESSAGE_INCOMING) {
                layout_delete.setVisibility(View.VISIBLE);
                reply_ll.setVisibility(View.GONE);
        }
        else if(messagetype == TYPE_MESSAGE_OUTING){
            layout_delete.setVisibility(View.GONE);
            reply_ll.setVisibility(View.VISIBLE);
        }


        layout_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showDeleteMessagePopUp(position);
            }

        });

        popupWindow.setFocusable(true);

        // set the width and height of the popupwindow
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(null);
        // Elevation is given in pixels, not dp.
        popupWindow.setElevation(4);

        // set the view content for your popupwindow
        popupWindow.setContentView(view);

        // Width and height are WRAP_CONTENT, so the size comes from the content view when it is
        // shown.
        return popupWindow;
    }
    /**
     * Writes plain text to the system clipboard. Below API 11 the legacy android.text manager is
     * used; otherwise a ClipData with a fixed label is set as the primary clip.
     */
    private void copyToClipBoard(String message) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(message);
        } else {
           android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("text label", message);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Builds the reply event from the row's displayed author label and text, so translated rows
     * quote the translation, plus the stored sid and thumbnail. The JSONObject is posted through
     * NetworkService.
     */
    private void replyMessageInChat() {
        String name = textViewAuthor.getText().toString();
        String message = textViewMessage.getText().toString();
        JSONObject message_object = new JSONObject();
        try {
            message_object.put("name", name);
            message_object.put("message", message);
            message_object.put("messageid", messageid);
            if (replytype != null)
                message_object.put("replytype", replytype);
            if (replythumbnail != null)
                message_object.put("replythumbnail", replythumbnail);
            if(imagethumbnail != null)
            message_object.put("imagethumbnail",imagethumbnail);
            message_object.put("messagetype", "text");
            message_object.put("status", "replymessageinchat");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkService.postEventOnMainThread(message_object);

    }

    /**
     * Shows a Delete/Cancel confirmation inside a KProgressHUD with the screen dimmed by half;
     * each call replaces hud_status with a new HUD.
     */
    private void showDeleteMessagePopUp(final int position) {

        View view = LayoutInflater.from(context).inflate(R.layout.alert_yes_no, null, false);
        DeviceFitTextView dtxv_title = (DeviceFitTextView) view.findViewById(R.id.title_dtxv);
        dtxv_title.setText(R.string.Delete_message);

        final DeviceFitTextView dismis_dtxv = (DeviceFitTextView) view.findViewById(R.id.dismis_dtxv);
        dismis_dtxv.setText(R.string.cancel);

        final DeviceFitTextView ok_dtxv = (DeviceFitTextView) view.findViewById(R.id.ok_dtxv);
        ok_dtxv.setText(R.string.Delete);

        // setCancellable(false) means only the two buttons close the dialog.
        hud_status = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(view)
                .setWindowColor(context.getResources().getColor(R.color.transparent))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        showStatus();

        // On confirm, the request starts and the dialog closes at once, before the callback runs.
        ok_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In the callback, a JSON body counts as success; a null body with code 401 signs
                // the user out; a null body with any other code is only logged.
                AjaxCallback<JSONObject> apiCallBack = new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                        LogUtils.LOGD("chatmessage1", "message deleted "+jsonObject);
                        if (jsonObject == null) {
                            if (status.getCode() == 401) {
                                ToastHandler.newInstance(context).mustShowToast(" Please login again..");
                                //logout from here
                                if (Constants.googleSignInClienttemp != null) {
                                    // Google sign-out runs asynchronously; the activity restart
                                    // below does not wait for it.
                                    Constants.googleSignInClienttemp.signOut()
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(Task<Void> task) {
                                                    LogUtils.LOGD("devlog1", "mGoogleSignInClient.signOut() done");
                                                }
                                            });
                                }
                                Constants.isgooglesignin = false;
                                Intent intent = new Intent(context, MainActivity.class);
                                // CLEAR_TASK together with NEW_TASK drops the existing back stack,
                                // so MainActivity starts as the only activity in its task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra(Constants.ISDASHBOARD, false);
                                context.startActivity(intent);

                            }
                        } else if (jsonObject != null) {
                            try {
                                ToastHandler.newInstance(context).mustShowToast("Message deleted");
                                // The listener receives the adapter position captured when this
                                // row was bound.
                                if (deleteListener != null)
                                    deleteListener.onDelete(position);

                            } catch (Exception e) {
                                // Failures in the toast or the listener are reported to
                                // Crashlytics and not thrown from the callback.
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                        }
                    }
                };

                NetworkService service = new NetworkService();
                // Deletes by the stored message sid, in the channel held in
                // Constants.twilioChannelIdTemp.
                service.handleActionDeleteMessageChat(context,messageid, Constants.twilioChannelIdTemp, apiCallBack);
                hideStatus();
            }
        });
        dismis_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStatus();
            }
        });

    }

}
