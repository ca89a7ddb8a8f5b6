/*
 * Binds one chat message into a list row and offers reply, copy and delete actions from a popup
 * opened by a long press. bind fills the body, the reply preview and the author name from the
 * message attributes and the shared author map. It also stores the message sid, the author name
 * and the image thumbnail in fields that the later actions read. The reply item posts a JSON event
 * through NetworkService, and the copy item puts the shown text on the clipboard. The delete item
 * opens a confirm dialog that sends the delete request and, on success, reports the row position
 * to the DeleteListener.
 */
package com.milerex.fluidguy.adapter.chatbot;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.model.TextMessage;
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

class ChatBotMessageViewHolder extends RecyclerView.ViewHolder implements ChatBotViewBinder {

    /**
     * These constants are compared only by ShowOverFlowMenuPopup; popupDisplay tests messagetype
     * against the same values 0 and 1 written as literals.
     */
    private final int TYPE_MESSAGE_INCOMING = 0;
    private final int TYPE_MESSAGE_OUTING = 1;
    Context context;
    /**
     * Set once per holder by the adapter. In popupDisplay, 0 shows delete and hides reply, 1 does
     * the reverse, and any other value leaves the popup layout as inflated.
     */
    int messagetype;
    private TextView textViewAuthor, textViewMessage, textViewDate;
    DeviceFitImageView qs_dimv;
    CardView messagelayoutrecivered;
    View itemView;
    TextView reply_to_chat_name, reply_to_chat_message;
    LinearLayout replymessage_ll;
    ImageView reply_to_chat_image, reply_to_chat_video;
    RelativeLayout reply_to_chat_video_ll;
    public KProgressHUD hud_progress = null;
    public KProgressHUD hud_status = null;
    String typingname = null;
    /**
     * Set from the message sid on every bind; both the reply event and the delete request read it,
     * so they act on the last message bound to this holder.
     */
    String messageid = null;
    String replytype = null;
    String replythumbnail = null;
    String imagethumbnail = null;
    /**
     * Holds the x and y of the last ACTION_DOWN, in the touched view's coordinates.
     */
    private float[] lastTouchDownXY = new float[2];

    ChatBotAdapter.DeleteListener deleteListener;

    /**
     * Each child view is looked up once here and reused on every rebind. deleteListener may be
     * null; the delete callback checks it before use.
     */
    public ChatBotMessageViewHolder(View itemView, int messagetype, ChatBotAdapter.DeleteListener deleteListener) {
        super(itemView);
        this.context = itemView.getContext();
        this.itemView = itemView;
        this.messagetype = messagetype;
        this.deleteListener = deleteListener;
        textViewMessage = itemView.findViewById(R.id.textViewMessage);
        textViewAuthor = itemView.findViewById(R.id.textViewAuthor);
        textViewDate = itemView.findViewById(R.id.textViewDate);
        qs_dimv = itemView.findViewById(R.id.qs_dimv);
        messagelayoutrecivered = itemView.findViewById(R.id.messagelayout);
        reply_to_chat_name = itemView.findViewById(R.id.reply_to_chat_name);
        reply_to_chat_message = itemView.findViewById(R.id.reply_to_chat_message);
        replymessage_ll = itemView.findViewById(R.id.replymessage_ll);
        reply_to_chat_image = itemView.findViewById(R.id.reply_to_chat_image);
        reply_to_chat_video = itemView.findViewById(R.id.reply_to_chat_video);
        reply_to_chat_video_ll = itemView.findViewById(R.id.reply_to_chat_video_ll);
    }

