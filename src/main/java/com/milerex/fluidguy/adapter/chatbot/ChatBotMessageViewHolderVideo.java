/*
 * Shows one video message in a chat list and handles what the user does with it. bind fills the
 * author, date and reply preview from the message attributes, then builds a thumbnail from a
 * cached copy of the video or downloads the media into the cache folder first. A tap opens the
 * cached file full screen. A long press opens a popup offering reply, which posts a JSON event, or
 * delete, which asks for confirmation, calls the server and reports the row's position to the
 * delete listener. Fields set in bind, such as messageid, typingname, the reply values and
 * videopathdownloaded, are read later by the click handlers and by the download callback.
 */
package com.milerex.fluidguy.adapter.chatbot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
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
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.activity.VideoFullScreenActivity;
import com.milerex.fluidguy.model.TextMessage;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.twiliochatnew.messages.ChatMessage;
import com.milerex.fluidguy.twiliochatnew.messages.UserMessage;
import com.milerex.fluidguy.twiliochatnew.utils.DateFormatter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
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
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static com.milerex.fluidguy.Utils.LogUtils.LOGD;

/**
 * Used as the RecyclerView holder for video rows. One instance is reused for many messages, so
 * every per-message field has to be rewritten or cleared in bind.
 */
class ChatBotMessageViewHolderVideo extends RecyclerView.ViewHolder implements ChatBotViewBinder {
    View itemView;
    /**
     * Cache folder for downloaded videos, resolved once per holder from the view's context. The
     * same folder is used for the cache lookup, for saving downloads and for the playback path.
     */
    private final String fullPath;
    ChatBotAdapter.DeleteListener deleteListener;
    DeviceFitImageView qs_dimv, play_dimv;
    ProgressBar progressbarvideo;
    Context context;
    /**
     * Neither constant is read anywhere in this class. The menu and popup code compare messagetype
     * against literal numbers instead.
     */
    private final int TYPE_MESSAGE_INCOMING = 0;
    private final int TYPE_MESSAGE_OUTING = 1;
    private TextView textViewMessage;
    private TextView textViewAuthor;
    private TextView textViewDate;
    CardView messagelayoutrecivered;
    /**
     * Row type passed in by the adapter. popupDisplay checks it against 4 and 6,
     * ShowOverFlowMenuPopup against 1 and 0.
     */
    int messagetype;
    /**
     * hud_status holds the delete-confirmation dialog built in ShowDeleteMessagePopUp. showStatus
     * and hideStatus act on whatever dialog it currently points to.
     */
    public KProgressHUD hud_progress = null, hud_status = null;
    /**
     * typingname is the display name for the message author, and messageid the Twilio message SID.
     * replytype and replythumbnail describe the message this one replies to. Both reply fields are
     * reset in bind and copied into the reply event.
     */
    String typingname = null, messageid = null, replytype = null, replythumbnail = null;
    TextView reply_to_chat_name, reply_to_chat_message;
    LinearLayout replymessage_ll;
    ImageView reply_to_chat_image;
    String imagethumbnail = null;
    RelativeLayout reply_to_chat_video_ll;
    String fileName;
    /**
     * Absolute path of the cached video. It is set only once the file exists for the message
     * currently bound, and the tap handler opens the player only when it is non-null.
     */
    String videopathdownloaded;

