/*
 * Attachment sender that opens a photo-taking picker, then turns each returned image into a
 * three-part image message, announces it on the event bus and sends it. requestSend checks the
 * storage read permission where one applies: if it is missing, it requests it and the flow resumes
 * in onRequestPermissionsResult; otherwise it opens the picker at once. The picker result comes
 * back through onActivityResult under request code 100. The activity is held weakly, so each entry
 * point stops early once it has been collected.
 */
package com.milerex.fluidguy.layerutils.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.pickerutils.MediaItem;
import com.milerex.fluidguy.pickerutils.MediaOptions;
import com.milerex.fluidguy.pickerutils.activities.MediaPickerActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calroto.atlas.messagetypes.AttachmentSender;
import com.calroto.atlas.messagetypes.threepartimage.ThreePartImageUtils;
import com.calroto.atlas.util.Log;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.PushNotificationPayload;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

public class CameraCustomSender extends AttachmentSender {

    /**
     * Must match the case checked in onRequestPermissionsResult, or a granted permission never
     * opens the picker.
     */
    public static final int PERMISSION_REQUEST_CODE = 111;
    /**
     * Both this and REQUEST_CAMERA equal 100, and that value is also written as a literal where
     * the picker is opened and where onActivityResult checks it, so changing these constants alone
     * does not change that flow.
     */
    public static final int ACTIVITY_REQUEST_CODE = 100;
    public static final int REQUEST_CAMERA = 100;

    /**
     * Null on API levels below 16 and from 33 on, which skips the runtime permission check
     * entirely in requestSend.
     */
    private static final String PERMISSION = Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 33 ? Manifest.permission.READ_EXTERNAL_STORAGE : null;
    /**
     * Starts out referring to null and is replaced in the constructor, so get() can return null
     * before construction finishes or after the activity is collected.
     */
    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);

    /**
     * Holds the latest picker result and is overwritten on each successful onActivityResult.
     */
    private List<MediaItem> mMediaSelectedList;

    public CameraCustomSender(int titleId, Integer weight, Activity activity) {
        this(activity.getString(titleId), weight, activity);
    }

    public CameraCustomSender(String title, Integer weight, Activity activity) {
        super(title, weight);
        mActivity = new WeakReference<Activity>(activity);
    }


    private void startCameraIntent(Activity activity) {

        MediaOptions.Builder builder = new MediaOptions.Builder();
        // A random long gives a name such as 8412093.jpg, or -8412093.jpg for a negative value.
        // Name collisions are not checked.
        File outputfile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), new Random().nextLong() + ".jpg");

        // Asks the picker to take a photo, allow annotation and skip custom cropping, writing the
        // image to outputfile.
        MediaOptions mediaOptions = builder.setTakePhoto(true).setisAnnotate(true).setIsCustomCropped(false).setCroppedFile(outputfile).build();
        LogUtils.LOGD("alex", " CameraCustomSender");
        MediaPickerActivity.open(activity, 100, mediaOptions);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, as when the request is interrupted, is treated the same
                // as a denial.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // Permission was denied
                    if (Log.isLoggable(Log.VERBOSE)) Log.v("Gallery permission denied");
                    return;
                }

                // The activity may have been collected while the permission dialog was showing.
                Activity activity = mActivity.get();
                if (activity == null) return;
                startCameraIntent(activity);
                break;
        }
    }


    @Override
    public boolean requestSend() {
        Activity activity = mActivity.get();
        // Returning false reports that the send could not start.
        if (activity == null) return false;
        // Request permission
        if (Log.isLoggable(Log.VERBOSE)) Log.v("Sending gallery image");
        // When PERMISSION is null, the check is skipped and the camera opens directly. True is
        // returned even while the send waits on the permission dialog.
        if (PERMISSION != null && ContextCompat.checkSelfPermission(activity, PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(activity, PERMISSION_REQUEST_CODE, PERMISSION);
            return true;
        }
        startCameraIntent(activity);
        return true;
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

        // An exception from any item is recorded to Crashlytics. Items handled before it have
        // already been sent, and the remaining ones are skipped.
        try {
            LogUtils.LOGD("alex", " CS onActivityResult");
            // Only successful results for request code 100 are handled, and only those are
            // claimed by this sender.
            if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

                // Result returned from launching the Intent to pick image
                mMediaSelectedList = MediaPickerActivity.getMediaItemSelected(intent);
                if (mMediaSelectedList != null) {
                    for (MediaItem mediaItem : mMediaSelectedList) {
                        addImages(activity, mediaItem);
                    }

                } else {
                    LogUtils.LOGD("alex", "CS onActivityResult  media, NULL");
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            LogUtils.LOGD("exception", "CS onActivityResult  " + ex.getMessage());
        }

        // Reports only whether the result belonged to this sender, not whether sending succeeded.
        return requestCode == 100 && resultCode == Activity.RESULT_OK;
    }


    private void addImages(Activity activity, MediaItem mediaItem) throws Exception {

        String myName = PrefManager.getInstance(getContext()).getProfileName();
        LogUtils.LOGD("alex", "addImages myName " + mediaItem.getUriOrigin());
        Message message = null;
        // Items with no origin URI are silently skipped.
        if (mediaItem.getUriOrigin() != null) {
            String path = mediaItem.getUriOrigin().getScheme();
            // A "file" URI uses the storage variant. Any other scheme, such as "content", uses the
            // default builder, and so does a null or blank scheme.
            if (isValid(path)) {
                if (path.equals("file")) {
                    message = ThreePartImageUtils.newThreePartImageMessageStorage(activity, getLayerClient(), mediaItem.getUriOrigin());
                } else {

                    message = ThreePartImageUtils.newThreePartImageMessage(activity, getLayerClient(), mediaItem.getUriOrigin());
                }
            } else {
                message = ThreePartImageUtils.newThreePartImageMessage(activity, getLayerClient(), mediaItem.getUriOrigin());
            }

            // The notification text is atlas_notification_image formatted with the stored profile
            // name.
            PushNotificationPayload payload = new PushNotificationPayload.Builder()
                    .text(getContext().getString(R.string.atlas_notification_image, myName))
                    .build();
            message.getOptions().defaultPushNotificationPayload(payload);
            // The event is posted before send, so subscribers see the message even if sending then
            // throws.
            postEventOnMainThread(new NotifyEvent(true, message));
            send(message);
            LogUtils.LOGD("alex", "addImages CameraCustomSender send(message end");
        }
    }

    /**
     * Falls back to the URI's own path when the query returns no cursor; otherwise it reads the
     * DATA column of the first row.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContext().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }

    /**
     * True only for a non-null string with non-whitespace content, so " " gives false.
     */
    public Boolean isValid(String str) {
        if (str != null) {
            String trimmedString = str.trim();
            if (!trimmedString.equalsIgnoreCase("")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posting through the main looper delivers the bus event on the main thread whatever thread
     * calls this.
     */
    void postEventOnMainThread(final Object event) {
        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        BusProvider.getInstance().post(event);
                    }
                });
    }
}
