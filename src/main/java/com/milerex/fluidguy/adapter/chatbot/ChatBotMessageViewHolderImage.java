/*
 * Renders one chat message with an image attachment in a RecyclerView row: author, date, text and
 * reply preview, then the picture, read from a cache folder or downloaded from the Twilio media,
 * saved there and scaled to 512 pixels wide. Each bind clears old annotation markers and fetches
 * this message's annotations from the backend "classes/chat" collection, drawing numbered circles
 * over the image. A tap fetches them again and opens ScaleImageLayerActivityChat with the bitmap;
 * a long press offers reply or delete. Asynchronous callbacks compare their message sid with the
 * messageid field to drop results for a message the holder no longer shows.
 */
package com.milerex.fluidguy.adapter.chatbot;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.AnnotateRelativeLayout;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.activity.ScaleImageLayerActivityChat;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.model.Annotations;
import com.milerex.fluidguy.model.LayerAnnotationInput;
import com.milerex.fluidguy.model.LayerAnnotationResponse;
import com.milerex.fluidguy.model.TextMessage;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.twiliochatnew.messages.ChatMessage;
import com.milerex.fluidguy.twiliochatnew.messages.UserMessage;
import com.milerex.fluidguy.twiliochatnew.utils.DateFormatter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.twilio.chat.ErrorInfo;
import com.twilio.chat.Message;
import com.twilio.chat.ProgressListener;
import com.twilio.chat.StatusListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row holder for image messages in ChatBotAdapter; the adapter supplies the inflated row view, its
 * view type and an optional delete listener.
 */
class ChatBotMessageViewHolderImage extends RecyclerView.ViewHolder implements ChatBotViewBinder {
    private final int TYPE_MESSAGE_INCOMING = 0;
    private final int TYPE_MESSAGE_OUTING = 1;
    TextView reply_to_chat_name, reply_to_chat_message;
    LinearLayout replymessage_ll;
    ImageView reply_to_chat_image;
    RelativeLayout reply_to_chat_video_ll;
    String typingname;
    Context context;
    View itemView;
    /**
     * View type given by the adapter. popupDisplay shows only the reply row for 3 and only the
     * delete row for 5; any other value leaves the popup layout's own visibility untouched.
     */
    int messagetype;
    private TextView textViewMessage;
    private TextView textViewAuthor;
    private TextView textViewDate;
    /**
     * display progress screen variable
     */
    public KProgressHUD hud_progress = null;
    /**
     * display status screen variable
     */
    public KProgressHUD hud_status = null;
    /**
     * Filled only by the one-argument drawAnnotation from Constants.question_image; the
     * overlay-based drawAnnotation uses the overlay's measured size instead.
     */
    public int image_width = 0;
    public int imageheight = 0;
    public Annotations annotations = new Annotations();
    DeviceFitImageView qs_dimv;
    ProgressBar progressbarimage;
    /**
     * Full-size bitmap last decoded for this holder, before the 512-pixel scaling; the tap handler
     * passes this unscaled bitmap to ScaleImageLayerActivityChat.
     */
    Bitmap bmp = null;
    AnnotateRelativeLayout qs_image_arlay;
    CardView messagelayoutrecivered;
    /**
     * Sid of the message currently bound. Download and annotation callbacks compare the sid they
     * captured with it and stop when the two differ, and the delete request sends it to the
     * server.
     */
    String messageid = null;
    Bundle b;
    /**
     * Media file name from bind, used as the cache file name; cleared after a cache hit, and the
     * download branch copies it into downloadName before starting.
     */
    String filename = null;
    /**
     * Reply type and reply thumbnail URL of the bound message, reset at the start of each bind and
     * read later by replyMessageInChat.
     */
    String replytype = null;
    String replythumbnail = null;
    String imagethumbnail = null;
    /**
     * Marker counter: reset to 1 before a list is drawn; each marker shows the current value as
     * its label and then takes the incremented value as its view id, so the first marker reads "
     * 1" and has id 2, the second reads " 2" and has id 3.
     */
    int id = 1;
    ChatBotAdapter.DeleteListener deleteListener;
    /**
     * Absolute path of the cached image for the bound message, set on a cache hit or after a
     * download that is still current when it finishes.
     */
    String imagepathdownloaded;
    /**
     * Cache folder resolved once in the constructor; every cache read and write is first checked
     * by isInsideCacheFolder to lie beneath it.
     */
    private final String fullPath;
    /**
     * Tag set on markers drawn by the overlay-based drawAnnotation, so removeAnnotationMarkers
     * deletes only those and leaves every other child of the overlay.
     */
    private static final String ANNOTATION_MARKER_TAG = "annotation_marker";

    /**
     * Looks up all views once per holder; the row layout must contain every id used here, because
     * findViewById returns null for a missing id and the later calls on that view would throw.
     */
    public ChatBotMessageViewHolderImage(View view, int messagetype, ChatBotAdapter.DeleteListener deleteListener) {
        super(view);
        this.context = view.getContext();
        this.itemView = view;
        this.messagetype = messagetype;
        this.deleteListener = deleteListener;


        fullPath = Constants.getCacheFolder(context, 1);
        textViewMessage = view.findViewById(R.id.textViewMessage);
        textViewAuthor = view.findViewById(R.id.textViewAuthor);
        textViewDate = view.findViewById(R.id.textViewDate);
        qs_dimv = view.findViewById(R.id.qs_dimv);
        progressbarimage = view.findViewById(R.id.progressbarimage);
        qs_image_arlay = view.findViewById(R.id.qs_image_arlay);
        messagelayoutrecivered = view.findViewById(R.id.messagelayout);
        reply_to_chat_name = view.findViewById(R.id.reply_to_chat_name);
        reply_to_chat_message = view.findViewById(R.id.reply_to_chat_message);
        replymessage_ll = view.findViewById(R.id.replymessage_ll);
        reply_to_chat_image = view.findViewById(R.id.reply_to_chat_image);
        reply_to_chat_video_ll = view.findViewById(R.id.reply_to_chat_video_ll);
    }

