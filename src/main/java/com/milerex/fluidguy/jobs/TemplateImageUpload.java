/*
 * Uploads one image from the shared static image_upload_list, chosen by index, on an AsyncTask
 * background thread. start reads the index and template id from an Intent and runs a task whose
 * doInBackground decodes the entry's bitmap, compresses it to JPEG and sends it with optional
 * annotations and location tags to the upload/file endpoint. The asynchronous response callback
 * stores the returned filename on the list entry and, through updateFileName or
 * updateUploadStatus, in the TemplateDataHolder tree, then posts refresh, dirty and network-status
 * events. Failures are posted as a RuntimeException carrying IMAGE_UPLOAD_EXCEPTION. The callback
 * reads the list again by index, so the entry must still be at that position when the response
 * arrives.
 */
package com.milerex.fluidguy.jobs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.work.WorkRequest;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.Objects.TemplateDataHolder;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.event.DataDirty;
import com.milerex.fluidguy.event.NetworkStatus;
import com.milerex.fluidguy.event.TemplateRefreshEvent;
import com.milerex.fluidguy.model.Annotations;
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.calroto.atlas.util.Util;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import static com.milerex.fluidguy.fragment.TemplateBaseFragment.image_upload_list;

public class TemplateImageUpload extends AsyncTask {

    private boolean uploadPending;

    static final int JOB_ID = 1000;

    public static final String IMAGE_UPLOAD_EXCEPTION = "image_upload_error";

    private static final String TAG = TemplateImageUpload.class.getSimpleName();
    private static final int FOREGROUND_NOTIFICATION_ID = 12;
    private final Context context;
    private final int uploadIndex;

    private final String templateId;
    public static ArrayList<WorkRequest> workRequests = new ArrayList<>();

    /**
     * uploadIndex is a position in image_upload_list, not an id. templateId is passed through to
     * TemplateDataHolder to find the template whose image node gets updated.
     */
    public TemplateImageUpload(Context context, String templateId, int uploadIndex) {
        this.templateId = templateId;
        this.context = context;
        this.uploadIndex = uploadIndex;
    }

    /**
     * If the Intent lacks the extras, the index is -1 and the template id is null. execute() runs
     * doInBackground off the main thread and returns at once.
     */
    public static void start(Context context, Intent intent) {

        int uploadIndex = intent.getIntExtra("uploadIndex", -1);
        String templateID = intent.getStringExtra("templateId");

        new TemplateImageUpload(context, templateID, uploadIndex).execute();
    }