    /**
     * Shows the delete dialog only if one was created and it is not already up, so repeated calls
     * do not stack windows. Any exception from the window is printed and dropped.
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
     * The counterpart of showStatus: it dismisses only a dialog that is showing, and it swallows
     * any exception the same way.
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
     * Fields such as typingname persist across rebinds of a recycled holder. A value set for one
     * message stays until another message overwrites it. imagethumbnail is cleared on every bind.
     */
    public void bind(ChatMessage message, int position) {
        // The cast requires every ChatMessage routed to this holder to be a UserMessage; any other
        // type throws ClassCastException here.
        boolean userSent = ((UserMessage) message).isClientTheAuthor();
        imagethumbnail = null;
        textViewMessage.setText(message.getMessageBody());
        // Author and date are hidden on every bind and nothing below shows them again, even though
        // their text is still set.
        textViewAuthor.setVisibility(View.GONE);
        textViewDate.setVisibility(View.GONE);
        replymessage_ll.setVisibility(View.GONE);
        Map<String, String> ackaliasname = new HashMap<>();

        if (message.getAttributes() != null) {
            LogUtils.LOGD("chatdebug11", "message.getAttributes(). text1" + message.getAttributes().toString());
            try {
                // The reply preview appears only when the attributes carry replyTo, whose value
                // becomes the quoted name.
                if (!message.getAttributes().has("replyTo")) {
                    replymessage_ll.setVisibility(View.GONE);
                } else {
                    replymessage_ll.setVisibility(View.VISIBLE);
                    reply_to_chat_name.setText(message.getAttributes().get("replyTo").toString());
                    // Without replyType only the name is filled, and the image, video and text
                    // children keep whatever visibility an earlier bind gave them.
                    if (message.getAttributes().has("replyType")) {
                        if (message.getAttributes().get("replyType").toString().equalsIgnoreCase("video")) {
                            reply_to_chat_video_ll.setVisibility(View.VISIBLE);
                            // The image and text are hidden only when a video thumbnail exists; a
                            // video reply without replyThumbnail leaves them as they were.
                            if (message.getAttributes().has("replyThumbnail")) {
                                Glide.with(context.getApplicationContext())
                                        .load(message.getAttributes().get("replyThumbnail").toString())
                                        .asBitmap().into(reply_to_chat_video);
                                reply_to_chat_image.setVisibility(View.GONE);
                                reply_to_chat_message.setVisibility(View.GONE);
                            }
                        } else {
                            reply_to_chat_video_ll.setVisibility(View.GONE);
                            if (message.getAttributes().has("replyMsg")) {
                                reply_to_chat_message.setText(message.getAttributes().get("replyMsg").toString());
                            }
                            // A thumbnail wins over text: with replyThumbnail the image shows and
                            // the text hides, and otherwise the text shows.
                            if (message.getAttributes().has("replyThumbnail")) {
                                Glide.with(context.getApplicationContext())
                                        .load(message.getAttributes().get("replyThumbnail").toString())
                                        .asBitmap().into(reply_to_chat_image);
                                reply_to_chat_image.setVisibility(View.VISIBLE);
                                reply_to_chat_message.setVisibility(View.GONE);
                            } else {
                                reply_to_chat_image.setVisibility(View.GONE);
                                reply_to_chat_message.setVisibility(View.VISIBLE);
                                // JSONObject.get throws JSONException when replyMsg is absent, and
                                // the catch below then leaves the preview partly filled.
                                reply_to_chat_message.setText(message.getAttributes().get("replyMsg").toString());
                            }
                            // imagethumbnail is set only on this non-video reply path;
                            // replyMessageInChat sends it when it is not null.
                            if (message.getAttributes().has("thumbnail")) {
                                if (message.getAttributes().get("thumbnail")!=null) {
                                    imagethumbnail = message.getAttributes().get("thumbnail").toString();
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            replymessage_ll.setVisibility(View.GONE);
        }
        // The local map is replaced by the shared author-to-display-name map, so the empty HashMap
        // above is never read.
        ackaliasname = Constants.sharetoobjectchatlist;

        messageid = message.getSid();

        // When the shared map is null, typingname keeps the value from this holder's previous bind
        // and the author text is left unchanged.
        if (ackaliasname != null) {
            // For example, an author missing from the map yields null here and is shown as
            // "Support team", while a message the client sent shows "Me" regardless.
            typingname = ackaliasname.get(message.getAuthor());
            if (typingname == null) {
                typingname = "Support team";
            }
            textViewAuthor.setText((userSent) ? "Me" : typingname);
        }

        textViewDate.setText(DateFormatter.getFormattedDateFromISOString(context, message.getTimeStamp()));
        // Support-team messages never show a reply preview, which overrides any visibility set
        // from the attributes above.
        if (typingname != null && typingname.equalsIgnoreCase("Support team")) {
            replymessage_ll.setVisibility(View.GONE);
        }
        // The touch listener only records the down point and does not consume the event, so the
        // long-click and click listeners below still fire.
        messagelayoutrecivered.setOnTouchListener(touchListener);
        messagelayoutrecivered.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.w("chatdebug4", "on long click1 position=" + position);
                LogUtils.LOGD("chatdebug4", "onLongClick: x = " + lastTouchDownXY[0] + ", y = " + lastTouchDownXY[1]);
                // typingname is null if the shared author map was null on the first bind, and the
                // popup then still opens.
                if (!"Support team".equalsIgnoreCase(typingname)) {
                    PopupWindow popupWindow = popupDisplay(position);
                    // The x offset is half the row width. Because the popup height was set to
                    // WRAP_CONTENT (-2), getHeight returns -2. For example, a 200x100 row gives
                    // offsets 100 and -100 + 2 = -98, which lifts the popup to about the row's top
                    // edge.
                    popupWindow.showAsDropDown(view, view.getWidth() / 2, -view.getHeight() - popupWindow.getHeight());
                }
                // Returning false leaves the long press unconsumed, so the row's click listener
                // can still run when the finger lifts.
                return false;
            }
        });
        messagelayoutrecivered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.w("chatdebug4", "on  click1 position=" + position);
            }
        });
    }