    /**
     * Shows the status dialog if it is not already showing
     */
    public void showStatus() {
        // Guards against the dialog not yet existing and against showing it twice; any exception
        // thrown by the dialog is printed and ignored.
        try {
            if (hud_status != null) {
                if (!hud_status.isShowing())
                    hud_status.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the status dialog if it is showing
     */
    public void hideStatus() {
        // Dismisses only a dialog that is showing, so calling it when nothing is shown does
        // nothing.
        try {
            if (hud_status != null) {
                if (hud_status.isShowing())
                    hud_status.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the row for one message and starts the image and annotation work. The cast requires
     * the adapter to pass a UserMessage; any other ChatMessage type throws ClassCastException. The
     * tap and long-press listeners are set only when the message has media, so for a message
     * without media the holder keeps the listeners of whatever it showed before.
     */
    public void bind(ChatMessage item, final int position) {
        UserMessage mMessage = (UserMessage) item;
        final ChatMessage message = item;

        boolean authorIsUser = mMessage.isClientTheAuthor();

        // The body is shown first; a "thumbnail" attribute, when present, replaces it, and
        // replyMessageInChat later reads whatever text ends up in this view.
        this.textViewMessage.setText(item.getMessageBody());

        // Reset because a reused holder may still show the reply state of the message it displayed
        // before.
        replymessage_ll.setVisibility(View.GONE);
        replytype = null;
        replythumbnail = null;
        Map<String, String> shareperson = new HashMap<>();
        if (item.getAttributes() != null) {
            // JSONObject.get throws JSONException for a missing key; the has check keeps this
            // optional attribute from reaching that path.
            if (item.getAttributes().has("thumbnail")) {
                try {
                    if (item.getAttributes().get("thumbnail") != null) {
                        String thumnail = item.getAttributes().get("thumbnail").toString();
                        this.textViewMessage.setText(thumnail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        if (message.getAttributes() != null) {
            LogUtils.LOGD("robin11", "message.getAttributes() image1=" + item.getAttributes().toString());
            try {
                // A reply preview appears only when both replyTo and replyType are present. For
                // replyType "video" only the video row is made visible and replymessage_ll stays
                // hidden as set above; any other type shows the name, message and thumbnail block.
                if (!message.getAttributes().has("replyTo")) {
                    replymessage_ll.setVisibility(View.GONE);
                } else {
                    if (message.getAttributes().has("replyType")) {
                        if (message.getAttributes().get("replyType").toString().equalsIgnoreCase("video")) {
                            reply_to_chat_video_ll.setVisibility(View.VISIBLE);
                        } else {
                            reply_to_chat_video_ll.setVisibility(View.GONE);
                            replymessage_ll.setVisibility(View.VISIBLE);
                            reply_to_chat_name.setText(message.getAttributes().get("replyTo").toString());
                            // JSONObject.get throws for a missing key rather than returning null,
                            // so a reply without replyMsg jumps to the catch below and the rest of
                            // this block is skipped.
                            if (message.getAttributes().get("replyMsg") != null) {
                                reply_to_chat_message.setText(message.getAttributes().get("replyMsg").toString());
                            }
                            if (message.getAttributes().has("thumbnail")) {
                                if (message.getAttributes().get("thumbnail") != null) {
                                    String thumnail = item.getAttributes().get("thumbnail").toString();
                                    this.textViewMessage.setText(thumnail);
                                }
                            }

                            // Always true here, because the outer branch already required
                            // replyType. An "image" reply shows the replyThumbnail URL, loaded by
                            // Glide, in place of the reply text.
                            if (message.getAttributes().has("replyType")) {
                                replytype = message.getAttributes().get("replyType").toString();
                                if (message.getAttributes().get("replyType").toString().equalsIgnoreCase("image")) {
                                    replythumbnail = message.getAttributes().get("replyThumbnail").toString();
                                    reply_to_chat_image.setVisibility(View.VISIBLE);
                                    reply_to_chat_message.setVisibility(View.GONE);
                                    Glide.with(context)
                                            .load(message.getAttributes().get("replyThumbnail").toString())
                                            .asBitmap()
                                            .into(reply_to_chat_image);

                                } else {
                                    reply_to_chat_image.setVisibility(View.GONE);
                                    reply_to_chat_message.setVisibility(View.VISIBLE);
                                    reply_to_chat_message.setText(message.getAttributes().get("replyMsg").toString());
                                }
                            } else {
                                reply_to_chat_image.setVisibility(View.GONE);
                                reply_to_chat_message.setVisibility(View.VISIBLE);
                                reply_to_chat_message.setText(message.getAttributes().get("replyMsg").toString());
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

        // Display names keyed by message author; a missing entry becomes "Support team". When the
        // map itself is null, typingname and the author label are left as the previous bind of
        // this holder set them.
        shareperson = Constants.sharetoobjectchatlist;
        messageid = message.getSid();
        if (shareperson != null) {
            typingname = shareperson.get(item.getAuthor());
            if (typingname == null) {
                typingname = "Support team";
            }

            // Messages written by this client are labelled "Me" whatever name the map holds.
            this.textViewAuthor.setText(authorIsUser ?
                    "Me" :
                    typingname);
        }
        this.textViewDate.setText(DateFormatter.getFormattedDateFromISOString(this.itemView.getContext(), item.getTimeStamp()));

        // Support team messages never show a reply preview, even if the attributes above asked for
        // one, and their long press opens no popup.
        if (typingname != null) {
            if (typingname.equalsIgnoreCase("Support team")) {
                replymessage_ll.setVisibility(View.GONE);
            }

        }


        // Everything below, including the click listeners, runs only for messages with an attached
        // media item.
        if (mMessage.getMedia() != null) {
            Message.Media redia = mMessage.getMedia();
            String sid = redia.getSid();
            String type = redia.getType();
            String fileName = redia.getFileName();
            long size = redia.getSize();
            filename = fileName;

            LogUtils.LOGD("messageadapter", "This is a media message with SID " + sid + ", type " + type +", name " + fileName + ", and size " + size);



            // Nothing is loaded unless Utility.checkPermission returns true for "camera"; in that
            // case the overlay keeps the bitmap it had before, while the listeners below are still
            // attached.
            if (Utility.checkPermission(itemView.getContext(), "camera")) {

                // Only these image MIME types are displayed; other media types skip loading but
                // still get the tap and long-press handlers below.
                if (type.contentEquals("image/jpeg") || type.contentEquals("image/png")
                        || type.contentEquals("image/gif") || type.contentEquals("image/webp")
                        || type.contentEquals("image/bmp") || type.contentEquals("image/gif")
                        || type.contentEquals("image/jpg")
                ) {

                    // Created here so the existence check and the later write have a folder to
                    // use; mkdirs reports failure only by returning false.
                    File cacheDirectory = new File(fullPath);
                    if (!cacheDirectory.exists()) {
                        cacheDirectory.mkdirs();
                    }
                    File cacheFileCheck = new File(fullPath, filename);
                    // Cleared first so a reused row does not keep showing the previous message's
                    // image while this one loads.
                    qs_image_arlay.setImageBitmap(null);
                    // A cache hit needs the resolved path to stay under the cache folder and the
                    // file to exist. A name such as "../x.jpg" resolves outside, fails the first
                    // test and goes to the download branch, where the write is skipped for the
                    // same reason.
                    if (isInsideCacheFolder(cacheFileCheck) && cacheFileCheck.exists()) {
                        imagepathdownloaded = fullPath + "/" + filename;
                        bmp = BitmapFactory.decodeFile(imagepathdownloaded);
                        filename = null;
                        // An undecodable file leaves bmp null, the overlay empty and the progress
                        // bar visible.
                        if (bmp != null) {
                            // Scales to a fixed 512-pixel width keeping the aspect ratio: a
                            // 1024x768 image gives ratio 0.5 and height 384, while a 256x512 image
                            // gives ratio 2 and height 1024, so small images are enlarged. The
                            // last argument false turns filtering off, so scaling picks nearest
                            // pixels.
                            int divideWidth = 512;
                            double ratio = (double) (divideWidth) / (double) bmp.getWidth();
                            int targetHeight = (int) (bmp.getHeight() * ratio);

                            qs_image_arlay.setVisibility(View.VISIBLE);
                            Bitmap result = Bitmap.createScaledBitmap(bmp, divideWidth, targetHeight, false);
                            qs_image_arlay.setImageBitmap(result);
                            progressbarimage.setVisibility(View.GONE);
                        }

                    } else {
                        qs_image_arlay.setImageBitmap(null);
                        // The whole file is buffered in memory; its bytes are both saved to the
                        // cache and decoded from this stream.
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        final String downloadName = filename;
                        final String downloadSid = message.getSid();
                        // The download callback runs later. It saves under the name captured here
                        // and shows the image only if this holder is still bound to that message.
                        redia.download(out, new StatusListener() {
                            @Override
                            public void onSuccess() {
                                // Decodes the bytes as text in the platform charset only for the
                                // log lines below.
                                String message = out.toString();
                                byte[] bytes = out.toByteArray();


                                try {
                                    // Created again in case the folder was removed between bind
                                    // and the end of the download.
                                    File cacheDirectory1 = new File(fullPath);
                                    if (!cacheDirectory1.exists()) {
                                        cacheDirectory1.mkdirs();
                                    }


                                    // The name captured when the download started is used, so a
                                    // bind in the meantime cannot change it.
                                    File mypath = new File(fullPath, downloadName);
                                    // The captured name comes from the media's file name, so it is
                                    // checked again; a path that resolves outside the cache folder
                                    // is not written.
                                    if (isInsideCacheFolder(mypath)) {
                                        // createNewFile returns false when the file already
                                        // exists; the stream below then overwrites it.
                                        mypath.createNewFile();

                                        FileOutputStream fos = new FileOutputStream(mypath);
                                        // Writes bytes from the specified byte array to this file output stream
                                        fos.write(bytes);
                                        fos.flush();
                                        fos.close();

                                        // The cached path is recorded only when the holder still
                                        // shows the message that started the download.
                                        if (messageid != null && messageid.equals(downloadSid) && new File(fullPath, downloadName).exists()) {
                                            imagepathdownloaded = fullPath + "/" + downloadName;
                                        }
                                    }
                                } catch (Exception e) {

                                }
                                // Reached even when saving failed, since that catch ignores
                                // errors; the display below uses the in-memory bytes, not the
                                // saved file.
                                LogUtils.LOGD("messageadapter", "Downloaded media image" + message);
                                // Drops the result when the holder was bound to another message
                                // meanwhile; the file has still been saved, so a later bind of
                                // that message finds it as a cache hit.
                                if (messageid == null || !messageid.equals(downloadSid)) {
                                    return;
                                }
                                // Same 512-pixel scaling as the cache branch, so cached and
                                // freshly downloaded images come out the same size.
                                bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                                qs_image_arlay.setVisibility(View.VISIBLE);
                                if (bmp != null) {
                                    int divideWidth = 512;
                                    double ratio = (double) (divideWidth) / (double) bmp.getWidth();
                                    int targetHeight = (int) (bmp.getHeight() * ratio);
                                    Bitmap result = Bitmap.createScaledBitmap(bmp, divideWidth, targetHeight, false);
                                    qs_image_arlay.setImageBitmap(result);
                                    progressbarimage.setVisibility(View.GONE);
                                }
                                LogUtils.LOGD("messageadapter", "Downloaded media image" + message);
                            }

                            // A failed download only logs; the progress bar stays visible and the
                            // overlay blank until the next bind.
                            @Override
                            public void onError(ErrorInfo errorInfo) {

                                LogUtils.LOGD("messageadapter", "Error downloading media");
                            }
                        }, new ProgressListener() {
                            @Override
                            public void onStarted() {
                                LogUtils.LOGD("messageadapter", "Download started");
                                qs_image_arlay.setImageBitmap(null);
                            }

                            @Override
                            public void onProgress(long bytes) {
                                LogUtils.LOGD("messageadapter", "Downloaded " + bytes + " bytes");
                            }

                            @Override
                            public void onCompleted(String mediaSid) {
                                LogUtils.LOGD("messageadapter", "Download completed mediaSid =" + mediaSid);
                            }
                        });

                    }
                }
            }


            messagelayoutrecivered.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Log.w("robin44", "on long click worked");
                    // typingname is set only when the shared name map was non-null during bind. If
                    // it is null, the popup still opens.
                    if (!"Support team".equalsIgnoreCase(typingname)) {
                        // A new popup is built on every long press, tied to the position captured
                        // by this bind.
                        PopupWindow popup = popupDisplay(position);
                        // popup.getHeight returns the value given to setHeight, WRAP_CONTENT (-2),
                        // not a measured size; for a 300x200 card the offsets are (150, -202),
                        // shifting the popup right by half the card and up by its height from
                        // below the anchor.
                        popup.showAsDropDown(view, view.getWidth() / 2, -view.getHeight() + popup.getHeight());
                    }
                    // Returning true consumes the long press, so the tap listener does not also
                    // fire when the finger lifts.
                    return true;
                }
            });

            messagelayoutrecivered.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.w("robin44", "on  click worked1");
                    // Cleared before the request so a response without a usable result list does
                    // not leave the previous message's annotations in the shared list.
                    BaseFragment.base_annotationslist = null;
                    twiliomessagegetImageAnnotateweb2(view.getContext(), message.getSid());
                }
            });
        }
        // Runs for every message, with or without media: markers left from the holder's previous
        // message are removed before the new fetch may draw fresh ones.
        removeAnnotationMarkers();
        twiliomessagegetImageAnnotateweb(message.getSid());


    }

    /**
     * Builds a fresh popup from R.layout.alert_reply_chat; the copy row is always hidden, so only
     * the reply row or the delete row can appear, chosen by messagetype.
     */
    public PopupWindow popupDisplay(int position) {
        final PopupWindow popupWindow = new PopupWindow();
        //inflate layout of popup window
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root layout's size attributes are dropped and the
        // popup's own WRAP_CONTENT sizes apply.
        View popupView = inflater.inflate(R.layout.alert_reply_chat, null);

        LinearLayout reply_ll = popupView.findViewById(R.id.reply_ll);
        LinearLayout copy_ll = popupView.findViewById(R.id.copy_ll);
        LinearLayout layout_delete = popupView.findViewById(R.id.layout_delete);


        if (messagetype == 3) {
            layout_delete.setVisibility(View.GONE);
            reply_ll.setVisibility(View.VISIBLE);
        } else if (messagetype == 5) {
            layout_delete.setVisibility(View.VISIBLE);
            reply_ll.setVisibility(View.GONE);
        }

        reply_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before acting so the popup is already gone when the reply event is
                // handled.
                popupWindow.dismiss();

                replyMessageInChat();
            }
        });

        copy_ll.setVisibility(View.GONE);

        layout_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.LOGD("robin4", "copy_ll layout342 click1");
                popupWindow.dismiss();
                showDeleteMessagePopUp(position);
            }
        });

        // Focusable so the popup takes input focus and the back key closes it.
        popupWindow.setFocusable(true);
        // set height and width of popup window
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setContentView(popupView);

        // Set some elevation for the popup window
        popupWindow.setElevation(4f);

        return popupWindow;
    }

    /**
     * Alternative menu built from menu resources: type 1 loads the reply and copy items, type 0
     * the delete and copy items, and any other type shows an empty menu. Clicks go to
     * MyMenuItemClickListener with the row position.
     */
    private void ShowOverFlowMenuPopup(View v, int type, int position) {
        final PopupMenu popup;
        popup = new PopupMenu(context, v);
        MenuInflater inflater = popup.getMenuInflater();
        if (type == 1) {
            inflater
                    .inflate(R.menu.chat_message_reply_copy_menu, popup.getMenu());
        } else if (type == 0) {
            inflater
                    .inflate(R.menu.chat_message_delete_copy_menu, popup.getMenu());

        }

        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(position));

        popup.show();
    }

    /**
     * Builds a reply event from what the row currently shows and posts it through
     * NetworkService.postEventOnMainThread. name is the author label ("Me" or a display name);
     * message and imagethumbnail are both the displayed text, which is the thumbnail attribute
     * when present. replytype is the bound message's own replyType, or "image" when it had none.
     */
    private void replyMessageInChat() {
        JSONObject jsonObject = null;
        String name = textViewAuthor.getText().toString();//author name
        String message = textViewMessage.getText().toString();// message
        jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("message", message);
            jsonObject.put("messageid", messageid);
            if (replytype != null) {
                jsonObject.put("replytype", replytype);

            } else {
                jsonObject.put("replytype", "image");
            }
            if (replythumbnail != null) {
                jsonObject.put("replythumbnail", replythumbnail);
            }
            imagethumbnail = textViewMessage.getText().toString();
            if (imagethumbnail != null) {
                jsonObject.put("imagethumbnail", imagethumbnail);
            }
            jsonObject.put("messagetype", "image");
            jsonObject.put("status", "replymessageinchat");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posted even after a JSONException, carrying whatever keys were added before it.
        NetworkService.postEventOnMainThread(jsonObject);


    }

    /**
     * Shows a yes/no confirmation inside a non-cancellable KProgressHUD, so only its two buttons
     * close it. Each call builds a new HUD and replaces hud_status. Deletion reports
     * getAdapterPosition at confirm time, not the position argument.
     */
    private void showDeleteMessagePopUp(final int position) {
        View v1 = LayoutInflater.from(context).inflate(R.layout.alert_yes_no, null, false);
        DeviceFitTextView messagenametxv = (DeviceFitTextView) v1.findViewById(R.id.title_dtxv);
        messagenametxv.setText(R.string.Delete_message);

        final DeviceFitTextView cancelButton = (DeviceFitTextView) v1.findViewById(R.id.dismis_dtxv);
        cancelButton.setText(R.string.cancel);
        final DeviceFitTextView logoutButton = (DeviceFitTextView) v1.findViewById(R.id.ok_dtxv);
        logoutButton.setText(R.string.Delete);
        // The transparent window colour lets the custom alert_yes_no view draw its own box over a
        // screen dimmed by half.
        hud_status = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(v1)
                .setWindowColor(context.getResources().getColor(R.color.transparent))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        showStatus();

        logoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read at confirm time because rows may have moved since the popup opened; it is
                // NO_POSITION when the holder has no current adapter position.
                final int adapterPosition = getAdapterPosition();
                AjaxCallback cb = new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        LogUtils.LOGD("chatmessage1", "message deleted " + json);
                        if (json == null) {
                            // Only a 401 is handled: a toast, Google sign-out when a client
                            // exists, clearing the sign-in flag and a restart of MainActivity in a
                            // new, cleared task. Other failures with no JSON end silently.
                            if (status.getCode() == 401) {
                                ToastHandler.newInstance(context).mustShowToast(" Please login again..");
                                if (Constants.googleSignInClienttemp != null) {
                                    Constants.googleSignInClienttemp.signOut()
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(Task<Void> task) {
                                                    LogUtils.LOGD("robin1", "mGoogleSignInClient.signOut() done");
                                                }
                                            });
                                }
                                Constants.isgooglesignin = false;
                                Intent intent = new Intent(context, MainActivity.class);
                                // NEW_TASK lets a context that is not an Activity start the
                                // screen; CLEAR_TASK removes the existing back stack so the user
                                // cannot return to the chat.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra(Constants.ISDASHBOARD, false);
                                context.startActivity(intent);

                            }


                        } else {
                            if (json != null) {
                                try {
                                    ToastHandler.newInstance(context).mustShowToast("Message deleted");

                                    // Skips the callback when no listener was given or the holder
                                    // had no valid position when the deletion was confirmed.
                                    if (deleteListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                                        // The adapter is given the holder's position at the time
                                        // the deletion was confirmed.
                                        deleteListener.onDelete(adapterPosition);
                                    }
                                } catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                };

                // Sends the request and closes the dialog at once, without waiting for the reply;
                // the outcome arrives later in cb.
                new NetworkService().handleActionDeleteMessageChat(context, messageid, Constants.twilioChannelIdTemp, cb);
                hideStatus();

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideStatus();
            }
        });
    }