    /**
     * Resolves every child view once, so bind only updates content. The layout must contain all
     * the looked-up ids. A missing one leaves its field null, and the first use in bind then
     * fails.
     */
    public ChatBotMessageViewHolderVideo(View view, int msgType, ChatBotAdapter.DeleteListener deleteListener) {
        super(view);
        this.context = view.getContext();

        itemView = view;
        messagetype = msgType;
        this.deleteListener = deleteListener;
        fullPath = Constants.getCacheFolder(context, 2);

        textViewMessage = (TextView) view.findViewById(R.id.textViewMessage);
        textViewAuthor = (TextView) view.findViewById(R.id.textViewAuthor);
        textViewDate = (TextView) view.findViewById(R.id.textViewDate);
        qs_dimv = (DeviceFitImageView) view.findViewById(R.id.qs_dimv);
        progressbarvideo = (ProgressBar) view.findViewById(R.id.progressbarvideo);
        play_dimv = (DeviceFitImageView) view.findViewById(R.id.play_dimv);
        messagelayoutrecivered = (CardView) view.findViewById(R.id.messagelayout);

        reply_to_chat_name = view.findViewById(R.id.reply_to_chat_name);
        reply_to_chat_message = view.findViewById(R.id.reply_to_chat_message);

        replymessage_ll = (LinearLayout) view.findViewById(R.id.replymessage_ll);
        reply_to_chat_image = view.findViewById(R.id.reply_to_chat_image);
        reply_to_chat_video_ll =  view.findViewById(R.id.reply_to_chat_video_ll);


    }