    /**
     * Outgoing rows get the reply/copy menu and incoming rows the delete/copy menu; any other type
     * shows an empty menu. The position goes to the item listener.
     */
    private void ShowOverFlowMenuPopup(View view, int type, int position) {

        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        if (type == TYPE_MESSAGE_OUTING) {
            inflater.inflate(R.menu.chat_message_reply_copy_menu, popup.getMenu());
        } else if (type == TYPE_MESSAGE_INCOMING) {
            inflater.inflate(R.menu.chat_message_delete_copy_menu, popup.getMenu());
        }
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(position));
        popup.show();
    }

    /**
     * Builds a new, unshown window on each call and leaves showing it to the caller. position is
     * captured for the delete action.
     */
    public PopupWindow popupDisplay(int position) {

        PopupWindow popupWindow = new PopupWindow();

        // inflate your layout or dynamically add view
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // It is inflated with no parent, so the root's layout params are ignored and the popup
        // sizes itself with WRAP_CONTENT.
        View view = inflater.inflate(R.layout.alert_reply_chat, null);
        LinearLayout reply_ll = view.findViewById(R.id.reply_ll);
        LinearLayout copy_ll = view.findViewById(R.id.copy_ll);
        reply_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View target) {
                // The popup is dismissed before acting, so it does not stay above the reply screen
                // or the delete dialog.
                popupWindow.dismiss();
                replyMessageInChat();
            }
        });
        copy_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View target) {
                popupWindow.dismiss();
                // This copies the text currently on screen, which is the message body or the text
                // set by bind(TextMessage).
                if (textViewMessage.getText().toString() != null) {
                    copyToClipBoard(textViewMessage.getText().toString());
                }
            }
        });
        LinearLayout layout_delete = view.findViewById(R.id.layout_delete);

        if (messagetype == 0) {
            layout_delete.setVisibility(View.VISIBLE);
            reply_ll.setVisibility(View.GONE);
        }
        if (messagetype == 1) {
            layout_delete.setVisibility(View.GONE);
            reply_ll.setVisibility(View.VISIBLE);
        }

        layout_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View target) {
                popupWindow.dismiss();
                showDeleteMessagePopUp(position);
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setElevation(4);
        popupWindow.setContentView(view);

        return popupWindow;
    }

    /**
     * Before Honeycomb the older text ClipboardManager takes plain text. Newer versions wrap the
     * text in a ClipData with a fixed label and set it as the primary clip.
     */
    private void copyToClipBoard(String copytext) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
            clipboard.setText(copytext);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text label", copytext);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Builds the reply event from what the row shows: the author text, which is "Me" for the
     * client's own messages, and the body text. It adds the stored messageid and optional
     * thumbnails, tags the event with status replymessageinchat, and posts it on the main thread.
     * If a put fails, the partly filled object is still posted.
     */
    private void replyMessageInChat() {
        String name = textViewAuthor.getText().toString();
        String message = textViewMessage.getText().toString();
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("message", message);
            object.put("messageid", messageid);
            // With no replytype stored, the event declares the reply as text.
            if (replytype != null)
                object.put("replytype", replytype);
            else
                object.put("replytype", "text");
            if (replythumbnail != null)
                object.put("replythumbnail", replythumbnail);
            if (imagethumbnail != null)
                object.put("imagethumbnail", imagethumbnail);
            object.put("messagetype", "text");
            object.put("status", "replymessageinchat");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkService.postEventOnMainThread(object);
    }

    /**
     * The yes/no layout is shown as the custom view of a non-cancellable KProgressHUD, so only its
     * two buttons close it. A new dialog replaces hud_status on every call.
     */
    private void showDeleteMessagePopUp(int position) {

        LayoutInflater v = LayoutInflater.from(context);
        View view = v.inflate(R.layout.alert_yes_no, null, false);
        DeviceFitTextView title_dtxv = view.findViewById(R.id.title_dtxv);
        title_dtxv.setText(R.string.Delete_message);
        DeviceFitTextView dismis_dtxv = view.findViewById(R.id.dismis_dtxv);
        dismis_dtxv.setText(R.string.cancel);
        DeviceFitTextView ok_dtxv = view.findViewById(R.id.ok_dtxv);
        ok_dtxv.setText(R.string.Delete);
        hud_status = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(view)
                .setWindowColor(context.getResources().getColor(R.color.transparent))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        showStatus();
        ok_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View target) {
                // The position is read at tap time rather than taken from the bind argument. It is
                // NO_POSITION if the holder has left the list, and then the listener is skipped.
                final int adapterPosition = getAdapterPosition();
                AjaxCallback ajaxCallback = new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                        LogUtils.LOGD("chatmessage1", "message deleted " + jsonObject);
                        // A null body means the request failed. Only status 401 is handled: it
                        // shows a toast, signs out of Google if a client exists, clears the
                        // sign-in flag and restarts MainActivity. Other failures produce no
                        // message.
                        if (jsonObject == null) {
                            if (status.getCode() == 401) {
                                ToastHandler.newInstance(context).mustShowToast(" Please login again..");
                                if (Constants.googleSignInClienttemp != null) {
                                    Constants.googleSignInClienttemp.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> task) {
                                            LogUtils.LOGD("chatdebug1", "mGoogleSignInClient.signOut() done");
                                        }
                                    });
                                }
                                Constants.isgooglesignin = false;
                                Intent it = new Intent(context, MainActivity.class);
                                // NEW_TASK allows starting from a context that may not be an
                                // Activity, and CLEAR_TASK drops the existing back stack so the
                                // user lands only on MainActivity.
                                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                it.putExtra(Constants.ISDASHBOARD, false);
                                context.startActivity(it);
                            }
                        } else if (jsonObject != null) {
                            try {
                                ToastHandler.newInstance(context).mustShowToast("Message deleted");
                                if (deleteListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                                    // The holder's position when delete was tapped.
                                    deleteListener.onDelete(adapterPosition);
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                        }
                    }
                };
                // The request runs asynchronously with the stored sid and the shared channel id,
                // so the dialog closes on the next line before the callback reports a result.
                new NetworkService().handleActionDeleteMessageChat(context, messageid, Constants.twilioChannelIdTemp, ajaxCallback);
                hideStatus();
            }
        });
        dismis_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View target) {
                hideStatus();
            }
        });

    }

    /**
     * This only replaces the body text when it is non-null; the other views keep the values from
     * this holder's previous bind.
     */
    @Override
    public void bind(TextMessage message, int position) {
        LogUtils.LOGD("chatdebug7", "message =" + message + " & pos =" + position);
        if (message.getMessage() != null) {
            textViewMessage.setText(message.getMessage());
        }
    }

    // Remembers where the last touch went down, for long-click logging.
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastTouchDownXY[0] = motionEvent.getX();
                lastTouchDownXY[1] = motionEvent.getY();
            }

            // Returning false lets the event continue to the view's own handling, which detects
            // long presses and clicks.
            return false;
        }
    };

    /**
     * Handles items from ShowOverFlowMenuPopup and captures the row position for delete. It
     * returns true for the three known ids and false for anything else.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        int position;
        public MyMenuItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_reply_meesage:
                    replyMessageInChat();
                    return true;
                case R.id.action_copy_message:
                    LogUtils.LOGD("chatdebug4", "action_copy_message click1");
                    if (textViewMessage.getText().toString() != null) {
                        copyToClipBoard(textViewMessage.getText().toString());
                    }
                    return true;
                case R.id.action_delete_message:
                    LogUtils.LOGD("chatdebug4", "action_delete_message click1");
                    showDeleteMessagePopUp(position);
                    return true;
                default:
            }
            return false;
        }
    }
}