    /**
     * Below Honeycomb the older text clipboard takes plain text; newer versions wrap it in a
     * ClipData with the label "text label".
     */
    private void copyMessageToClipBoard(final String message) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard =
                    (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(message);
        } else {
            android.content.ClipboardManager clipboard =
                    (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip =
                    android.content.ClipData.newPlainText("text label", message);
            clipboard.setPrimaryClip(clip);
        }

    }

    /**
     * Handles the overflow menu from ShowOverFlowMenuPopup, keeping the row position it was
     * created with for the delete action.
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
                    LogUtils.LOGD("robin4", "action_copy_message click1");
                    if (textViewMessage.getText().toString() != null) {
                        copyMessageToClipBoard(textViewMessage.getText().toString());
                    }
                    return true;
                case R.id.action_reply_meesage:
                    replyMessageInChat();
                    return true;
                case R.id.action_delete_message:
                    LogUtils.LOGD("robin4", "action_delete_message click1");
                    showDeleteMessagePopUp(position);
                    return true;
                // Unknown items fall through to return false, so other handlers may still process
                // them.
                default:
            }
            return false;
        }
    }


    /**
     * This holder draws only ChatMessage items; a TextMessage bind leaves the row unchanged.
     */
    @Override
    public void bind(TextMessage item, int position) {

    }

