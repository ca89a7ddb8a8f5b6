/*
 * Wraps a Twilio chat message and, when created, downloads the message's media into memory so that
 * a thumbnail bitmap and a temporary local file become available. The download is asynchronous:
 * the constructor starts it, and the success callback later sets thumbnail and localFilePath. Both
 * stay null until then, and they remain null if the media is neither image nor video or the
 * download fails. compareTo orders wrappers by message creation date, newest first.
 */
package com.milerex.fluidguy.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import com.milerex.fluidguy.Utils.Utility;
import com.twilio.chat.ErrorInfo;
import com.twilio.chat.Message;
import com.twilio.chat.ProgressListener;
import com.twilio.chat.StatusListener;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class TwilioMediaWrapper implements Comparable<TwilioMediaWrapper> {

    private final Context context;
    private Message message;
    private Bitmap thumbnail;
    private ProgressListener progressListener;
    private String localFilePath;
    private static final String TAG = TwilioMediaWrapper.class.getSimpleName();

    public TwilioMediaWrapper(Context context, Message message, ProgressListener progressListener) {
        this.context = context;
        this.message = message;
        this.progressListener = progressListener;
        // Both fields are still null at this point, so the download starts whenever a message is
        // given. A null message fetches nothing.
        if (thumbnail == null || localFilePath == null) {
            if (message != null)
                downloadMedia(message.getMedia());
        }
    }

    /**
     * Buffers the whole media item in memory, then uses its MIME type to decide how to store it.
     * Progress is reported to the listener passed to the constructor.
     */
    private void downloadMedia(final Message.Media media) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        media.download(out, new StatusListener() {
            @Override
            public void onSuccess() {
                final byte[] bytes = out.toByteArray();
                if (Utility.isMimeTypeImage(media.getType())) {
                    thumbnail = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    File tempFile = Utility.getTempFile(context, "temp_" + System.currentTimeMillis(), ".jpg");
                    Utility.writeBytesToFile(bytes, tempFile);
                    localFilePath = tempFile.getAbsolutePath();
                } else if (Utility.isMimeTypeVideo(media.getType())) {
                    // The video is written to disk before the thumbnail is made, because
                    // createVideoThumbnail reads from the file path rather than from the bytes.
                    File tempFile = Utility.getTempFile(context, "temp_" + System.currentTimeMillis(), ".mp4");
                    Utility.writeBytesToFile(bytes, tempFile);
                    localFilePath = tempFile.getAbsolutePath();
                    thumbnail = ThumbnailUtils.createVideoThumbnail(localFilePath, MediaStore.Video.Thumbnails.MINI_KIND);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
                if (errorInfo.getMessage() != null)
                    Log.d(TAG, errorInfo.getMessage());
            }
        }, progressListener);
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    @Override
    public int compareTo(TwilioMediaWrapper ms) {
        // Compares the other wrapper's date with this one's, reversing the natural order so that a
        // sort puts newer messages first. Both wrappers must hold a message.
        return ms.getMessage().getDateCreatedAsDate().compareTo(this.getMessage().getDateCreatedAsDate());
    }
}
