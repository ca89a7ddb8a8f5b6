/*
 * Base for template screens: it collects images from the camera picker, the library's gallery
 * picker or a multi-select album screen, turns every picked path into a cached MediaFile, attaches
 * the files to a template node and starts the uploads. Picks arrive through onActivityResult,
 * which uses request codes 2000, 3111 and 4222, or through the ImagePickerCallback, and both
 * routes lead into ProcessImages. ProcessImages fills the static
 * TemplateImageAddActivity.temp_image_list in the background. On the main thread it appends that
 * list under the template at imageActionTemplateIndex, rebuilds the linear data, posts refresh and
 * scroll events and starts one upload job per file. imageActionTemplateIndex must be set before a
 * pick completes, and the camera output path is kept in the instance state so that a recreated
 * activity can still finish a capture.
 */
package com.milerex.fluidguy.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.milerex.fluidguy.Objects.TemplateDataHolder;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.TemplateRefreshEvent;
import com.milerex.fluidguy.event.TemplateScrollPositionEvent;
import com.milerex.fluidguy.fragment.TemplateBaseFragment;
import com.milerex.fluidguy.jobs.TemplateImageUpload;
import com.milerex.fluidguy.model.MediaFile;
import com.milerex.fluidguy.model.template.Template;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class TemplateBaseActivity extends AppCompatActivity implements ImagePickerCallback {

    abstract void showImagePicker(boolean isCamera);

    /**
     * Used for selecting images
     */
    CameraImagePicker cameraPicker;
    /**
     * Created lazily, only when a result for request code 3111 arrives.
     */
    ImagePicker galleryImagePicker;
    public int getImageActionTemplateIndex() {
        return imageActionTemplateIndex;
    }

    public void setImageActionTemplateIndex(int imageActionTemplateIndex) {
        this.imageActionTemplateIndex = imageActionTemplateIndex;
    }

    /**
     * Index into TemplateDataHolder.getLinearData() of the template that receives the picked
     * images; ProcessImages reads it only in onPostExecute.
     */
    private int imageActionTemplateIndex;
    /**
     * File path returned by the camera picker, saved in onSaveInstanceState and restored in
     * onCreate.
     */
    private String pickerPath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraPicker = new CameraImagePicker(this);
        cameraPicker.setImagePickerCallback(this);
        // After recreation the camera picker is reinitialized with the saved path so that a
        // pending capture result can still be submitted.
        if (savedInstanceState != null) {
            pickerPath = savedInstanceState.getString("picker_path");
            if (pickerPath != null) {
                cameraPicker.reinitialize(pickerPath);
            }
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while the activity is
        // stopped do not reach it.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("picker_path", pickerPath);
    }

    public void takePhoto() {
        cameraPicker.setDebugglable(true);
        cameraPicker.setCacheLocation(200);
        cameraPicker.shouldGenerateMetadata(true);
        cameraPicker.shouldGenerateThumbnails(true);
        // The returned path is kept so that it survives recreation while the camera is open.
        pickerPath = cameraPicker.pickImage();
    }

    public void chooseImageFromGallery() {
        if (TemplateImageAddActivity.temp_image_list == null) {
            TemplateImageAddActivity.temp_image_list = new ArrayList<>();
        }
        // Without the gallery permission the album screen is not opened.
        if (Utility.checkPermission(this, "gallery")) {
            Intent intent = new Intent(this, AlbumSelectActivity.class);
            //limit the selection so that at most 15 images are pending in total
            int limit =  TemplateImageAddActivity.temp_image_list.size() >= 15 ? 0 : 15 - TemplateImageAddActivity.temp_image_list.size();

            // For example, 12 pending images give a limit of 3, and 15 or more give 0.
            intent.putExtra("limit", limit);
            startActivityForResult(intent, 2000);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == RESULT_OK && data != null) {
                // Code 2000 is the album screen started above, which returns the chosen images
                // under "images".
                if (requestCode == 2000) {
                    //The array list has the selected images
                    ArrayList<Image> images = data.getParcelableArrayListExtra("images");
                    onMultiImagesSelected(images);
                } else if (requestCode == 3111) {
                    if (galleryImagePicker == null) {
                        galleryImagePicker = new ImagePicker(this);
                        galleryImagePicker.setImagePickerCallback(this);
                    }
                    galleryImagePicker.submit(data);
                } else if (requestCode == 4222) {
                    if (cameraPicker == null) {
                        cameraPicker = new CameraImagePicker(this);
                        cameraPicker.setImagePickerCallback(this);
                        cameraPicker.reinitialize(pickerPath);
                    }
                    cameraPicker.submit(data);
                }
            } else {
                // Even on a cancelled result or null data, the 3111 and 4222 results are still
                // handed to the matching picker's submit.
                if (requestCode == 3111) {
                    if (galleryImagePicker == null) {
                        galleryImagePicker = new ImagePicker(this);
                        galleryImagePicker.setImagePickerCallback(this);
                    }
                    galleryImagePicker.submit(data);
                } else if (requestCode == 4222) {
                    if (cameraPicker == null) {
                        cameraPicker = new CameraImagePicker(this);
                        cameraPicker.setImagePickerCallback(this);
                        cameraPicker.reinitialize(pickerPath);
                    }
                    cameraPicker.submit(data);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null or empty selection does nothing; otherwise only the file paths are passed on for
     * processing.
     */
    public void onMultiImagesSelected(ArrayList<Image> images) {
        if (images != null) {
            LogUtils.LOGD("multiimage", "onMultiImagesSelected list size = " + images.size());
            if (images.size() > 0) {
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    list.add(images.get(i).path);
                }
                new ProcessImages(TemplateBaseActivity.this, list).execute();
            }
        }
    }

    @Override
    public void onError(String s) {

    }

    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        // The original path of each chosen image is used, not the picker's generated copies or
        // thumbnails.
        ArrayList<String> stringList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            stringList.add(list.get(i).getOriginalPath());
        }
        new ProcessImages(TemplateBaseActivity.this, stringList).execute();
    }

    /**
     * A raw AsyncTask whose Object result only signals success or failure to onPostExecute; the
     * stored context is never read, because the outer activity is used directly.
     */
    class ProcessImages extends AsyncTask {
        private final Context context;
        private final ArrayList<String> list;

        public ProcessImages(Context context, ArrayList<String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            if (TemplateImageAddActivity.temp_image_list == null) {
                TemplateImageAddActivity.temp_image_list = new ArrayList<>();
            }
            MediaFile mediaFile = null;
            ArrayList<MediaFile> batch = new ArrayList<>();
            try {
                for (int n = 0; n < list.size(); n++) {
                    // Each path becomes a MediaFile with a file Uri, and its bitmap is cached
                    // under the file's name.
                    mediaFile = new MediaFile(null, "");
                    File file = new File(list.get(n));
                    mediaFile.setLocalUri(Uri.fromFile(file));
                    mediaFile.saveBitmapToCache(TemplateBaseActivity.this, file.getName());
                    batch.add(mediaFile);
                }
                TemplateImageAddActivity.temp_image_list.addAll(batch);
                // Returns the last MediaFile only to signal success; any exception returns null
                // and skips the post step, and no file of the batch is added to the list.
                return mediaFile;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Object object) {
            if (object != null) {
                // The template is looked up by index in the linear data before that data is
                // rebuilt below.
                Template template = TemplateDataHolder.getLinearData().get(imageActionTemplateIndex);
                // All pending files, including any left from earlier batches, go under this
                // template's id; the linear data is then cleared and rebuilt by a pre-order walk,
                // so that indices match the updated tree before the refresh event is posted.
                TemplateDataHolder.getData().appendFilesAtLevel(TemplateImageAddActivity.temp_image_list, TemplateDataHolder.getData().getChildren(), template._id);
                TemplateDataHolder.getData().getLinearData().clear();
                TemplateDataHolder.getData().preOrderTraversal(TemplateDataHolder.getData().getChildren());
                TemplateRefreshEvent sendFormEvent = new TemplateRefreshEvent();
                BusProvider.getInstance().post(sendFormEvent);
                TemplateScrollPositionEvent sendScrollEvent = new TemplateScrollPositionEvent(imageActionTemplateIndex);
                BusProvider.getInstance().post(sendScrollEvent);
                // A separate copy is needed because temp_image_list is cleared below while the
                // upload jobs read from image_upload_list.
                TemplateBaseFragment.image_upload_list = new ArrayList<>();
                TemplateBaseFragment.image_upload_list.addAll(TemplateImageAddActivity.temp_image_list);
                // One job per file, each given its index into image_upload_list: three files start
                // jobs for indices 0, 1 and 2, all with the same template id.
                for (int i = 0; i < TemplateBaseFragment.image_upload_list.size(); i++) {
                    Intent intent = new Intent();
                    intent.putExtra("uploadIndex", i);
                    intent.putExtra("templateId", template._id);
                    TemplateImageUpload.start(TemplateBaseActivity.this, intent);
                }
                // Setting the list to null makes the next gallery pick allow the full 15 images
                // again.
                TemplateImageAddActivity.temp_image_list.clear();
                TemplateImageAddActivity.temp_image_list = null;
            }
        }
    }
}