    /**
     * False for null or whitespace only: "  " gives false, " a" gives true. The boxed Boolean is
     * unboxed directly in the if tests that call it.
     */
    public Boolean isValid(String value) {
        if (value == null) {
            return false;
        } else if (value != null && value.trim().equalsIgnoreCase("")) {
            return false;
        }
        return true;
    }

    /**
     * Fetches this message's annotations with a GET whose query is where={"messageid":<sid>},
     * URL-encoded: for sid "IM1" the suffix becomes where=%7B%22messageid%22%3A%22IM1%22%7D. The
     * response draws markers only if the holder still shows that sid. Any exception while building
     * the request is recorded to Crashlytics and nothing is sent.
     */
    public void twiliomessagegetImageAnnotateweb(String messageid) {
        try {
            if (isValid(messageid)) {
                AjaxCallback cb = new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        // The parameter messageid shadows the field, so the field is reached
                        // through the outer class name; a response meant for an earlier bind is
                        // dropped here.
                        if (!messageid.equals(ChatBotMessageViewHolderImage.this.messageid)) {
                            return;
                        }
                        JSONObject jobj_abc = null;
                        if (json != null) {
                            jobj_abc = json;
                            if (jobj_abc != null) {
                                try {
                                    LayerAnnotationResponse standalonePmsmessage = GsonUtils.getInstance().gsonToLayerAnnotationResponse(jobj_abc);
                                    if (standalonePmsmessage != null) {

                                        if (standalonePmsmessage.getResultList() != null) {
                                            // Only the first result's list is used; an empty
                                            // result list throws IndexOutOfBoundsException, which
                                            // the catch below records to Crashlytics.
                                            ArrayList<Annotations> annotationslist = standalonePmsmessage.getResultList().get(0).getAnnotationList();
                                            if (annotationslist != null) {

                                                // Static, so every holder's response overwrites it;
                                                // the list of whichever response arrives last is the
                                                // one left there.
                                                BaseFragment.base_annotationslist = annotationslist;
                                                // Removed again here so two responses for the same
                                                // message do not stack two sets of markers.
                                                removeAnnotationMarkers();
                                                id = 1;
                                                // Read when the response arrives; if the overlay has
                                                // not been laid out both are 0 and drawAnnotation
                                                // falls back to screen dimensions. The 60 makes
                                                // markers placed against 60 percent of the screen
                                                // width.
                                                int height = qs_image_arlay.getHeight();
                                                int width = qs_image_arlay.getWidth();
                                                if (annotationslist.size() > 0) {
                                                    for (Annotations annotations : annotationslist) {
                                                        drawAnnotation(annotations,
                                                                width,
                                                                height,
                                                                60);
                                                    }
                                                }
                                            } else {
                                                boolean b = isNullList(annotationslist);

                                            }
                                        }
                                    }

                                } catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    e.printStackTrace();


                                }


                            }
                        }
                    }
                };   AQuery aq = new AQuery(itemView.getContext());
                // The fixed app id, app key and JSON content type go on every request; the access
                // token is added only when it is not blank.
                cb.header("support-app-id", "appid");
                cb.header("support-app-key", "appkey");
                cb.header("Content-Type", "application/json");

