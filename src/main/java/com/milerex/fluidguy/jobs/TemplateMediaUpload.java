/*
 * Uploads one media file from the static mediaFiles list, chosen by index, on an AsyncTask
 * background thread. Images are decoded and sent as JPEG bytes, while audio and video entries are
 * sent as the File at their local path. The asynchronous response callback records the returned
 * filename on the list entry and in the TemplateDataHolder tree, then posts refresh, dirty and
 * network-status events. mediaFiles must be assigned before start is called, and the index must
 * still refer to the same entry when the response arrives.
 */
package com.milerex.fluidguy.jobs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.Objects.TemplateDataHolder;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.event.DataDirty;
import com.milerex.fluidguy.event.NetworkStatus;
import com.milerex.fluidguy.event.TemplateRefreshEvent;
import com.milerex.fluidguy.model.Annotations;
import com.milerex.fluidguy.model.MediaFile;
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.calroto.atlas.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateMediaUpload extends AsyncTask {

    private boolean uploadPending;

    static final int JOB_ID = 1000;

    public static final String IMAGE_UPLOAD_EXCEPTION = "image_upload_error";

    private static final String TAG = TemplateMediaUpload.class.getSimpleName();
    private static final int FOREGROUND_NOTIFICATION_ID = 12;
    private final Context context;
    private final int uploadIndex;

    private String templateId;
    /**
     * Stays null until assigned from outside this class. While it is null, every task returns
     * without uploading.
     */
    public static ArrayList<MediaFile> mediaFiles = null;

    public TemplateMediaUpload(Context context, String templateId, int uploadIndex) {
        this.templateId = templateId;
        this.context = context;
        this.uploadIndex = uploadIndex;
    }

    /**
     * If the Intent lacks the extras, the index is -1 and the template id is null. The task runs
     * asynchronously after execute().
     */
    public static void start(Context context, Intent intent) {

        int uploadIndex = intent.getIntExtra("uploadIndex", -1);
        String templateID = intent.getStringExtra("templateId");

        new TemplateMediaUpload(context, templateID, uploadIndex).execute();
    }

    /**
     * A null or empty list, or an index at or beyond its size, returns with no event and no status
     * change.
     */
    private void mediaUploadMultipart(int imgIndex) {
        if (mediaFiles == null) {
            return;
        }

        Log.d(TAG, "imageUploadMultipart index = " + imgIndex);

        try {
            if (mediaFiles == null || mediaFiles.isEmpty()) {
                return;
            }

            if (mediaFiles.size() <= imgIndex) {
                return;
            }

            Map<String, Object> mediaData = new HashMap<>();

            Bitmap bitmap = null;

            // The entry type selects the payload. A type other than IMAGE, AUDIO or VIDEO leaves
            // mediaData empty, and the request below is still sent.
            if(mediaFiles.get(imgIndex).getType() == MediaFile.TYPE.IMAGE) {
                if (mediaFiles.get(imgIndex).getLocalUri() != null) {
                    // getBitmap is used at every API level here. A local URI is preferred over the
                    // cache file.
                    bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), mediaFiles.get(imgIndex).getLocalUri());
                } else if (mediaFiles.get(imgIndex).getCacheFile() != null) {
                    bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), mediaFiles.get(imgIndex).getCacheFile());
                }

                // A missing bitmap is only logged. The entry's status is not changed, no error
                // event is posted, and no request is sent.
                if (bitmap == null) {
                    FirebaseCrashlytics.getInstance().log("imageUploadMultipart bitmap is null-> returning ");
                    return;
                }

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

                byte[] data = byteArrayOutputStream.toByteArray();

                if (data != null) {
                    // The size is logged in whole megabytes by integer division, so a 900 KB image
                    // logs as 0 MB.
                    long imageSize = data.length / (1024 * 1024);
                    Log.d(TAG, "Image Size : " + imageSize + " MB");
                    FirebaseCrashlytics.getInstance().log("imageUploadMultipart image size " + imageSize + " MB");
                } else {
                    FirebaseCrashlytics.getInstance().log("imageUploadMultipart image data == null");
                }

                mediaData.put("file", data);

                if (mediaFiles.get(imgIndex).getAnnotations() != null) {
                    mediaData.put("annotations", new Gson().toJson(mediaFiles.get(imgIndex).getAnnotations().toArray(new Annotations[mediaFiles.get(imgIndex).getAnnotations().size()]), Annotations[].class));
                }

                mediaData.put("format", "jpeg");

            } else if(mediaFiles.get(imgIndex).getType() == MediaFile.TYPE.AUDIO || mediaFiles.get(imgIndex).getType() == MediaFile.TYPE.VIDEO) {
                // Audio and video entries carry only the file, with no format or annotations
                // fields. A null local path makes the File constructor throw a
                // NullPointerException, which the outer catch handles.
                mediaData.put("file", new File(mediaFiles.get(imgIndex).getLocalPath()));
            }

            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    if (json != null) {
                        try {
                            String fileName = null;
                            String thumbnail = null;
                            try {
                                fileName = json.getString("filename");
                                thumbnail = json.getString("thumbnail");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // A filename that fails Util.isValid leaves the entry untouched and
                            // posts no event.
                            if (Util.isValid(fileName)) {
                                mediaFiles.get(imgIndex).filename = fileName;
                                mediaFiles.get(imgIndex).setUploaded(true);

                                // Completion is checked across all entries in mediaFiles. A single
                                // entry that has not been uploaded keeps uploadComplete false.
                                boolean uploadComplete = true;
                                for (int i = 0; i < mediaFiles.size(); i++) {
                                    if (!mediaFiles.get(i).isUploaded()) {
                                        uploadComplete = false;
                                        break;
                                    }
                                }
                                updateFileName(templateId, fileName, thumbnail, mediaFiles.get(imgIndex).getId(), uploadComplete);

                                NetworkService.postEventOnMainThread(new NetworkStatus(uploadComplete));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();

                            FirebaseCrashlytics.getInstance().recordException(ex);

                            // The posted exception keeps the callback's own stack trace, not the
                            // trace of the original failure.
                            RuntimeException runtimeException = new RuntimeException(IMAGE_UPLOAD_EXCEPTION);

                            NetworkService.postEventOnMainThread(runtimeException);
                        }
                    } else {
                        // A null response resets this entry to not uploaded and not pending before
                        // the error is posted; the callback runs on the main thread, so nothing is
                        // thrown from it.
                        updateUploadStatus(templateId, mediaFiles.get(imgIndex).getId(), false, false);

                        RuntimeException runtimeException = new RuntimeException(IMAGE_UPLOAD_EXCEPTION);

                        FirebaseCrashlytics.getInstance().log("imageUploadMultipart response json is null status code : " + status.getCode());

                        NetworkService.postEventOnMainThread(runtimeException);
                    }
                }
            };

            AQuery aq = new AQuery(context);

            // Headers go on the callback before the request is sent. AccessToken is included only
            // when a stored token exists.
            cb.header("support-app-id", "appid");
            cb.header("support-app-key", "appkey");
            cb.header("enctype", "multipart/form-data");
            String accessToken = PrefManager.getInstance(context).getAccessToken();
            if (accessToken != null) {
                cb.header("AccessToken", accessToken);
            }

            // The request is asynchronous, so this method returns before the response arrives. A
            // byte[] or File value in the map makes AQuery send a multipart body.
            aq.ajax(NetworkService.GLOBALURL + "upload/file", mediaData, JSONObject.class, cb);
        } catch (Exception ex) {
            // Setup failures are recorded and posted as an error event, then rethrown for
            // doInBackground to catch.
            ex.printStackTrace();

            FirebaseCrashlytics.getInstance().recordException(ex);

            RuntimeException runtimeException = new RuntimeException(IMAGE_UPLOAD_EXCEPTION);

            NetworkService.postEventOnMainThread(runtimeException);

            throw runtimeException;
        }
    }

    /**
     * Writes the filename, thumbnail and completion flag to the node with this id. It then
     * rebuilds the linear data and posts network-status, refresh and dirty events.
     */
    private void updateFileName(String templateId, String fileName, String thumbnail, UUID id, boolean uploadComplete) {
        TemplateDataHolder.getData().updateImageFileUrl(templateId, fileName, thumbnail, id, uploadComplete, TemplateDataHolder.getData().getChildren());

        TemplateDataHolder.getData().getLinearData().clear();
        TemplateDataHolder.getData().preOrderTraversal(TemplateDataHolder.getData().getChildren());

        NetworkService.postEventOnMainThread(new NetworkStatus(uploadComplete));

        NetworkService.postEventOnMainThread(new TemplateRefreshEvent());
        NetworkService.postEventOnMainThread(new DataDirty());
    }

    /**
     * Resets the node's uploaded and pending flags and rebuilds the linear data. It posts refresh
     * and dirty events but no NetworkStatus.
     */
    private void updateUploadStatus(String templateId, UUID id, boolean isUploaded, boolean isUploadPending) {
        TemplateDataHolder.getData().updateImageUploadStatus(templateId, id, isUploaded, isUploadPending, TemplateDataHolder.getData().getChildren());

        TemplateDataHolder.getData().getLinearData().clear();
        TemplateDataHolder.getData().preOrderTraversal(TemplateDataHolder.getData().getChildren());

        NetworkService.postEventOnMainThread(new TemplateRefreshEvent());
        NetworkService.postEventOnMainThread(new DataDirty());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            mediaUploadMultipart(uploadIndex);
        } catch (RuntimeException ex) {
            // Already recorded and posted as an error event by mediaUploadMultipart.
            Log.w(TAG, "mediaUploadMultipart failed", ex);
        }

        // The result is unused; onPostExecute receives null.
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
    }
}