    /**
     * A null or empty list, or an index at or past the end, returns before any event or status
     * change. For example, with 3 entries, index 3 returns here and the entry's state is left as
     * it was.
     */
    private void imageUploadMultipart(int imgIndex) {
        if (image_upload_list == null) {
            return;
        }

        Log.d(TAG, "imageUploadMultipart index = " + imgIndex);

        try {
            if (image_upload_list == null || image_upload_list.isEmpty()) {
                return;
            }

            if (image_upload_list.size() <= imgIndex) {
                return;
            }

            Map<String, Object> imageData = new HashMap<>();

            Bitmap bitmap = null;

            // A local URI takes priority over a cache file. If neither is set, bitmap stays null
            // and the null branch below handles it.
            if (image_upload_list.get(imgIndex).getLocalUri() != null) {
                // ImageDecoder exists only from API 28, so older devices decode through
                // MediaStore.Images.Media.getBitmap instead.
                if (Build.VERSION.SDK_INT < 28) {
                    bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), image_upload_list.get(imgIndex).getLocalUri());

                } else {
                    ImageDecoder.Source source = ImageDecoder.createSource(context.getContentResolver(), image_upload_list.get(imgIndex).getLocalUri());
                    bitmap = ImageDecoder.decodeBitmap(source);
                    FirebaseCrashlytics.getInstance().log(TAG + ", Image URI :" + image_upload_list.get(imgIndex).getLocalUri());
                }
            } else if (image_upload_list.get(imgIndex).getCacheFile() != null) {
                if (Build.VERSION.SDK_INT < 28) {
                    bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), image_upload_list.get(imgIndex).getCacheFile());

                } else {
                    ImageDecoder.Source source = ImageDecoder.createSource(context.getContentResolver(), image_upload_list.get(imgIndex).getCacheFile());
                    bitmap = ImageDecoder.decodeBitmap(source);
                    FirebaseCrashlytics.getInstance().log(TAG + ", Image cache file :" + image_upload_list.get(imgIndex).getCacheFile());
                }

            }

            // An image that cannot be decoded is marked not uploaded and not pending, and an error
            // event is posted. No request is sent for it.
            if (bitmap == null) {
                FirebaseCrashlytics.getInstance().log(TAG + ", Image bitmap = null skipping upload");

                updateUploadStatus(templateId, image_upload_list.get(imgIndex).getId(), false, false);

                NetworkService.postEventOnMainThread(new RuntimeException(IMAGE_UPLOAD_EXCEPTION));

                return;
            }

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Quality 100 keeps full JPEG quality, so the payload can be large. The logged size
            // uses integer division: 2,500,000 bytes gives 2441 KB.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

            byte[] data = byteArrayOutputStream.toByteArray();

            if (data != null) {
                long imageSize = data.length / 1024;
                Log.d(TAG, "Image Size : " + imageSize + " KB");
                FirebaseCrashlytics.getInstance().log("imageUploadMultipart image size " + imageSize + " KB");
            } else {
                FirebaseCrashlytics.getInstance().log("imageUploadMultipart image data == null");
            }


            imageData.put("file", data);

            if (image_upload_list.get(imgIndex).getAnnotations() != null) {
                // Annotations are sent as a single JSON array string serialized by Gson. When the
                // entry has no annotation list, the field is left out.
                imageData.put("annotations", new Gson().toJson(image_upload_list.get(imgIndex).getAnnotations().toArray(new Annotations[image_upload_list.get(imgIndex).getAnnotations().size()]), Annotations[].class));
                FirebaseCrashlytics.getInstance().log(TAG + ", annotations added");
            }

            imageData.put("format", "jpeg");

            // When tagging is required, the time is always added. Latitude, longitude and
            // companyid are added together, and only when Constants.currentlocation passes
            // Util.isValid.
            if (image_upload_list.get(imgIndex).isTagRequired()) {

                imageData.put("time", Utility.getLocalDateTime());
                if (Util.isValid(Constants.currentlocation)) {
                    imageData.put("latitude", Constants.currentlocation.getLatitude());
                    imageData.put("longitude", Constants.currentlocation.getLongitude());
                    imageData.put("companyid", Constants.COMPANYID);
                }
            }

            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    if (json != null) {

                        try {
                            String fileName = null;
                            String thumbnail = null;
                            // Both keys are read in one try. A missing filename leaves both values
                            // null. A missing thumbnail after a filename was read keeps the
                            // filename and leaves thumbnail null.
                            try {
                                fileName = json.getString("filename");
                                thumbnail = json.getString("thumbnail");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Without a filename that passes Util.isValid, the entry is left as it
                            // is and no event is posted.
                            if (Util.isValid(fileName)) {
                                image_upload_list.get(imgIndex).filename = fileName;
                                image_upload_list.get(imgIndex).setUploaded(true);

                                // uploadComplete becomes true only when every entry in the list is
                                // marked uploaded. For example, with three entries where the
                                // second is still pending, it stays false.
                                boolean uploadComplete = true;
                                for (int i = 0; i < image_upload_list.size(); i++) {
                                    if (!image_upload_list.get(i).isUploaded()) {
                                        uploadComplete = false;
                                        break;
                                    }
                                }
                                updateFileName(templateId, fileName, thumbnail, image_upload_list.get(imgIndex).getId(), uploadComplete);

                                NetworkService.postEventOnMainThread(new NetworkStatus(uploadComplete));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();

                            FirebaseCrashlytics.getInstance().recordException(ex);

                            RuntimeException runtimeException = new RuntimeException(IMAGE_UPLOAD_EXCEPTION);

                            // Copies the original stack trace onto the generic error so the posted
                            // exception points at the real failure site.
                            runtimeException.setStackTrace(ex.getStackTrace());

                            // The failure reaches event listeners only; the callback runs on the
                            // main thread, so nothing is thrown from it.
                            NetworkService.postEventOnMainThread(runtimeException);
                        }
                    } else {
                        // A null JSON means the request failed or the response did not parse as
                        // JSON. The entry is reset to not uploaded and not pending before the
                        // error is posted.
                        updateUploadStatus(templateId, image_upload_list.get(imgIndex).getId(), false, false);

                        RuntimeException runtimeException = new RuntimeException(IMAGE_UPLOAD_EXCEPTION);


                        FirebaseCrashlytics.getInstance().log("imageUploadMultipart response json is null status code : " + status.getCode());

                        NetworkService.postEventOnMainThread(runtimeException);
                    }
                }
            };

            AQuery aq = new AQuery(context);

            // Headers are attached to the callback object before the ajax call. AccessToken is
            // added only when a token is stored.
            cb.header("support-app-id", "appid");
            cb.header("support-app-key", "appkey");
            cb.header("enctype", "multipart/form-data");
            String accessToken = PrefManager.getInstance(context).getAccessToken();
            if (accessToken != null) {
                cb.header("AccessToken", accessToken);
            }

            // AQuery sends the request asynchronously and delivers the response to cb later. A
            // byte[] value in the params map makes it send a multipart body, so this method
            // returns before the upload finishes.
            aq.ajax(NetworkService.GLOBALURL + "upload/file", imageData, JSONObject.class, cb);
        } catch (Exception ex) {
            // Failures while decoding, compressing or building the request end up here. They are
            // recorded, posted as an event, then rethrown for doInBackground to catch.
            ex.printStackTrace();

            FirebaseCrashlytics.getInstance().recordException(ex);

            RuntimeException runtimeException = new RuntimeException(IMAGE_UPLOAD_EXCEPTION);

            runtimeException.setStackTrace(ex.getStackTrace());

            NetworkService.postEventOnMainThread(runtimeException);

            throw runtimeException;
        }
    }

    /**
     * Writes the server filename, thumbnail and completion flag into the node with this id. It
     * then clears the linear data and runs preOrderTraversal over the children, followed by
     * network-status, refresh and dirty events.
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
     * Used for failures: it sets the uploaded and pending flags on the node with this id and
     * rebuilds the linear data the same way. It posts refresh and dirty events but no
     * NetworkStatus.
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
            imageUploadMultipart(uploadIndex);
        } catch (RuntimeException ex) {
            // Already recorded and posted as an error event by imageUploadMultipart.
            Log.w(TAG, "imageUploadMultipart failed", ex);
        }

        // The result is unused; onPostExecute receives null.
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
    }
}
