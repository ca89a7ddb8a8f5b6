/*
 * Binds a chat message that carries video media into a RecyclerView row, showing the author, date,
 * reply preview and a video thumbnail. bind reads the message's JSON attributes to fill the reply
 * preview. It resolves the author name through the shared Constants.sharetoobjectchatlist map,
 * then either builds a thumbnail from a file already saved in the app's external files folder or
 * first downloads the media there. Clicks on the message card open the saved file full screen, and
 * long clicks post an ActionEvent bundle through NetworkService. The fields messageid, replytype,
 * replythumbnail and videopathdownloaded are set during bind (the path also by a finished
 * download) and read later by the click handlers, the reply helpers and the delete dialog.
 */
package com.milerex.fluidguy.twiliochatnew.view.adapter;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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
import com.milerex.fluidguy.activity.VideoFullScreenActivity;
import com.milerex.fluidguy.event.ActionEvent;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.twiliochatnew.messages.ChatMessage;
import com.milerex.fluidguy.twiliochatnew.messages.UserMessage;
import com.milerex.fluidguy.twiliochatnew.utils.DateFormatter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.twilio.chat.ErrorInfo;
import com.twilio.chat.Message;
import com.twilio.chat.ProgressListener;
import com.twilio.chat.StatusListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class UserMessageViewHolderVideo extends RecyclerView.ViewHolder implements ViewBinder {
    /**
     * Compared only with the i argument of ShowOverFlowMenuPopup to choose which menu resource to
     * inflate; they are not compared with messagetype.
     */
    private final int TYPE_MESSAGE_INCOMING = 0;
    private final int TYPE_MESSAGE_OUTING = 1;
    private final TextView textViewMessage;
    private final TextView textViewAuthor;
    private final TextView textViewDate;
    /**
     * Video thumbnail view, filled either from a saved file in bind or from the download callback;
     * progressbarvideo and play_dimv are toggled opposite each other around a download.
     */
    DeviceFitImageView qs_dimv;
    ProgressBar progressbarvideo;
    DeviceFitImageView play_dimv;
    CardView messagelayoutrecivered;
    TextView reply_to_chat_name;
    TextView reply_to_chat_message;
    LinearLayout replymessage_ll;
    ImageView reply_to_chat_image;
    RelativeLayout reply_to_chat_video_ll;
    Context context;
    View itemView;
    /**
     * Row type passed in by the adapter; the values 4 and 6 select which options popupDisplay
     * shows, and 6 also sets the edit flag in the long-click bundle.
     */
    int messagetype;
    /**
     * Told the adapter position after a successful delete; a null listener is checked before the
     * call, so deletion then only shows the toast.
     */
    MessageAdapter.DeleteListener deleteListener;
    String fn;
    /**
     * Absolute path of the saved video, or null when the file is not on disk yet or the media is
     * not one of the listed video types; the click handler opens the player only when this is
     * non-null and non-empty.
     */
    String videopathdownloaded;
    public KProgressHUD hud_progress = null;
    /**
     * Dialog built by ShowDeleteMessagePopUp; showStatus and hideStatus do nothing while it is
     * null.
     */
    public KProgressHUD hud_status = null;
    /**
     * Display name of the author; it is not cleared at the start of bind and is set only when the
     * shared name map is present.
     */
    String typingname = null;
    /**
     * Sid of the bound message, used as the reply target, as msgId in the long-click bundle, as
     * the id in the delete request, and by the download callback to tell whether the holder still
     * shows the same message.
     */
    String messageid = null;
    /**
     * replytype and replythumbnail are reset to null at the start of each bind, filled from the
     * replyType and replyThumbnail attributes, and copied into the posted reply JSON.
     */
    String replytype = null;
    String replythumbnail = null;
    /**
     * Filled from the message text view just before a reply event is built.
     */
    String imagethumbnail = null;


    /**
     * Looks up every child view once so each bind can reuse them; the adapter-supplied messagetype
     * and deleteListener are kept for the popup and the delete dialog.
     */
    public UserMessageViewHolderVideo(final View itemView, int messagetype, MessageAdapter.DeleteListener deleteListener) {
        super(itemView);
        this.context = itemView.getContext();
        this.itemView = itemView;
        this.messagetype = messagetype;
        this.deleteListener = deleteListener;
        textViewMessage = itemView.findViewById(R.id.textViewMessage);
        textViewAuthor = itemView.findViewById(R.id.textViewAuthor);
        textViewDate = itemView.findViewById(R.id.textViewDate);
        qs_dimv = itemView.findViewById(R.id.qs_dimv);
        progressbarvideo = itemView.findViewById(R.id.progressbarvideo);
        play_dimv = itemView.findViewById(R.id.play_dimv);
        messagelayoutrecivered = itemView.findViewById(R.id.messagelayout);
        reply_to_chat_name = itemView.findViewById(R.id.reply_to_chat_name);
        reply_to_chat_message = itemView.findViewById(R.id.reply_to_chat_message);
        replymessage_ll = itemView.findViewById(R.id.replymessage_ll);
        reply_to_chat_image = itemView.findViewById(R.id.reply_to_chat_image);
        reply_to_chat_video_ll = itemView.findViewById(R.id.reply_to_chat_video_ll);

    }

    /**
     * Shows the delete dialog only if it exists and is not already visible; any exception while
     * showing is printed and ignored, so a failed show leaves no dialog on screen.
     */
    public void showStatus() {
        try {
            if (hud_status != null && !hud_status.isShowing())
                hud_status.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dismisses the delete dialog only if it is showing; an exception during dismissal is printed
     * and ignored.
     */
    public void hideStatus() {
        try {
            if (hud_status != null && hud_status.isShowing())
                hud_status.dismiss();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the whole file at path into memory; on any exception, such as a missing file, it logs
     * and returns null, and a failure part way through also returns null because the array is
     * built only after the loop ends.
     */
    public byte[] convertVideotoByte(String path) {
        byte[] byte_arr = null;
        try {
            FileInputStream fis = new FileInputStream(path);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read_cnt;
            // read returns -1 at end of file; a 2500-byte file is copied in reads of 1024, 1024
            // and 452 bytes.
            while ((read_cnt = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, read_cnt);
            }

            byte_arr = bos.toByteArray();
        } catch (Exception ex) {
            LogUtils.LOGD("videotag", "video  exception " + ex.getMessage());

        }
        return byte_arr;
    }

    /**
     * Resolves both paths with getCanonicalPath, which removes .. segments and follows symbolic
     * links, then requires the file path to start with the folder path plus a separator. For
     * folder /data/files, a name of ../x resolves to /data/x and fails, while clip.mp4 gives
     * /data/files/clip.mp4 and passes. The added separator keeps a sibling such as /data/files2/a
     * from matching, and the folder itself does not count as inside. An IOException while
     * resolving counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fills the row for one message in a fixed order: body text, reply preview from the
     * attributes, author and date, then media handling and click listeners. The cast throws
     * ClassCastException if the message is not a UserMessage.
     */
    @Override
    public void bind(ChatMessage vieChatMessage, int position) {
        UserMessage chatMessage = (UserMessage) vieChatMessage;
        boolean authorIsClient = chatMessage.isClientTheAuthor();

        ChatMessage Vchatmessage = vieChatMessage;
        textViewMessage.setText(Vchatmessage.getMessageBody());
        // Reply state left by an earlier message in this reused holder is cleared before it is
        // decided again.
        replymessage_ll.setVisibility(View.GONE);
        replytype = null;
        replythumbnail = null;
        Map<String, String> reply = new HashMap<String, String>();
        // A thumbnail attribute replaces the shown body text; the reply helpers and the copy
        // action later read this text back, so they send the thumbnail string instead of the body
        // when it is present.
        if (vieChatMessage.getAttributes().has("thumbnail")) {
            try {
                if (vieChatMessage.getAttributes().get("thumbnail") != null) {
                    textViewMessage.setText(vieChatMessage.getAttributes().get("thumbnail").toString());

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // The reply preview is shown only when the attributes contain replyTo. JSONObject.get
        // throws JSONException for a missing key, which the catch below absorbs, leaving the views
        // as already set.
        if (vieChatMessage.getAttributes() != null) {
            LogUtils.LOGD("devtag11", "message.getAttributes() video1=" + vieChatMessage.getAttributes().toString());
            try {
                if (!vieChatMessage.getAttributes().has("replyTo")) {
                    replymessage_ll.setVisibility(View.GONE);
                } else {
                    // A replyType of video, in any case, only shows the video reply layout;
                    // replymessage_ll stays hidden as set at the start of bind, so the name and
                    // message views are not filled.
                    if (vieChatMessage.getAttributes().has("replyType")) {
                        if (vieChatMessage.getAttributes().get("replyType").toString().equalsIgnoreCase("video")) {
                            reply_to_chat_video_ll.setVisibility(View.VISIBLE);

                        } else {
                            // Any other reply type shows the reply block with the replied-to name
                            // and, when present, the replied-to text.
                            reply_to_chat_video_ll.setVisibility(View.GONE);
                            replymessage_ll.setVisibility(View.VISIBLE);
                            String replyChatName = vieChatMessage.getAttributes().get("replyTo").toString();
                            reply_to_chat_name.setText(replyChatName);

                            if (vieChatMessage.getAttributes().get("replyMsg") != null) {
                                reply_to_chat_message.setText(vieChatMessage.getAttributes().get("replyMsg").toString());

                            }
                            if (vieChatMessage.getAttributes().has("thumbnail")) {
                                if (vieChatMessage.getAttributes().get("thumbnail") != null) {
                                    textViewMessage.setText(vieChatMessage.getAttributes().get("thumbnail").toString());

                                }
                            }

                            // The type is stored so the reply helpers can send it on.
                            if (vieChatMessage.getAttributes().has("replyType")) {
                                replytype = vieChatMessage.getAttributes().get("replyType").toString();

                                // Image replies load the replyThumbnail URL into the reply image
                                // and hide the text; a missing replyThumbnail key throws
                                // JSONException and ends the attribute handling.
                                if (vieChatMessage.getAttributes().get("replyType").toString().equalsIgnoreCase("image")) {
                                    replythumbnail = vieChatMessage.getAttributes().get("replyThumbnail").toString();
                                    reply_to_chat_image.setVisibility(View.VISIBLE);
                                    reply_to_chat_message.setVisibility(View.GONE);
                                    Glide.with(context).
                                            load(vieChatMessage.getAttributes().get("replyThumbnail").toString()).asBitmap()
                                            .into(reply_to_chat_image);
                                } else {
                                    // Any other type shows replyMsg as text; a missing replyMsg
                                    // key throws JSONException here.
                                    reply_to_chat_image.setVisibility(View.GONE);
                                    reply_to_chat_message.setVisibility(View.VISIBLE);
                                    reply_to_chat_message.setText(vieChatMessage.getAttributes().get("replyMsg").toString());
                                }

                            } else {
                                reply_to_chat_image.setVisibility(View.GONE);
                                reply_to_chat_message.setVisibility(View.VISIBLE);
                                reply_to_chat_message.setText(vieChatMessage.getAttributes().get("replyMsg").toString());
                            }


                        }
                    } else {
                        // With replyTo but no replyType the block is filled the same way, and
                        // because replyType is absent the check below is false, so the text
                        // preview is shown with replyMsg.
                        reply_to_chat_video_ll.setVisibility(View.GONE);
                        replymessage_ll.setVisibility(View.VISIBLE);
                        String replyChatName = vieChatMessage.getAttributes().get("replyTo").toString();
                        reply_to_chat_name.setText(replyChatName);

                        if (vieChatMessage.getAttributes().get("replyMsg") != null) {
                            reply_to_chat_message.setText(vieChatMessage.getAttributes().get("replyMsg").toString());

                        }
                        if (vieChatMessage.getAttributes().has("thumbnail")) {
                            if (vieChatMessage.getAttributes().get("thumbnail") != null) {
                                textViewMessage.setText(vieChatMessage.getAttributes().get("thumbnail").toString());

                            }
                        }

                        if (vieChatMessage.getAttributes().has("replyType")) {
                            replytype = vieChatMessage.getAttributes().get("replyType").toString();

                            if (vieChatMessage.getAttributes().get("replyType").toString().equalsIgnoreCase("image")) {
                                replythumbnail = vieChatMessage.getAttributes().get("replyThumbnail").toString();
                                reply_to_chat_image.setVisibility(View.VISIBLE);
                                reply_to_chat_message.setVisibility(View.GONE);
                                Glide.with(context).
                                        load(vieChatMessage.getAttributes().get("replyThumbnail").toString()).asBitmap()
                                        .into(reply_to_chat_image);
                            } else {
                                reply_to_chat_image.setVisibility(View.GONE);
                                reply_to_chat_message.setVisibility(View.VISIBLE);
                                reply_to_chat_message.setText(vieChatMessage.getAttributes().get("replyMsg").toString());
                            }

                        } else {
                            reply_to_chat_image.setVisibility(View.GONE);
                            reply_to_chat_message.setVisibility(View.VISIBLE);
                            reply_to_chat_message.setText(vieChatMessage.getAttributes().get("replyMsg").toString());
                        }


                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            replymessage_ll.setVisibility(View.GONE);
        }


        // Author names come from a shared map keyed by author identity; an author missing from the
        // map is shown as Support team, and the client's own messages as Me. If the map is null
        // the author view keeps its previous text.
        Map<String, String> typingname_map = Constants.sharetoobjectchatlist;
        messageid = vieChatMessage.getSid();

        if (typingname_map != null) {
            typingname = typingname_map.get(vieChatMessage.getAuthor());
            if (typingname == null) {
                typingname = "Support team";
            }

            String authorName = authorIsClient ? "Me" : typingname;
            textViewAuthor.setText(authorName);
        }
        // The ISO timestamp string is formatted for display by DateFormatter.
        textViewDate.setText(DateFormatter.getFormattedDateFromISOString(itemView.getContext(), vieChatMessage.getTimeStamp()));
        // Rows whose author resolved to Support team never show a reply preview, overriding the
        // attribute handling above.
        if (typingname != null)
            if (typingname.equalsIgnoreCase("Support team")) {
                replymessage_ll.setVisibility(View.GONE);
            }

        // Everything from here, including setting the click listeners, runs only for messages with
        // media.
        if (chatMessage.getMedia() != null) {
            Message.Media message = chatMessage.getMedia();
            String id = message.getSid();

            String media = message.getType();
            String name = message.getFileName();
            // videopathdownloaded is cleared so a path from an earlier message in this holder
            // cannot be opened for this one; it is set again only once the file is found on disk.
            fn = name;
            videopathdownloaded = null;
            long size = message.getSize();
            LogUtils.LOGD("messageadapter", "This is a media message with SID " + id + ", type " + media + ", name " + name + ", and size " + size);
            // Without the permission that Utility.checkPermission checks for camera, no thumbnail
            // or download happens; a click then does nothing because the path stays null, while a
            // long click still posts its bundle with a null docSrc.
            if (Utility.checkPermission(itemView.getContext(), "camera")) {
                // Only these MIME types are treated as video. Any other media type gets no
                // thumbnail or download, and videopathdownloaded stays null.
                if (media.contentEquals("video/mov") ||
                        media.contentEquals("video/quicktime") ||
                        media.contentEquals("video/mp4") ||
                        media.contentEquals("video/webm") ||
                        media.contentEquals("video/ogg")
                ) {


                    // Videos are stored directly under the app-specific external files directory,
                    // named by the media's file name; getExternalFilesDir(null) must return
                    // non-null here, since a null return throws NullPointerException.
                    String fullPath = context.getExternalFilesDir(null).getAbsolutePath();
                    File file = new File(fullPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The file name comes from the message, so it must resolve inside the folder
                    // before any use; a name that escapes it is only logged, and neither a
                    // thumbnail nor a download follows.
                    if (!isInsideFolder(file, new File(fullPath, name))) {
                        LogUtils.LOGD("messageadapter", "Media file name outside media folder: " + name);
                    } else if (new File(fullPath, name).exists()) {

                        // Already saved: the path joins the folder and name with a slash, matching
                        // the File(fullPath, name) checked above, and the thumbnail is made
                        // straight from the file without downloading.
                        videopathdownloaded = fullPath + "/" + name;
                        // createVideoThumbnail returns null when it cannot get a frame; the play
                        // icon is then still shown below, but the thumbnail view keeps whatever
                        // image it had.
                        Bitmap thumbnailbitmap = ThumbnailUtils.createVideoThumbnail(videopathdownloaded, MediaStore.Images.Thumbnails.MINI_KIND);

                        if (thumbnailbitmap != null) {
                            // The frame is round-tripped through PNG bytes and decoded again
                            // before scaling.
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            thumbnailbitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            byte[] map = out.toByteArray();
                            Bitmap expanded = BitmapFactory.decodeByteArray(map, 0, map.length);
                            // Scales to 512 pixels wide, keeping the aspect ratio: a 320x240 frame
                            // gives height 240 * (512.0 / 320) = 384. The false argument turns off
                            // filtering during scaling.
                            int width = 512;
                            int height = (int) (expanded.getHeight() * (512.0 / expanded.getWidth()));
                            Bitmap resizebitmap = Bitmap.createScaledBitmap(expanded, width, height, false);
                            qs_dimv.setImageBitmap(resizebitmap);
                            progressbarvideo.setVisibility(View.GONE);
                            play_dimv.setVisibility(View.VISIBLE);

                        }
                        // Runs whether or not a thumbnail was made, so an existing file always
                        // ends with the play icon visible and the spinner hidden.
                        progressbarvideo.setVisibility(View.GONE);
                        play_dimv.setVisibility(View.VISIBLE);

                    } else {
                        // Not saved yet: the whole download is buffered in memory in this stream
                        // and written to disk in onSuccess.
                        ByteArrayOutputStream out = new ByteArrayOutputStream();

                        // Media.download reports the result through the StatusListener and
                        // progress through the ProgressListener. The callbacks capture this bind's
                        // locals (name, fullPath, vieChatMessage), so they stay tied to the
                        // message that started the download even if the holder is rebound.
                        message.download(out, new StatusListener() {
                            @Override
                            public void onSuccess() {
                                String img = out.toString();
                                byte[] map = out.toByteArray();

                                try {

                                    // The folder is created again in case it is missing by the
                                    // time the download finishes.
                                    File file = new File(fullPath);
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }

                                    // Uses the local name of this message, not the field fn, so
                                    // the bytes are saved under this message's file name even if
                                    // the holder was bound again meanwhile.
                                    File file_data = new File(fullPath, name);
                                    // The same containment check is run again before writing.
                                    if (!isInsideFolder(file, file_data)) {
                                        throw new IOException("Media file name outside media folder: " + name);
                                    }
                                    // Compares the message that started the download with the one
                                    // this holder shows now; every bind overwrites messageid, so a
                                    // mismatch means the row was reused for another message. The
                                    // file is saved either way.
                                    boolean stillBound = vieChatMessage.getSid().equals(messageid);
                                    // createNewFile does nothing if the file already exists, and
                                    // FileOutputStream then truncates and overwrites it.
                                    file_data.createNewFile();
                                    FileOutputStream ostream = new FileOutputStream(file_data);
                                    ostream.write(map);
                                    if (stillBound)
                                        messageid = vieChatMessage.getSid();
                                    ostream.flush();
                                    ostream.close();
                                    // The views are updated only while this holder still shows
                                    // the message that started the download.
                                    if (!stillBound)
                                        return;
                                    // videopathdownloaded is set only when the file exists after
                                    // the write. Otherwise the value set in bind stays and is
                                    // used for the thumbnail below.
                                    if (new File(fullPath, name).exists()) {

                                        String fullPath1 = context.getExternalFilesDir(null).getAbsolutePath();
                                        videopathdownloaded = fullPath1 + "/" + name;
                                    }


                                    Bitmap thumbnailbitmap = ThumbnailUtils.createVideoThumbnail(videopathdownloaded, MediaStore.Images.Thumbnails.MINI_KIND);

                                    if (thumbnailbitmap != null) {
                                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                                        thumbnailbitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                        byte[] map1 = out.toByteArray();
                                        Bitmap expanded = BitmapFactory.decodeByteArray(map1, 0, map1.length);

                                        // Unlike the saved-file case, this thumbnail is scaled to
                                        // the thumbnail view's current size, so a 600x400 view
                                        // gives a 600x400 bitmap whatever the frame's shape.
                                        // createScaledBitmap throws for a width or height of 0,
                                        // and the catch below logs that.
                                        Bitmap resizebitmap = Bitmap.createScaledBitmap(expanded, qs_dimv.getWidth(), qs_dimv.getHeight(), false);
                                        qs_dimv.setImageBitmap(resizebitmap);
                                        progressbarvideo.setVisibility(View.GONE);
                                        play_dimv.setVisibility(View.VISIBLE);

                                    }


                                } catch (Exception ex) {
                                    // Any failure while saving or building the thumbnail is only
                                    // logged; the spinner and play icon keep the state set by the
                                    // progress callbacks.
                                    Log.e("saveToExternalStorage()", ex.getMessage());
                                }
                                LogUtils.LOGD("messageadapter", "Downloaded media image" + img);
                            }

                            // A failed download changes no views, and videopathdownloaded stays
                            // null, so clicks on the card do nothing.
                            @Override
                            public void onError(ErrorInfo errorInfo) {
                                // Handle error
                                LogUtils.LOGD("messageadapter", "Error downloading media");
                            }
                        }, new ProgressListener() {
                            @Override
                            public void onStarted() {
                                // Called when download starts
                                LogUtils.LOGD("messageadapter", "Download started");
                                // Swaps the play icon for the spinner while bytes arrive.
                                progressbarvideo.setVisibility(View.VISIBLE);
                                play_dimv.setVisibility(View.GONE);
                            }

                            @Override
                            public void onProgress(long progress) {
                                // Called on progress, `progress` represents bytes downloaded
                                LogUtils.LOGD("messageadapter", "Downloaded " + progress + " bytes");

                            }

                            @Override
                            public void onCompleted(String mediaSid) {
                                // Reports download completion
                                LogUtils.LOGD("messageadapter", "Download completed mediaSid =" + mediaSid);
                                // Restores the play icon when completion is reported; the
                                // thumbnail itself is set in onSuccess.
                                progressbarvideo.setVisibility(View.GONE);
                                play_dimv.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }


            }
            // Posts a Bundle as an ActionEvent on the main thread. docSrc and msgId are read from
            // the fields at click time, not bind time, so they reflect the holder's latest bind
            // and any finished download; edit is true only when messagetype is 6.
            messagelayoutrecivered.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(final View v) {
                    Log.w("devtag44", "on long click worked1");
                    Bundle xDataBundle = new Bundle();
                    xDataBundle.putString("docSrc", videopathdownloaded);
                    xDataBundle.putString("msgId", messageid);
                    xDataBundle.putString("type", "video");
                    xDataBundle.putBoolean("edit", messagetype == 6);


                    NetworkService.postEventOnMainThread(new ActionEvent(xDataBundle));

                    return true;
                }
            });

            // Opens VideoFullScreenActivity with the saved file's path as VIDEO_FILE; until a path
            // is known the click does nothing.
            messagelayoutrecivered.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.w("devtag44", "on  click worked1");
                    LogUtils.LOGD("VIDEO_FILE", "videopathdownloaded =" + videopathdownloaded);
                    if (videopathdownloaded != null && !videopathdownloaded.equals("")) {
                        Intent videofullscreen = new Intent(v.getContext(), VideoFullScreenActivity.class);
                        videofullscreen.putExtra("VIDEO_FILE", videopathdownloaded);
                        // FLAG_ACTIVITY_CLEAR_TOP makes an existing VideoFullScreenActivity in the
                        // task close the activities above it instead of a new copy being stacked
                        // on top.
                        videofullscreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        v.getContext().startActivity(videofullscreen);
                    }
                }
            });

        }

    }

    /**
     * Builds, but does not show, a popup of message actions from alert_reply_chat, leaving
     * placement and showing to the caller. Copy is always hidden; messagetype 4 shows reply and
     * hides delete, 6 shows delete and hides reply, and any other value keeps the layout's own
     * visibility. i is the adapter position handed to the delete dialog.
     */
    public PopupWindow popupDisplay(int i) {

        final PopupWindow popupWindow = new PopupWindow();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.alert_reply_chat, null);

        LinearLayout reply_ll = view.findViewById(R.id.reply_ll);
        LinearLayout copy_ll = view.findViewById(R.id.copy_ll);
        LinearLayout layout_delete = view.findViewById(R.id.layout_delete);
        if (messagetype == 4) {
            layout_delete.setVisibility(View.GONE);
            reply_ll.setVisibility(View.VISIBLE);
        } else if (messagetype == 6) {
            layout_delete.setVisibility(View.VISIBLE);
            reply_ll.setVisibility(View.GONE);
        }
        reply_ll.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                LogUtils.LOGD("devtag4", "reply_ll layout342 click1");
                // The popup is dismissed before the reply event is posted.
                popupWindow.dismiss();
                replyMessageInChat();
            }
        });
        copy_ll.setVisibility(View.GONE);
        layout_delete.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                LogUtils.LOGD("devtag4", "copy_ll layout342 click1");
                // The popup is dismissed before the delete confirmation is shown for position i.
                popupWindow.dismiss();
                ShowDeleteMessagePopUp(i);

            }
        });


        // Focusable so the popup takes key input, including the back key, while shown; it is sized
        // to its content.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(null);
        popupWindow.setElevation(4f);

        popupWindow.setContentView(view);

        return popupWindow;
    }

    /**
     * Picks the clipboard API by SDK level: below HONEYCOMB it uses setText on the android.text
     * ClipboardManager, otherwise it sets a plain-text ClipData labelled text label as the primary
     * clip.
     */
    private void copyToClipBoard(String message) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(message);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text label", message);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Posts a JSONObject naming this message as the reply target: the author as shown (Me, a
     * mapped name or Support team), the shown text, messageid and the reply fields. A
     * JSONException is only printed, and the partly filled object is still posted.
     */
    private void replyMessageInChat() {
        String userName = textViewAuthor.getText().toString();
        String replyMsg = textViewMessage.getText().toString();
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("name", userName);
            dataObj.put("message", replyMsg);
            dataObj.put("messageid", messageid);
            // When bind stored no reply type, video is sent.
            if (replytype != null)
                dataObj.put("replytype", replytype);
            else
                dataObj.put("replytype", "video");
            if (replythumbnail != null)
                dataObj.put("replythumbnail", replythumbnail);
            imagethumbnail = textViewMessage.getText().toString();
            if (imagethumbnail != null)
                dataObj.put("imagethumbnail", imagethumbnail);
            dataObj.put("messagetype", "video");
            dataObj.put("status", "replymessageinchat");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkService.postEventOnMainThread(dataObj);

    }

    /**
     * Shows a PopupMenu anchored to view: an i of TYPE_MESSAGE_OUTING inflates the reply and copy
     * menu, TYPE_MESSAGE_INCOMING the delete and copy menu, and any other i leaves the menu empty.
     * pos is kept by the listener for the delete dialog.
     */
    private void ShowOverFlowMenuPopup(View view, int i, int pos) {

        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        if (i == TYPE_MESSAGE_OUTING) {
            inflater.inflate(R.menu.chat_message_reply_copy_menu, popup.getMenu());
        } else if (i == TYPE_MESSAGE_INCOMING) {
            inflater.inflate(R.menu.chat_message_delete_copy_menu, popup.getMenu());
        }


        popup.setOnMenuItemClickListener(new UserMessageViewHolderVideo.MyMenuItemClickListener(pos));

        popup.show();

    }

    /**
     * Handles menu picks by item id; a handled item returns true to consume the click, and any
     * other id returns false.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        /**
         * Adapter position captured when the menu was shown, passed to the delete dialog.
         */
        int position;

        public MyMenuItemClickListener(int position) {
            this.position = position;

        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {

                case R.id.action_copy_message:
                    LogUtils.LOGD("devtag4", "action_copy_message click1");
                    // Copies the shown text, which is the thumbnail attribute rather than the body
                    // whenever that attribute was present.
                    String message = textViewMessage.getText().toString();
                    if (message != null) {
                        copyToClipBoard(textViewMessage.getText().toString());
                    }
                    return true;
                case R.id.action_delete_message:
                    LogUtils.LOGD("devtag4", "action_delete_message click1");
                    ShowDeleteMessagePopUp(position);
                    return true;
                case R.id.action_reply_meesage:
                    RepyMessageinChat();
                    return true;

                default:
            }
            return false;
        }

        /**
         * Builds the same reply event as replyMessageInChat, except that replytype is left out
         * when bind stored none instead of being sent as video.
         */
        private void RepyMessageinChat() {
            String userName = textViewAuthor.getText().toString();
            String replyMsg = textViewMessage.getText().toString();
            JSONObject dataObj = new JSONObject();
            try {
                dataObj.put("name", userName);
                dataObj.put("message", replyMsg);
                dataObj.put("messageid", messageid);
                if (replytype != null)
                    dataObj.put("replytype", replytype);
                if (replythumbnail != null)
                    dataObj.put("replythumbnail", replythumbnail);
                imagethumbnail = textViewMessage.getText().toString();
                if (imagethumbnail != null)
                    dataObj.put("imagethumbnail", imagethumbnail);
                dataObj.put("messagetype", "video");
                dataObj.put("status", "replymessageinchat");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetworkService.postEventOnMainThread(dataObj);

        }
    }

    /**
     * Shows a yes/no view inside a KProgressHUD stored in hud_status, replacing any earlier
     * dialog, so the two buttons are the only way to close it. Delete sends a request for
     * messageid in the channel Constants.twilioChannelIdTemp and hides the dialog at once without
     * waiting; the outcome is handled in the AjaxCallback.
     */
    private void ShowDeleteMessagePopUp(int position) {
        View AlrtD = LayoutInflater.from(context).inflate(R.layout.alert_yes_no, null, false);
        DeviceFitTextView title_dtxv = AlrtD.findViewById(R.id.title_dtxv);
        title_dtxv.setText(R.string.Delete_message);
        DeviceFitTextView dismis_dtxv = AlrtD.findViewById(R.id.dismis_dtxv);
        dismis_dtxv.setText(R.string.cancel);
        DeviceFitTextView ok_dtxv = AlrtD.findViewById(R.id.ok_dtxv);
        ok_dtxv.setText(R.string.Delete);

        // setCancellable(false) blocks dismissal by the back key, and the transparent window color
        // with a dim amount of 0.5 dims the screen behind the custom view.
        hud_status = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(AlrtD)
                .setWindowColor(context.getResources().getColor(R.color.transparent))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        showStatus();

        ok_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null result with HTTP code 401 signs the user out: a stored Google sign-in
                // client is signed out asynchronously, the sign-in flag is cleared, and
                // MainActivity is started in a fresh task. A null result with any other code is
                // only logged.
                AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void callback(String url, JSONObject result, AjaxStatus ajs) {
                        LogUtils.LOGD("chatmessage1", "message deleted " + result);

                        if (result == null) {
                            if (ajs.getCode() == 401) {
                                {
                                    ToastHandler.newInstance(context).mustShowToast(" Please login again..");
                                    if (Constants.googleSignInClienttemp != null) {
                                        Constants.googleSignInClienttemp.signOut()
                                                .addOnCompleteListener(task -> {
                                                    LogUtils.LOGD("devtag1", "mGoogleSignInClient.signOut() done");
                                                });
                                    }
                                    Constants.isgooglesignin = false;
                                    Intent in_setup = new Intent(context, MainActivity.class);
                                    // NEW_TASK together with CLEAR_TASK finishes the activities
                                    // already in the task, so back does not return to the chat.
                                    in_setup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    in_setup.putExtra(Constants.ISDASHBOARD, false);
                                    context.startActivity(in_setup);
                                }
                            }
                        } else {
                            // Any non-null result counts as success: the toast shows and the
                            // adapter is told the position captured when the dialog opened.
                            if (result != null) {
                                try {
                                    ToastHandler.newInstance(context).mustShowToast("Message deleted");
                                    if (deleteListener != null)
                                        deleteListener.onDelete(position);

                                } catch (Exception e) {
                                    // Errors from the toast or the listener are reported to
                                    // Crashlytics and printed, not rethrown.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    e.printStackTrace();
                                }
                            }
                        }


                    }

                };
                NetworkService networkService = new NetworkService();
                networkService.handleActionDeleteMessageChat(context, messageid, Constants.twilioChannelIdTemp, cb1);
                hideStatus();
            }
        });

        // Cancel only hides the dialog; no request is sent.
        dismis_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideStatus();
            }
        });
    }
}