                String str = PrefManager.getInstance(itemView.getContext()).getAccessToken();
                if (isValid(str)) {
                    cb.header("AccessToken", str);
                }


                if (isValid(messageid)) {
                    LayerAnnotationInput build = new LayerAnnotationInput();
                    build.setMessageid(messageid);
                    build.setDeviceType("android");

                    JSONObject params = new JSONObject();
                    params.putOpt("messageid", messageid);


                    JsonObject jsonchatmessage = new Gson().toJsonTree(params).getAsJsonObject();
                    JSONObject param2 = new JSONObject(jsonchatmessage.toString());
                    // the where clause is built by JSONObject so the id is escaped
                    aq.ajax(NetworkService.GLOBALURL + "classes/chat?where=" + URLEncoder.encode(params.toString(), "UTF-8"), JSONObject.class, cb);


                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Places one marker over the image. The box is dpinumber percent of screen width, with height
     * from the overlay's aspect ratio. Example: screen 1080 wide, overlay 512x384, dpinumber 60
     * give device_width 648, ratio 1.333 and device_height 486. Annotation x 15.98, y 50.2 give
     * margins 97 and 243, because each coordinate is truncated to a whole number (15, 50) before
     * multiplying, then integer-divided by 100.
     */
    private void drawAnnotation(Annotations annotation, int width_image, int height_image, int dpinumber) {
        try {
            LogUtils.LOGD("imageutils", "KAI drawAnnotation");
            // Screen size is the starting point; the overlay's height replaces the screen height
            // below when it is not 0.
            int device_width = Resources.getSystem().getDisplayMetrics().widthPixels;
            int device_height = Resources.getSystem().getDisplayMetrics().heightPixels;
            try {
                if (height_image != 0) {
                    device_height = height_image;
                }
                LogUtils.LOGD("imageutils", "KAI draw annotation  info.width " + width_image);
                LogUtils.LOGD("imageutils", "KAI draw annotation  info.height " + height_image);
                double aspectRatio = 0;
                // If either size is 0, the ratio is not used: device_height stays the overlay
                // height, or the screen height when that is 0.
                aspectRatio = (double) width_image / (double) height_image;

                LogUtils.LOGD("imageutils", "KAI draw annotation  aspectRatio " + aspectRatio);
                // Integer arithmetic with the multiply done first: 1080*60/100 = 648.
                device_width = device_width * dpinumber / 100;
                if (width_image != 0 && height_image != 0) {
                    device_height = (int) (device_width / aspectRatio);
                }


                LogUtils.LOGD("imageutils", "KAI draw annotation  device_height inside" + device_height);

            } catch (Exception e) {
                LogUtils.LOGD("imageutils", "KAI draw annotation  excee top " + e.getMessage());
            }

            // Assuming that x&y of annotation is percentage stored like 5.3454243, 15.9898989 etc

            double x = annotation.getX();
            double y = annotation.getY();

            int xdevice = (int) (x * (double) 100 / (double) 100) * device_width / 100;
            int ydevice = (int) (y * (double) 100 / (double) 100) * device_height / 100;

            LogUtils.LOGD("imageutils", "KAI draw annotation  id " + id);

            LogUtils.LOGD("imageutils", "KAI draw annotation  x " + x);
            LogUtils.LOGD("imageutils", "KAI draw annotation  y " + y);

            LogUtils.LOGD("imageutils", "KAI draw annotation  device_width " + device_width);
            LogUtils.LOGD("imageutils", "KAI draw annotation 22  device_height " + device_height);

            LogUtils.LOGD("imageutils", "KAI draw annotation  xdevice " + xdevice);
            LogUtils.LOGD("imageutils", "KAI draw annotation  ydevice " + ydevice);
            LogUtils.LOGD("imageutils", "KAI draw annotation  comment " + annotation.getComment());


            TextView tv = new TextView(context);
            // Tagged so removeAnnotationMarkers can find and remove this marker on the next bind
            // or response.
            tv.setTag(ANNOTATION_MARKER_TAG);
            tv.setText(" " + id);
            tv.setId(++id);

            int _id = tv.getId();
            tv.setBackground(context.getResources().getDrawable(R.drawable.annotation_circle));
            tv.setTextColor(Color.WHITE);


            // The listener body is empty; setting it only makes the marker clickable.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // Positioned by top-left margins inside the RelativeLayout overlay, so xdevice and
            // ydevice are pixel offsets from its top-left corner.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(xdevice, ydevice, 0, 0);

            tv.setLayoutParams(lp);

            if (tv.getParent() != null) {
                ((ViewGroup) tv.getParent()).removeView(tv);
            }
            // The new marker has not been laid out yet, so its bounds are all 0 and checkCollision
            // finds no overlap with any child; it is then added when the first child is checked.
            // If every child did overlap, the loop would end without adding it.
            if (qs_image_arlay.getChildCount() > 0) {
                // add the marker next to the first child it does not overlap
                for (int i = 0; i < qs_image_arlay.getChildCount(); i++) {

                    if (!checkCollision(tv, qs_image_arlay.getChildAt(i))) {
                        if (tv != qs_image_arlay.getChildAt(i)) {

                            if (tv.getParent() != null) {
                                ((ViewGroup) tv.getParent()).removeView(tv);
                            }

                            qs_image_arlay.addView(tv);
                            return;
                        }

                    }
                }
            } else {
                // With an empty overlay there is nothing to test against, so the marker is added
                // directly.
                if (tv.getParent() != null) {
                    ((ViewGroup) tv.getParent()).removeView(tv);
                }
                qs_image_arlay.addView(tv);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant sized from Constants.question_image rather than the overlay: full screen width,
     * height from that image's aspect ratio. Example: screen 1080 wide, image 800x600 give ratio
     * 1.333 and height 810. If reading the image throws, for instance when it is null, the box
     * becomes square, 1080x1080. An image height of 0 makes the ratio infinite and the height 0.
     * Markers made here carry no tag, so removeAnnotationMarkers leaves them in place.
     */
    private void drawAnnotation(Annotations annotation) {
        try {
            LogUtils.LOGD("casey", "draw annotation");
            int device_width = Resources.getSystem().getDisplayMetrics().widthPixels;
            int device_height = Resources.getSystem().getDisplayMetrics().heightPixels;
            try {
                image_width = Constants.question_image.getWidth();
                imageheight = Constants.question_image.getHeight();
                LogUtils.LOGD("layerutils", "Qsdeati draw annotation image_width" + image_width);
                LogUtils.LOGD("layerutils", "Qsdeati draw annotation  imageheight" + imageheight);

                double aspectRatio = 0;
                aspectRatio = (double) image_width / (double) imageheight;

                LogUtils.LOGD("layerutils", "Qsdeati draw annotation  aspectRatio " + aspectRatio);
                device_height = (int) (device_width / aspectRatio);


                LogUtils.LOGD("layerutils", "Qsdeati draw annotation  device_height inside" + device_height);

            } catch (Exception e) {
                device_height = device_width;
                LogUtils.LOGD("layerutils", "Qsdeati draw annotation  excee top " + e.getMessage());
            }

            // Assuming that x&y of annotation is percentage stored like 5.3454243, 15.9898989 etc

            double x = annotation.getX();
            double y = annotation.getY();

            int xdevice = (int) (x * (double) 100 / (double) 100) * device_width / 100;
            int ydevice = (int) (y * (double) 100 / (double) 100) * device_height / 100;

            LogUtils.LOGD("layerutils", "test  draw annotation  id " + id);

            LogUtils.LOGD("layerutils", "test draw annotation  x " + x);
            LogUtils.LOGD("layerutils", "test draw annotation  y " + y);

            LogUtils.LOGD("layerutils", "test draw annotation  device_width " + device_width);
            LogUtils.LOGD("layerutils", "test draw annotation  device_height " + device_height);

            LogUtils.LOGD("layerutils", "test draw annotation  xdevice " + xdevice);
            LogUtils.LOGD("layerutils", "test draw annotation  ydevice " + ydevice);


            TextView tv = new TextView(itemView.getContext());
            tv.setText(" " + id);
            tv.setId(++id);

            int _id = tv.getId();
            tv.setBackground(itemView.getResources().getDrawable(R.drawable.annotation_circle));
            tv.setTextColor(Color.WHITE);


            tv.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {

                }
            });

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(xdevice, ydevice, 0, 0);

            tv.setLayoutParams(lp);

            if (tv.getParent() != null) {
                ((ViewGroup) tv.getParent()).removeView(tv);
            }
            if (qs_image_arlay.getChildCount() > 0) {
                // add the marker next to the first child it does not overlap
                for (int i = 0; i < qs_image_arlay.getChildCount(); i++) {

                    if (!checkCollision(tv, qs_image_arlay.getChildAt(i))) {
                        if (tv != qs_image_arlay.getChildAt(i)) {

                            if (tv.getParent() != null) {
                                ((ViewGroup) tv.getParent()).removeView(tv);
                            }

                            qs_image_arlay.addView(tv);
                            return;
                        }

                    }
                }
            } else {
                if (tv.getParent() != null) {
                    ((ViewGroup) tv.getParent()).removeView(tv);
                }
                qs_image_arlay.addView(tv);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator after the
     * base means the folder itself and siblings sharing its prefix do not count: with base
     * /a/cache, /a/cache/x.jpg passes while /a/cache2/x.jpg and /a/x.jpg fail. An IOException
     * counts as outside.
     */
    private boolean isInsideCacheFolder(File file) {
        try {
            String base = new File(fullPath).getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Walks backwards so removing a child does not shift the index of children still to be
     * checked.
     */
    private void removeAnnotationMarkers() {
        for (int i = qs_image_arlay.getChildCount() - 1; i >= 0; i--) {
            if (ANNOTATION_MARKER_TAG.equals(qs_image_arlay.getChildAt(i).getTag())) {
                qs_image_arlay.removeViewAt(i);
            }
        }
    }

    /**
     * True only for a null list; an empty list returns false.
     */
    public Boolean isNullList(List<Annotations> annotationslist) {
        if (annotationslist == null) {
            return true;
        }
        return false;
    }

    /**
     * Compares layout bounds in the parent's coordinates. Rect.intersect is true only for an
     * overlap of positive area, so views that merely share an edge do not collide; it also
     * overwrites rectA, which is a local copy.
     */
    private boolean checkCollision(View a, View b) {
        Rect rectA = new Rect(a.getLeft(), a.getTop(), a.getRight(), a.getBottom());
        Rect rectB = new Rect(b.getLeft(), b.getTop(), b.getRight(), b.getBottom());
        return (rectA.intersect(rectB));
    }

    /**
     * The callback ignores the response body and clears Constants.annotedlistchat; any exception
     * while preparing the call is recorded to Crashlytics.
     */
    public void twiliomessagegetImageAnnotateweb1(String messageid) {
        try {
            if (isValid(messageid)) {
                AjaxCallback cb = new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        Constants.annotedlistchat = null;
                    }
                };   AQuery aq = new AQuery(itemView.getContext());
                cb.header("support-app-id", "appid");
                cb.header("support-app-key", "appkey");
                cb.header("Content-Type", "application/json");

                String str = PrefManager.getInstance(itemView.getContext()).getAccessToken();
                if (isValid(str)) {
                    cb.header("AccessToken", str);
                }

                JSONObject params = new JSONObject();
                if (isValid(messageid)) {
                    params.putOpt("messageid", messageid);
                    params.putOpt("deviceType", "android");

                    JsonObject jsonchatmessage = new Gson().toJsonTree(params).getAsJsonObject();
                    JSONObject param2 = new JSONObject(jsonchatmessage.toString());
                    aq.ajax(NetworkService.GLOBALURL + "classes/chat", (Map) param2, JSONObject.class, cb);

                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Tap handler request: the same GET as the bind-time fetch, but on success it publishes the
     * first result's list in BaseFragment.base_annotationslist and opens
     * ScaleImageLayerActivityChat with the unscaled bmp. No message-id check is made, so the
     * bitmap passed is whatever the holder holds when the response arrives. Nothing opens while
     * bmp is null, as before the image has loaded.
     */
    public void twiliomessagegetImageAnnotateweb2(Context context, String messageid) {
        try {
            if (isValid(messageid)) {
                // Captured for the callback, which shows toasts and starts activities with the
                // tapped view's context.
                Context finalContext = context;
                AjaxCallback cb = new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        JSONObject jobj_abc = null;
                        if (json == null) {
                            // Same 401 handling as the delete flow: toast, Google sign-out, flag
                            // reset and a MainActivity restart in a fresh task.
                            if (status.getCode() == 401) {
                                ToastHandler.newInstance(finalContext).mustShowToast(" Please login again..");
                                if (Constants.googleSignInClienttemp != null) {
                                    Constants.googleSignInClienttemp.signOut()
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(Task<Void> task) {
                                                    LogUtils.LOGD("robin1", "mGoogleSignInClient.signOut() done");
                                                }
                                            });
                                }
                                Constants.isgooglesignin = false;
                                Intent intent = new Intent(finalContext, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra(Constants.ISDASHBOARD, false);
                                finalContext.startActivity(intent);
                            }
                        } else {
                            jobj_abc = json;
                            if (jobj_abc != null) {

                                try {
                                    LayerAnnotationResponse standalonePmsmessage = GsonUtils.getInstance().gsonToLayerAnnotationResponse(jobj_abc);
                                    if (standalonePmsmessage != null) {
                                        if (standalonePmsmessage.getResultList() != null) {
                                            // An empty result list throws here; the catch below
                                            // then clears the shared list and still opens the
                                            // viewer.
                                            BaseFragment.base_annotationslist = standalonePmsmessage.getResultList().get(0).getAnnotationList();
                                            id = 1;
                                            int height = qs_image_arlay.getHeight();
                                            int width = qs_image_arlay.getWidth();
                                            if (bmp != null) {
                                                int heightbmp = qs_image_arlay.getHeight();
                                                int widthbmp = qs_image_arlay.getWidth();
                                                LogUtils.LOGD("layerutils", "annotation 1122 " + widthbmp + " " + heightbmp);
                                                ScaleImageLayerActivityChat.openScaleImageLayerActivity(finalContext, bmp);
                                            }

                                        }
                                    }

                                } catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    // Parsing failures still open the viewer, with no annotations
                                    // published for it.
                                    BaseFragment.base_annotationslist = null;
                                    id = 1;
                                    int height = qs_image_arlay.getHeight();
                                    int width = qs_image_arlay.getWidth();
                                    if (bmp != null) {
                                        int heightbmp = qs_image_arlay.getHeight();
                                        int widthbmp = qs_image_arlay.getWidth();
                                        LogUtils.LOGD("layerutils", "annotation 1122 " + widthbmp + " " + heightbmp);
                                        ScaleImageLayerActivityChat.openScaleImageLayerActivity(finalContext, bmp);
                                    }

                                    e.printStackTrace();

                                }


                            }
                        }
                    }
                };   AQuery aq = new AQuery(itemView.getContext());
                cb.header("support-app-id", "appid");
                cb.header("support-app-key", "appkey");
                cb.header("Content-Type", "application/json");

                String str = PrefManager.getInstance(itemView.getContext()).getAccessToken();
                if (isValid(str)) {
                    cb.header("AccessToken", str);
                }


                if (isValid(messageid)) {
                    LayerAnnotationInput build = new LayerAnnotationInput();
                    build.setMessageid(messageid);
                    build.setDeviceType("android");

                    JSONObject params = new JSONObject();
                    params.putOpt("messageid", messageid);


                    JsonObject jsonchatmessage = new Gson().toJsonTree(params).getAsJsonObject();
                    JSONObject param2 = new JSONObject(jsonchatmessage.toString());
                    // the where clause is built by JSONObject so the id is escaped
                    aq.ajax(NetworkService.GLOBALURL + "classes/chat?where=" + URLEncoder.encode(params.toString(), "UTF-8"), JSONObject.class, cb);


                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