    /**
     * Shows the current dialog only if it exists and is hidden. Exceptions, for example from a
     * window that is gone, are printed and swallowed.
     */
    public void showStatus() {
        try {
            if (hud_status != null && !hud_status.isShowing())
                hud_status.show();
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Mirror of showStatus. It dismisses the dialog only if it exists and is showing, and swallows
     * any exception.
     */
    public void hideStatus() {
        try {
            if (hud_status != null && hud_status.isShowing())
                hud_status.dismiss();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Reads the whole file into memory in 1024-byte chunks, so a large video needs a byte array of
     * its full size. If the file cannot be opened or read, the exception is logged and null is
     * returned.
     */
    public byte[] convertVideotoByte(String videoPath) {

        byte[] byteStream = null;
        try {
            InputStream iStream = new FileInputStream(videoPath);
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int len = 0;
            while ((len = iStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            byteStream = byteBuffer.toByteArray();
            return byteStream;
        } catch (Exception e) {
            LOGD("mediatag", "video  exception " + e.getMessage());
        }

        return byteStream;
    }


    /**
     * Empty on purpose for this holder. Video rows carry ChatMessage data and are bound through
     * the overload below.
     */
    @Override
    public void bind(TextMessage message, int position) {

    }

    /**
     * Binds a video chat message: author, date, reply preview, cached or downloaded thumbnail, and
     * the click handlers. The reply fields and the downloaded video path are cleared at the start
     * of each bind.
     */
    public void bind(ChatMessage message, int position) {

        // Precondition: the message must be a UserMessage, or this cast throws ClassCastException
        // before anything is bound.
        UserMessage userMessage = (UserMessage) message;
        boolean isTheAuthor = userMessage.isClientTheAuthor();

        textViewMessage.setText(message.getMessageBody());

        // Because the holder is recycled, these resets keep the reply panel, reply data and
        // playback path of an earlier message from leaking into this one.
        replymessage_ll.setVisibility(View.GONE);
        replytype = null;
        replythumbnail = null;
        videopathdownloaded = null;

        Map<String, String> headers = new HashMap<>();

        // When a thumbnail attribute is present, its string replaces the body text in
        // textViewMessage. The reply handlers later read that text back as both message and
        // imagethumbnail.
        if (message.getAttributes().has("thumbnail")) {
            try {
                if (message.getAttributes().get("thumbnail") != null && message.getAttributes().get("thumbnail") != null) {
                    textViewMessage.setText(message.getAttributes().get("thumbnail").toString());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (message.getAttributes() != null) {
            LOGD("devtag11", "message.getAttributes() video1=" + message.getAttributes().toString());
            try {

                // Three outcomes. With no replyTo, the panel is hidden. With replyType "video",
                // only the video overlay is shown, and replymessage_ll stays GONE from the reset
                // above. Any other replyType fills the panel with name and text or image. With
                // replyTo but no replyType, nothing further happens.
                if (!message.getAttributes().has("replyTo")) {
                    replymessage_ll.setVisibility(View.GONE);
                } else if ((message.getAttributes().has("replyType"))) {

                    if (message.getAttributes().get("replyType").toString().equalsIgnoreCase("video")) {

                        reply_to_chat_video_ll.setVisibility(View.VISIBLE);
                    } else {
                        reply_to_chat_video_ll.setVisibility(View.GONE);

                        replymessage_ll.setVisibility(View.VISIBLE);

                        // A missing replyTo, replyMsg or replyThumbnail key makes get throw
                        // JSONException. That is caught below and leaves the rest of the reply
                        // setup undone for this bind.
                        reply_to_chat_name.setText(message.getAttributes().get("replyTo").toString());
                        if (message.getAttributes().get("replyMsg") != null) {
                            reply_to_chat_message.setText(message.getAttributes().get("replyMsg").toString());
                        }

                        if (message.getAttributes().has("thumbnail")) {
                            if (message.getAttributes().get("thumbnail") != null && message.getAttributes().get("thumbnail") != null) {
                                textViewMessage.setText(message.getAttributes().get("thumbnail").toString());
                            }
                        }


                        if (message.getAttributes().has("replyType")) {

                            replytype = message.getAttributes().get("replyType").toString();

                            // An image reply swaps the text line for a Glide-loaded thumbnail and
                            // keeps the thumbnail string so the reply event can pass it on. Other
                            // types show replyMsg as text.
                            if (message.getAttributes().get("replyType").toString().equalsIgnoreCase("image")) {

                                replythumbnail = message.getAttributes().get("replyThumbnail").toString();
                                reply_to_chat_image.setVisibility(View.VISIBLE);
                                reply_to_chat_message.setVisibility(View.GONE);

                                Glide.with(context).load(message.getAttributes().get("replyThumbnail").toString()).asBitmap().into(reply_to_chat_image);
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
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            replymessage_ll.setVisibility(View.GONE);
        }


        // The shared map translates an author identity to a display name. An author missing from
        // the map is shown as "Support team", and "Me" replaces the name when the local client
        // wrote the message.
        Map<String, String> sharetoobjectchatlist = Constants.sharetoobjectchatlist;

        messageid = message.getSid();
        // typingname is not cleared at the start of bind. If the map is null, the author text and
        // the later "Support team" checks use the value left over from this holder's previous
        // message.
        if (sharetoobjectchatlist != null) {
            typingname = sharetoobjectchatlist.get(message.getAuthor());
            if (typingname == null) {
                typingname = "Support team";
            }

            textViewAuthor.setText(isTheAuthor ? "Me" : typingname);
        }
        textViewDate.setText(DateFormatter.getFormattedDateFromISOString(
                itemView.getContext(), message.getTimeStamp()));
        // Messages shown as "Support team" never display a reply preview, even when the attributes
        // above made it visible.
        if (typingname != null && typingname.equalsIgnoreCase("Support team")) {
            replymessage_ll.setVisibility(View.GONE);
        }
        if (userMessage.getMedia() != null) {

            Message.Media media = userMessage.getMedia();
            String sid = media.getSid();
            final String type = media.getType();
            // The cache name is the sender's file name reduced to its last path component. The
            // media SID is the fallback, so e.g. a null name stored under SID "MEx" is cached as
            // "MEx".
            fileName = cacheFileName(media.getFileName(), sid);
            long size = media.getSize();
            LOGD("messageadapter", "This is a media message with SID " + sid + ", type " + type + ", name " + fileName + ", and size " + size);

            // Both the camera permission and one of the five listed video MIME types are required.
            // Otherwise no thumbnail is built and nothing is downloaded, but the click listeners
            // below are still attached.
            if (Utility.checkPermission(itemView.getContext(), "camera")
                    && (type.contentEquals("video/mov") || type.contentEquals("video/quicktime") || type.contentEquals("video/mp4") || type.contentEquals("video/webm") || type.contentEquals("video/ogg"))) {

                File fulldir = new File(fullPath);
                if (!fulldir.exists()) {
                    fulldir.mkdirs();
                }

                File myFile = new File(fullPath, fileName);
                // A cached file skips the download entirely. This is also the only place
                // videopathdownloaded gets set without waiting for a download callback.
                if (myFile.exists()) {
                    // Video already cached: build the thumbnail from the local file
                    videopathdownloaded = fullPath + "/" + fileName;
                    Bitmap bMap = ThumbnailUtils.createVideoThumbnail(videopathdownloaded, MediaStore.Video.Thumbnails.MINI_KIND);

                    if(bMap!=null){
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // The thumbnail makes a PNG round trip, and the decoded copy is then
                        // scaled.
                        bMap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        byte[] bitmapdata = bos.toByteArray();
                        Bitmap decoded2 = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
                        // The width is fixed at 512 and the height keeps the aspect ratio. For
                        // example, a 320x240 thumbnail gives nh = 240 * (512.0 / 320) = 384, so
                        // the result is 512x384.
                        int nh = (int) (decoded2.getHeight() * (512.0 / decoded2.getWidth()));
                        Bitmap scaled = Bitmap.createScaledBitmap(decoded2, 512, nh, false);
                        qs_dimv.setImageBitmap(scaled);
                        progressbarvideo.setVisibility(View.GONE);
                        play_dimv.setVisibility(View.VISIBLE);
                    }
                        // These run whether or not a thumbnail could be made, so a cached video
                        // always shows the play icon and no spinner.
                        progressbarvideo.setVisibility(View.GONE);
                        play_dimv.setVisibility(View.VISIBLE);
                }else {

                    // The whole video is downloaded into memory before anything is written. A
                    // large file therefore needs a byte array as large as the file.
                    final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    final String downloadFileName = fileName;
                    media.download(buffer, new StatusListener() {
                        @Override
                        public void onSuccess() {

                            // Decodes the raw video bytes with the default charset. The result is
                            // only used in the log line at the end of onSuccess.
                            final String mediaString = buffer.toString();
                            final byte[] bytes = buffer.toByteArray();

                            if (bytes != null) {
                                try {

                                    File fulldir = new File(fullPath);
                                    if (!fulldir.exists()) {
                                        fulldir.mkdirs();
                                    }
                                    // The file name is the one captured when the download
                                    // started, so the bytes are saved under this message's name.
                                    File myFile = new File(fullPath, downloadFileName);
                                    // createNewFile does nothing if the file already exists. The
                                    // FileOutputStream that follows truncates it, so a repeated
                                    // download overwrites the earlier copy.
                                    myFile.createNewFile();
                                    FileOutputStream myOutWriter = new FileOutputStream(myFile);
                                    myOutWriter.write(bytes);

                                    myOutWriter.flush();
                                    myOutWriter.close();
                                    // bind sets messageid; a holder rebound to another message
                                    // keeps its own path and thumbnail.
                                    if (messageid == null || !messageid.equals(message.getSid())) {
                                        return;
                                    }
                                    File myFile2 = new File(fullPath, downloadFileName);
                                    if (myFile2.exists()) {
                                        videopathdownloaded = fullPath + "/" + downloadFileName;
                                    }

                                    // If myFile2 did not exist, videopathdownloaded stays null.
                                    // The null path is then passed to createVideoThumbnail.
                                    Bitmap bMap = ThumbnailUtils.createVideoThumbnail(videopathdownloaded, MediaStore.Video.Thumbnails.MINI_KIND);

                                    if(bMap!=null){
                                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                        bMap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                                        byte[] bitmapdata = bos.toByteArray();
                                        Bitmap decoded2 = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
                                        // Unlike the cached path, this scales to the view's
                                        // current size. If qs_dimv has not been laid out yet, its
                                        // width or height is 0 and createScaledBitmap throws; the
                                        // catch below logs that and leaves the spinner state as
                                        // the progress callbacks set it.
                                        Bitmap scaled = Bitmap.createScaledBitmap(decoded2, qs_dimv.getWidth(), qs_dimv.getHeight(), false);

                                        qs_dimv.setImageBitmap(scaled);
                                        progressbarvideo.setVisibility(View.GONE);
                                        play_dimv.setVisibility(View.VISIBLE);
                                    }

                                } catch (Exception e) {
                                    String message = e.getMessage();
                                    Log.e("saveToExternalStorage()", message);
                                }
                            }
                            LOGD("messageadapter", "Downloaded media image" + mediaString);
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            // A failed download is only logged. No file is written,
                            // videopathdownloaded stays null, and a tap does nothing. The progress
                            // bar keeps whatever state the progress callbacks last set.
                            LOGD("messageadapter", "Error downloading media");
                        }
                    }, new ProgressListener() {
                        @Override
                        public void onStarted() {
                            LOGD("messageadapter", "Download started");
                            // The spinner replaces the play icon while bytes arrive. onCompleted
                            // swaps them back whether or not the thumbnail step succeeds.
                            progressbarvideo.setVisibility(View.VISIBLE);
                            play_dimv.setVisibility(View.GONE);
                        }

                        @Override
                        public void onProgress(long l) {
                            LOGD("messageadapter", "Downloaded " + l + " bytes");
                        }

                        @Override
                        public void onCompleted(String s) {
                            LOGD("messageadapter", "Download completed mediaSid =" + s);

                            progressbarvideo.setVisibility(View.GONE);
                            play_dimv.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }


            // Listeners are attached only for media messages. The anonymous classes capture this
            // bind's position, so a long press uses the position as of the last bind.
            messagelayoutrecivered.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {

                    Log.w("devtag44", "on long click worked1");
                    PopupWindow pw;
                    // typingname is only set when Constants.sharetoobjectchatlist is non-null. If
                    // it stays null, the popup still opens.
                    if (!"Support team".equalsIgnoreCase(typingname)) {
                        pw = popupDisplay(position);
                        // The popup's height is the WRAP_CONTENT value set in popupDisplay, not a
                        // measured size. The vertical offset is therefore driven mainly by the
                        // row's own height, lifting the popup from below the row up towards its
                        // top edge.
                        pw.showAsDropDown(view, view.getWidth() / 2, -view.getHeight() - pw.getHeight());
                    }
                    return true;
                }
            });


            messagelayoutrecivered.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.w("devtag44", "on  click worked1");

                    LOGD("VIDEO_FILE", "videopathdownloaded =" + videopathdownloaded);

                    // A tap does nothing until the video exists in the cache for this message,
                    // either found during bind or saved by a finished download.
                    if (videopathdownloaded != null && !videopathdownloaded.equals("")) {
                        Intent intent = new Intent(view.getContext(), VideoFullScreenActivity.class);
                        intent.putExtra("VIDEO_FILE", videopathdownloaded);
                        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing VideoFullScreenActivity
                        // instance further up the back stack instead of stacking a second one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        view.getContext().startActivity(intent);
                    }

                }
            });


        }
    }

    /**
     * Reduces a sender-supplied media file name to its last path component, so a cached download
     * always lands directly inside the cache folder. Backslashes are treated as separators too, so
     * "..\\clips\\a.mp4" and "../clips/a.mp4" both become "a.mp4". A null name returns the
     * fallback.
     */
    private static String cacheFileName(String name, String fallback) {
        if (name == null) {
            return fallback;
        }
        String base = new File(name.replace('\\', '/')).getName();
        // File.getName returns "" for an empty name or a bare "/". Those cases, "." and ".." all
        // fall back to the SID, so the result always names a file directly inside the cache
        // folder.
        if (base.isEmpty() || base.equals(".") || base.equals("..")) {
            return fallback;
        }
        return base;
    }

    /**
     * Builds a fresh popup on each long press. Row type 4 shows reply and hides delete, 6 shows
     * delete and hides reply, and any other value keeps the layout's own visibility. Copy is
     * always hidden.
     */
    public PopupWindow popupDisplay(final int position) {

        final PopupWindow pw = new PopupWindow();
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.alert_reply_chat, null);

        LinearLayout reply_ll = popupView.findViewById(R.id.reply_ll);

        LinearLayout copy_ll = popupView.findViewById(R.id.copy_ll);

        LinearLayout layout_delete_ll = popupView.findViewById(R.id.layout_delete);

        if (messagetype == 4) {
            layout_delete_ll.setVisibility(View.GONE);
            reply_ll.setVisibility(View.VISIBLE);
        } else if (messagetype == 6) {
            layout_delete_ll.setVisibility(View.VISIBLE);
            reply_ll.setVisibility(View.GONE);
        }

        reply_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOGD("devtag4", "reply_ll layout342 click1");
                // The popup is dismissed before the action runs, so the reply event or the delete
                // dialog is not shown underneath it.
                pw.dismiss();
                replyMessageInChat();
            }
        });


        copy_ll.setVisibility(View.GONE);
        layout_delete_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOGD("devtag4", "copy_ll layout342 click1");
                pw.dismiss();
                ShowDeleteMessagePopUp(position);
            }
        });


        // Set content width and height
        pw.setFocusable(true);
        pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setBackgroundDrawable(null);
        pw.setElevation(4.0f);

        pw.setContentView(popupView);
        return pw;

    }


    /**
     * Below Honeycomb, the older text ClipboardManager takes the text directly. Newer versions
     * wrap it in a plain-text ClipData.
     */
    private void copyToClipBoard(String content) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(content);

        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(
                    Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("text label", content);
            clipboard.setPrimaryClip(clip);

        }
    }

    /**
     * Packs the author label, the displayed text (the thumbnail string when one was present), the
     * message SID and the reply data into a JSON event and posts it through NetworkService.
     * replytype defaults to "video" when this message itself had none.
     */
    private void replyMessageInChat() {
        String name = textViewAuthor.getText().toString();
        String message = textViewMessage.getText().toString();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("name", name);
            jsonData.put("message", message);
            jsonData.put("messageid", messageid);

            if (replytype != null) {
                jsonData.put("replytype", replytype);
            } else {
                jsonData.put("replytype", "video");
            }
            if (replythumbnail != null) {
                jsonData.put("replythumbnail", replythumbnail);
            }
            // getText().toString() never returns null, so imagethumbnail is always put, even as an
            // empty string.
            imagethumbnail = textViewMessage.getText().toString();

            if (imagethumbnail != null) {
                jsonData.put("imagethumbnail", imagethumbnail);
            }

            jsonData.put("messagetype", "video");

            jsonData.put("status", "replymessageinchat");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkService.postEventOnMainThread(jsonData);
    }

    /**
     * Handles items of the overflow PopupMenu, using the adapter position captured when the menu
     * was built.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        int position;

        public MyMenuItemClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_copy_message:

                    LOGD("devtag4", "action_copy_message click1");

                    // toString() never yields null, so the copy always runs, even for empty text.
                    if (textViewMessage.getText().toString() != null) {
                        copyToClipBoard(textViewMessage.getText().toString());
                    }

                    return true;
                case R.id.action_reply_meesage:
                    RepyMessageinChat();
                    return true;
                case R.id.action_delete_message:

                    LOGD("devtag4", "action_delete_message click1");

                    ShowDeleteMessagePopUp(position);

                    return true;
                default:
            }
            return false;
        }

        /**
         * Same event as replyMessageInChat, except that replytype is left out entirely when it is
         * null instead of defaulting to "video".
         */
        private void RepyMessageinChat() {
            String name = textViewAuthor.getText().toString();
            String message = textViewMessage.getText().toString();
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("name", name);
                jsonData.put("message", message);
                jsonData.put("messageid", messageid);

                if (replytype != null) {
                    jsonData.put("replytype", replytype);
                }
                if (replythumbnail != null) {
                    jsonData.put("replythumbnail", replythumbnail);
                }

                imagethumbnail = textViewMessage.getText().toString();

                if (imagethumbnail != null) {
                    jsonData.put("imagethumbnail", imagethumbnail);
                }
                jsonData.put("messagetype", "video");


                jsonData.put("status", "replymessageinchat");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetworkService.postEventOnMainThread(jsonData);

        }
    }

    /**
     * Chooses the menu by row type. Type 1 gets reply and copy, type 0 gets delete and copy, and
     * any other value shows an empty menu.
     */
    private void ShowOverFlowMenuPopup(View v, int messagetype, int position) {
        PopupMenu popup = new PopupMenu(context, v);
        MenuInflater inflater = popup.getMenuInflater();

        if (messagetype == 1) {
            inflater.inflate(R.menu.chat_message_reply_copy_menu, popup.getMenu());
        } else if (messagetype == 0) {
            inflater.inflate(R.menu.chat_message_delete_copy_menu, popup.getMenu());
        }
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(position));
        popup.show();
    }

    /**
     * Builds a yes/no dialog in a KProgressHUD with a custom view. It cannot be cancelled, so only
     * the two buttons close it. Each call replaces hud_status, so showStatus and hideStatus act on
     * the newest dialog.
     */
    private void ShowDeleteMessagePopUp(int position) {

        View view = LayoutInflater.from(context).inflate(R.layout.alert_yes_no, null, false);
        DeviceFitTextView title_dtxv = view.findViewById(R.id.title_dtxv);
        title_dtxv.setText(R.string.Delete_message);

        DeviceFitTextView cancel_dtxv, delete_dtxv;
        cancel_dtxv = view.findViewById(R.id.dismis_dtxv);
        cancel_dtxv.setText(R.string.cancel);

        delete_dtxv = view.findViewById(R.id.ok_dtxv);
        delete_dtxv.setText(R.string.Delete);

        hud_status = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCustomView(view).setWindowColor(context.getResources().getColor(R.color.transparent)).setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f);
        showStatus();

        delete_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken when delete is tapped, not from the popup's captured
                // position. The row removed is where this holder sits at that moment.
                final int adapterPosition = getAdapterPosition();

                AjaxCallback<JSONObject> CB = new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {

                        LOGD("chatmessage1", "message deleted " + object);
                        // A null body means the request failed. Only a 401 gets handled: Google
                        // sign-out, clearing the sign-in flag, and restarting MainActivity in a
                        // cleared task. Other failures close silently with no toast.
                        if (object == null) {

                            if (status.getCode() == 401) {
                                ToastHandler.newInstance(context).mustShowToast(" Please login again..");
                                if (Constants.googleSignInClienttemp != null) {
                                    Constants.googleSignInClienttemp.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> task) {
                                            LOGD("devtag1", "mGoogleSignInClient.signOut() done");
                                        }
                                    });
                                }

                                Constants.isgooglesignin = false;

                                Intent i = new Intent(context, MainActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.putExtra(Constants.ISDASHBOARD, false);
                                context.startActivity(i);
                            }

                        } else {

                            if (object != null) {

                                try {
                                    ToastHandler.newInstance(context).mustShowToast("Message deleted");

                                    // The row is removed through the listener only once the server
                                    // returns a JSON body, at the holder's position when delete was tapped.
                                    if (deleteListener != null && adapterPosition != RecyclerView.NO_POSITION)
                                        deleteListener.onDelete(adapterPosition);


                                } catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    e.printStackTrace();
                                }

                            }
                        }

                    }
                };

                NetworkService networkService = new NetworkService();
                // The delete uses this holder's current messageid and the shared channel id. The
                // result arrives later in CB.
                networkService.handleActionDeleteMessageChat(context, messageid, Constants.twilioChannelIdTemp, CB);

                // The dialog closes as soon as the request is sent, not when the server answers.
                // Success or a forced logout is reported later by CB.
                hideStatus();

            }
        });


        cancel_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog. No request is sent and the row stays.
                hideStatus();
            }
        });

    }


}
