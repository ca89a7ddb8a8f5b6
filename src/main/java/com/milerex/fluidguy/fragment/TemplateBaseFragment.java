/*
 * Collects pictures for a template screen and merges them into the shared template tree. Pictures
 * can come from the camera picker, the multi-album picker, the system document picker or the
 * gallery picker. Each picture is scaled by Glide to a square limit chosen by the image-quality
 * preference, cached as a MediaFile and added to the static
 * TemplateImageAddActivity.temp_image_list. When every picture still in the batch has loaded, the
 * batch is appended under the template at imageActionTemplateIndex, the linear list is rebuilt and
 * refresh events are posted. Crop, annotate and caption edits update existing images the same way,
 * so setImageActionTemplateIndex must be called before any picking or editing.
 */
package com.milerex.fluidguy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.milerex.fluidguy.Objects.TemplateDataHolder;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.MyLocation;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.TemplateImageAddActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.DataDirty;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.event.TemplateImageEdit;
import com.milerex.fluidguy.event.TemplateRefreshEvent;
import com.milerex.fluidguy.event.TemplateScrollPositionEvent;
import com.milerex.fluidguy.interfaces.TemplateCreateImageListener;
import com.milerex.fluidguy.jobs.TemplateImageUpload;
import com.milerex.fluidguy.model.Annotations;
import com.milerex.fluidguy.model.MediaFile;
import com.milerex.fluidguy.model.template.Template;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.iceteck.silicompressorr.SiliCompressor;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class TemplateBaseFragment extends BaseFragment implements ImagePickerCallback {
    public static final int MAX_IMAGE_SIZE = 720;
    public static final int COMPRESSED_IMAGE_WIDTH=1080;
    public static final int COMPRESSED_IMAGE_HEIGHT=1920;

    public static final int REQUEST_CHECK_SETTINGS = 44;
    /**
     * Static, so it is shared by every instance; crop and annotate results are added here, and it
     * is created on first use when isValid rejects it.
     */
    public static ArrayList<MediaFile> image_upload_list;
    private static final String TAG = TemplateBaseFragment.class.getSimpleName();
    /**
     * One minute (1000 * 60 = 60000 ms), passed to MediaRecorder.setMaxDuration.
     */
    public static final int MAX_AUDIO_RECORDING_MS = 1000*60;
    /**
     * Set by initVoiceRecorder and released in onStop; only the most recent recorder is kept.
     */
    private MediaRecorder mediaRecorder;

    public void startVideoSession(VideoSession videoSession) {
        getAllReps(videoSession);
    }

    public enum VideoSession {
        NORMAL,
        INSTRUCTION
    }

    private UUID imageEditUUID;
    /**
     * Taken from getTemplateImageSize at the start of each batch and used as both Glide override
     * dimensions, so a quality change only affects batches that start later.
     */
    private int imageUploadSize;
    public static final int MAX_GALLERY_IMAGES_ALLOWED = 15;
    /**
     * Square pixel limits chosen by the stored quality preference: high 800, medium 500, low 300.
     */
    public static final int UPLOAD_IMAGE_WIDTH_HEIGHT_HIGH = 800;
    public static final int UPLOAD_IMAGE_WIDTH_HEIGHT_MEDIUM = 500;
    public static final int UPLOAD_IMAGE_WIDTH_HEIGHT_LOW = 300;
    /**
     * Built in onCreate and rebuilt in onActivityResult if it is missing; this fragment receives
     * its results through ImagePickerCallback.
     */
    CameraImagePicker cameraPicker;
    /**
     * Created only when a result with request code 3111 arrives.
     */
    ImagePicker galleryImagePicker;
    /**
     * Path returned by CameraImagePicker.pickImage. It is saved across recreation so the picker
     * can find the captured photo again.
     */
    private String pickerPath;
    /**
     * Index into TemplateDataHolder.getLinearData() of the template that receives new pictures and
     * image edits.
     */
    private int imageActionTemplateIndex;
    private Location mLocation;
    private boolean locationOnRequestShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //images init
        cameraPicker = new CameraImagePicker(getActivity());
        cameraPicker.setImagePickerCallback(this);
        if (savedInstanceState != null) {
            pickerPath = savedInstanceState.getString("picker_path");
            if (pickerPath != null) {
                cameraPicker.reinitialize(pickerPath);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * getView() must be non-null, so call this only while the view exists; if the layout has no
     * progress_view, nothing happens.
     */
    public void showSoftProgress(String message){
        View v=getView().findViewById(R.id.progress_view);
        if (v!=null){
            TextView tv=v.findViewById(R.id.text_message);
           tv.setText(message);
           v.setVisibility(View.VISIBLE);
        }
    }
    public void hideSoftProgress(){
        // Hides the same progress_view that showSoftProgress shows; it has the same requirement
        // that the view exists.
        View v=getView().findViewById(R.id.progress_view);
        if (v!=null){
            v.setVisibility(View.GONE);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that onCreate reads back; a null path is stored as null and skips
        // the reinitialize step.
        outState.putString("picker_path", pickerPath);
    }

    abstract void showImagePicker(boolean isFront, Bundle bundle);

    //imaghe functions
    public void takePhoto() {
        // Debug output, cache location, metadata and thumbnails are set before launching, and the
        // returned path is kept so onSaveInstanceState can persist it.
        cameraPicker.setDebugglable(true);
        cameraPicker.setCacheLocation(200);
        cameraPicker.shouldGenerateMetadata(true);
        cameraPicker.shouldGenerateThumbnails(true);
        pickerPath = cameraPicker.pickImage();
    }

    public void chooseImageFromGallery(int maxImagesAllowedToSelect) {

        // The shared list is created here so later callbacks that add to it find a list.
        if (TemplateImageAddActivity.temp_image_list == null) {
            TemplateImageAddActivity.temp_image_list = new ArrayList<>();
        }

        // Nothing is launched if Utility.checkPermission returns false.
        if(Utility.checkPermission(getActivity(), "gallery")) {

            Intent intent = new Intent(getActivity(), AlbumSelectActivity.class);

            //set limit on number of images that can be selected
            intent.putExtra("limit", maxImagesAllowedToSelect);
            // Launched through the hosting activity, so the result reaches onActivityResult here
            // only if that activity passes it on; 2000 is the code matched there.
            getActivity().startActivityForResult(intent, 2000);
        }
    }

    /**
     * Upper limit on how many documents are kept from a PICK_IMAGE result; set by pickImage.
     */
    private int picImageCount;

    public void pickImage(Uri uri, int picImageCount) {
        if (TemplateImageAddActivity.temp_image_list == null) {
            TemplateImageAddActivity.temp_image_list = new ArrayList<>();
        }

        // Saved before launching because the limit is needed later, when the result arrives.
        this.picImageCount = picImageCount;


        if(Utility.checkPermission(getActivity(), "gallery")){
            // The system document picker, limited to image MIME types and allowing multiple
            // selection; the result comes back under PICK_IMAGE.
            Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            i.setType("image/*");
            getActivity().startActivityForResult(i, PICK_IMAGE);
        }
    }

    /**
     * Request code that onActivityResult uses to recognize the document picker result.
     */
    private static final int PICK_IMAGE = 1231;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. The branch is chosen by request code, and any
        // exception thrown while handling is printed and swallowed, so a bad result leaves the
        // template unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            try {
                // Album selection: the chosen images arrive as a Parcelable list under "images"; a
                // result with no data is ignored.
                if (requestCode == 2000) {
                    if (data == null) {
                        return;
                    }

                    //The array list has the image paths of the selected images
                    ArrayList<Image> images = data.getParcelableArrayListExtra("images");

                    onMultiImagesSelected(images);
                } else if (requestCode == 3111) {
                    // The gallery picker is created on first use; submit parses the result and
                    // calls onImagesChosen.
                    if (galleryImagePicker == null) {
                        galleryImagePicker = new ImagePicker(this);
                        galleryImagePicker.setImagePickerCallback(this);
                    }
                    galleryImagePicker.submit(data);
                } else if (requestCode == 4222) {
                    // If the picker was lost, it is rebuilt and reinitialized with pickerPath
                    // before submit, because submit needs that path to locate the captured file.
                    if (cameraPicker == null) {
                        cameraPicker = new CameraImagePicker(this);
                        cameraPicker.setImagePickerCallback(this);
                        cameraPicker.reinitialize(pickerPath);
                    }
                    cameraPicker.submit(data);
                }else if (requestCode == PICK_IMAGE) {

                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    // Several documents arrive in ClipData and a single one in getData. For
                    // example, with picImageCount 3 and 5 chosen, a toast is shown and only the
                    // first 3 URIs are kept.
                    if (data.getClipData() != null) {
                        int images_count = data.getClipData().getItemCount();

                        if (picImageCount < images_count) {

                            Toast.makeText(getActivity(), getString(R.string.only_count_images_can_be_added, picImageCount + "" ), Toast.LENGTH_LONG).show();

                            images_count = picImageCount;

                        }

                        for (int i = 0; i < images_count ; i++) {
                            uris.add(data.getClipData().getItemAt(i).getUri());

                        }
                    } else if (data.getData() != null) {
                        uris.add(data.getData());
                    }


                    // An empty selection shows a toast and starts no loads.
                    if (uris.size() > 0) {
                        onImageUrisReady(uris);

                    } else {

                        Toast.makeText(getActivity(), getString(R.string.images_not_selected), Toast.LENGTH_LONG).show();
                    }


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a new batch: the shared list is replaced, and all URI strings are collected before
     * the first load starts, so every completion check compares against the full batch size.
     */
    private void onImageUrisReady(final ArrayList<Uri> uris) {
        TemplateImageAddActivity.temp_image_list = new ArrayList<>();
        final ArrayList<String> list=new ArrayList<>();
        imageUploadSize = getTemplateImageSize();
        Log.d(TAG,"Image upload size " + imageUploadSize);

        for (int i = 0; i < uris.size(); i++) {
            // Strings come from Uri.toString, which is the same form onImageLoadFailed removes, so
            // a failed load takes out exactly its own entry.
            list.add(uris.get(i).toString());
        }
        for (int i = 0; i < uris.size(); i++) {
            loadImages(uris.get(i),list);
        }
    }


    /**
     * Same batch start as onImageUrisReady, using file paths from the album picker; a null or
     * empty list starts nothing.
     */
    private void onMultiImagesSelected(ArrayList<Image> images) {
        if (images != null) {
            LogUtils.LOGD("multiimage", "onMultiImagesSelected list size = " + images.size());
            if (images.size() > 0) {
                TemplateImageAddActivity.temp_image_list = new ArrayList<>();


                imageUploadSize = getTemplateImageSize();
                Log.d(TAG,"Image upload size " + imageUploadSize);
                final ArrayList<String> list=new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    list.add(images.get(i).path);
                }
                for (int i = 0; i < images.size(); i++) {
                    loadImages(images.get(i).path,list);

                }
            }
        }
    }
    class ProcessImages extends AsyncTask{
        private final ArrayList<String> list;
        private final Context context;

        public ProcessImages(Context context, ArrayList<String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            MediaFile bmp = null;
            if (TemplateImageAddActivity.temp_image_list == null) {
                TemplateImageAddActivity.temp_image_list = new ArrayList<>();
            }
            for (int i = 0; i < list.size(); i++) {
                try {
                    bmp=new MediaFile(null,"");
                    File file=new File(list.get(i));
                    Bitmap bitmap = SiliCompressor.with(context).getCompressBitmap(Uri.fromFile(file).toString());
                    bmp.setBitmap(bitmap);
                    bmp.saveBitmapToCache(getActivity(), "resized_image" + System.currentTimeMillis());
                    TemplateImageAddActivity.temp_image_list.add(bmp);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return bmp;

        }

        @Override
        protected void onPostExecute(Object o) {

            if (o!=null) {
                if (TemplateImageAddActivity.temp_image_list != null) {
                    if (TemplateImageAddActivity.temp_image_list.size() != 0) {
                        Template template = TemplateDataHolder.getLinearData().get(imageActionTemplateIndex);

                        TemplateDataHolder.getData().appendFilesAtLevel(
                                TemplateImageAddActivity.temp_image_list,
                                TemplateDataHolder.getData().getChildren(),
                                template._id
                        );
                        TemplateDataHolder.getData().getLinearData().clear();
                        TemplateDataHolder.getData().preOrderTraversal(
                                TemplateDataHolder.getData().getChildren()
                        );
                        postEventOnMainThread(new TemplateRefreshEvent());
                        postEventOnMainThread(new TemplateScrollPositionEvent(imageActionTemplateIndex));
                        TemplateImageAddActivity.temp_image_list.clear();
                        TemplateImageAddActivity.temp_image_list =null;
                    }

                }
            }
        }

    }



    /**
     * Loads one file path as a bitmap scaled to fit the imageUploadSize square. The result is
     * cached as a MediaFile with setTagRequired(true) and added to the shared list, and the batch
     * is applied only when the list size equals the number of paths still expected.
     */
    private void loadImages(String url, final ArrayList<String> imagepath) {

        Glide.with(getActivity())
                .load(url)
                .asBitmap()
                .override(imageUploadSize, imageUploadSize)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        MediaFile bmp = new MediaFile(resource,"");
                        bmp.setBitmap(resource);
                        bmp.setTagRequired(true);
                        bmp.saveBitmapToCache(getActivity(), "resized_image" + System.currentTimeMillis());
                        // The cache name uses the current millisecond time; each result is added
                        // to the list in the order its load finishes, not the order of the paths.
                        TemplateImageAddActivity.temp_image_list.add(bmp);

                        if (TemplateImageAddActivity.temp_image_list != null) {
                            if (TemplateImageAddActivity.temp_image_list.size() != 0) {
                                // Completion is detected by count: the batch is applied only when
                                // the cached list has as many entries as there are requested
                                // paths; a failed Glide load takes its path out of the count.
                                if (TemplateImageAddActivity.temp_image_list.size() == imagepath.size()) {
                                    // Example: for 3 paths, the third successful callback sees
                                    // size 3 and appends. If one path fails first, the list of
                                    // paths drops to 2, so the second success appends.
                                    Template template = TemplateDataHolder.getLinearData().get(imageActionTemplateIndex);

                                    TemplateDataHolder.getData().appendFilesAtLevel(
                                            TemplateImageAddActivity.temp_image_list,
                                            TemplateDataHolder.getData().getChildren(),
                                            template._id
                                    );
                                    // The linear list is cleared and rebuilt by pre-order
                                    // traversal so that indices such as imageActionTemplateIndex
                                    // match the updated tree.
                                    TemplateDataHolder.getData().getLinearData().clear();
                                    TemplateDataHolder.getData().preOrderTraversal(
                                            TemplateDataHolder.getData().getChildren()
                                    );
                                    postEventOnMainThread(new TemplateRefreshEvent());
                                    postEventOnMainThread(new TemplateScrollPositionEvent(imageActionTemplateIndex));
                                    // Posted only on the main thread, like the refresh and scroll
                                    // events; DataDirty marks the template data as changed.
                                    postEventOnMainThread(new DataDirty());

                                }
                            }

                        }


                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // The failed path leaves the batch; the remaining successes can still
                        // complete it.
                        onImageLoadFailed(url, imagepath);
                    }

                });
    }

    /**
     * Same flow as the path variant, but loading a content URI, and the cached MediaFile gets
     * setTagRequired(false).
     */
    private void loadImages(Uri imagePath,final ArrayList<String> imagepath){
        Glide.with(getActivity())
                .load(imagePath)
                .asBitmap()
                .override(imageUploadSize, imageUploadSize)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        MediaFile mediaFile = new MediaFile(resource,"");
                        mediaFile.setBitmap(resource);
                        mediaFile.setTagRequired(false);
                        mediaFile.saveBitmapToCache(getActivity(), "resized_image" + System.currentTimeMillis());
                        TemplateImageAddActivity.temp_image_list.add(mediaFile);

                        if (TemplateImageAddActivity.temp_image_list != null) {
                            if (TemplateImageAddActivity.temp_image_list.size() != 0) {
                                // Same count-based completion check as the path variant: all URIs
                                // in this pick must finish loading before the images are appended
                                // to the template, and a failed load leaves the count.
                                if (TemplateImageAddActivity.temp_image_list.size() == imagepath.size()) {
                                    // Applies the batch once every remaining URI has loaded, the
                                    // same way as in the path variant.
                                    Template template = TemplateDataHolder.getLinearData().get(imageActionTemplateIndex);

                                    TemplateDataHolder.getData().appendFilesAtLevel(
                                            TemplateImageAddActivity.temp_image_list,
                                            TemplateDataHolder.getData().getChildren(),
                                            template._id
                                    );
                                    TemplateDataHolder.getData().getLinearData().clear();
                                    TemplateDataHolder.getData().preOrderTraversal(
                                            TemplateDataHolder.getData().getChildren()
                                    );
                                    postEventOnMainThread(new TemplateRefreshEvent());
                                    postEventOnMainThread(new TemplateScrollPositionEvent(imageActionTemplateIndex));
                                    postEventOnMainThread(new DataDirty());

                                }
                            }

                        }

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // Uses toString so the string matches the entry added in onImageUrisReady.
                        onImageLoadFailed(imagePath.toString(), imagepath);
                    }
                });
    }

    /**
     * A picture that cannot be loaded leaves the batch, so the others are still appended once
     * they have loaded.
     */
    private void onImageLoadFailed(String path, ArrayList<String> imagepath) {
        // Removes only the first equal entry, so a path listed twice in one batch still counts
        // once.
        imagepath.remove(path);
        // The empty check stops a batch in which nothing has loaded from appending an empty list.
        // If a failure arrives after all the other pictures have loaded, this is where the batch
        // is applied; otherwise the last successful load applies it.
        if (!TemplateImageAddActivity.temp_image_list.isEmpty() && TemplateImageAddActivity.temp_image_list.size() == imagepath.size()) {
            Template template = TemplateDataHolder.getLinearData().get(imageActionTemplateIndex);
            TemplateDataHolder.getData().appendFilesAtLevel(TemplateImageAddActivity.temp_image_list, TemplateDataHolder.getData().getChildren(), template._id);
            TemplateDataHolder.getData().getLinearData().clear();
            TemplateDataHolder.getData().preOrderTraversal(TemplateDataHolder.getData().getChildren());
            postEventOnMainThread(new TemplateRefreshEvent());
            postEventOnMainThread(new TemplateScrollPositionEvent(imageActionTemplateIndex));
            postEventOnMainThread(new DataDirty());
        }
    }

    @Override
    public void onError(String s) {

    }

    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        // Handles results from the gallery and camera pickers: it starts a new shared list and
        // size, then adds each original path to the batch and starts its load in the same step.
        final ArrayList<String> imagepath=new ArrayList<>();
        TemplateImageAddActivity.temp_image_list = new ArrayList<>();
        imageUploadSize = getTemplateImageSize();
        Log.d(TAG,"Image upload size " + imageUploadSize);
        for (int i = 0; i < list.size(); i++) {
            imagepath.add(list.get(i).getOriginalPath());
            loadImages(list.get(i).getOriginalPath(),imagepath);
        }

    }

    private void doImageUpload(int uploadIndex, String templateId) {
        Intent i = new Intent();
        i.putExtra("uploadIndex", uploadIndex);
        i.putExtra("templateId", templateId);
        TemplateImageUpload.start(getContext(), i);
    }


    /**
     * Finds the edited picture by id in the template at the event's template position. The source
     * used is the cache file, or failing that the local path, or failing that the local URI, and
     * that source is opened in CropDialogFragment. A successful crop replaces the image in the
     * template at imageActionTemplateIndex, so both indices should refer to the same template.
     */
    public void doCrop(final TemplateImageEdit templateImageEdit) {

        TemplateCreateImageListener listener = new TemplateCreateImageListener() {
            @Override
            public void onCropSuccess(Bitmap newBitmap) {

                // Removes the crop screen before the result is processed.
                getActivity().getSupportFragmentManager().popBackStack();

                final MediaFile created_media_file = new MediaFile(newBitmap,"");
                // Keeps the original id so updateImage replaces the matching entry instead of
                // adding a new one.
                created_media_file.setId(templateImageEdit.getImage().getId());

                String bitmap_file = "cache_" + System.currentTimeMillis();

                if (!isValid(image_upload_list)) {
                    image_upload_list = new ArrayList<>();
                }

                // Queued in the static upload list before caching starts.
                image_upload_list.add(created_media_file);


                created_media_file.saveBitmapToCache(getActivity(), bitmap_file);

                // The tree is updated only from onCached, so the template always gets an image
                // that already has a cached file; errors leave the template unchanged.
                created_media_file.setCacheListener(new MediaFile.BitmapCacheListener() {
                    @Override
                    public void onCached() {

                        Template template = TemplateDataHolder.getLinearData().get(imageActionTemplateIndex);

                        TemplateDataHolder.getData().updateImage(template._id, created_media_file, created_media_file.getId(), TemplateDataHolder.getData().getChildren());


                        TemplateDataHolder.getData().getLinearData().clear();
                        TemplateDataHolder.getData().preOrderTraversal(
                                TemplateDataHolder.getData().getChildren()
                        );
                        postEventOnMainThread(new TemplateRefreshEvent());
                        postEventOnMainThread(new TemplateScrollPositionEvent(imageActionTemplateIndex));

                    }

                    @Override
                    public void error(String message) {

                    }
                });



            }

            @Override
            public void onCropCancel() {

            }

            @Override
            public void onSelectImageItem(MediaFile item, int pos) {

            }

            @Override
            public void onDeleteImageItem(MediaFile item, int imagePos) {

            }

        };


        templateImageEdit.getImagePos();


        // Nothing is opened if the index is out of range, the template or its files are null, no
        // file has a matching id, or the file has no source.
        if(isValid(TemplateDataHolder.getLinearData()) && templateImageEdit.getTemplatePos() < TemplateDataHolder.getLinearData().size()) {
            Template template = TemplateDataHolder.getLinearData().get(templateImageEdit.getTemplatePos());

            if(template != null) {

                if(template.files != null) {
                    MediaFile file = null;
                    for (int j = 0; j < template.files.size(); j++) {
                        if (templateImageEdit.getImage().getId().equals(template.files.get(j).getId())) {
                            file = template.files.get(j);
                            break;
                        }
                    }

                    if(file != null) {

                        Uri file_url = null;

                        // The cached copy comes first, so an image that was already cropped or
                        // annotated is edited from its latest version.
                        if(file.getCacheFile() != null) {
                            file_url = file.getCacheFile();
                        } else if(file.getLocalPath() != null) {
                            file_url = Uri.parse(file.getLocalPath());
                        } else if(file.getLocalUri() != null) {
                            file_url = file.getLocalUri();
                        }

                        if(file_url != null) {
                            CropDialogFragment fragment = CropDialogFragment.newInstance(file_url, listener,true);

                            // HomeActivity shows the fragment itself; otherwise the fragment is
                            // added over android.R.id.content with a back-stack entry, which is
                            // what popBackStack in the listener removes.
                            if (getActivity() instanceof HomeActivity) {
                                ((HomeActivity)getActivity()).showFragment(fragment);
                            } else {
                                getActivity().getSupportFragmentManager()
                                        .beginTransaction()
                                        .add(android.R.id.content, fragment, null)
                                        .addToBackStack(CropDialogFragment.class.getSimpleName())
                                        .commit();
                            }
                        }
                    }
                }
            }
        }
    }

    public void doAnnotate(final TemplateImageEdit templateImageEdit, Bitmap bitmap) {

        // The bitmap is handed to the annotate screen through this static field and cleared again
        // on both annotate and cancel.
        Constants.question_template_image = bitmap;

        Bundle bundle = new Bundle();
        bundle.putString("from", "templates");
        // Existing annotations and, when present, the filename are passed along so the annotate
        // screen can start from them.
        bundle.putSerializable("annotations", templateImageEdit.getImage().getAnnotations());
        if(templateImageEdit.getImage().getFilename()!=null) {
            bundle.putString("filename", templateImageEdit.getImage().getFilename());
        }
        AnnotateFragment fragment = AnnotateFragment.newInstance();

        fragment.setArguments(bundle);

        templateImageEdit.getImagePos();

        // Works like the crop flow: the screen is popped, a MediaFile with the same id and the new
        // annotations is queued for upload and cached, and the template is updated once caching
        // finishes.
        fragment.setAnnotateListener(new AnnotateFragment.AnnotateListener() {
            @Override
            public void onAnnotate(Bitmap annotatedBitmap, ArrayList<Annotations> annotations) {

                getActivity().getSupportFragmentManager().popBackStack();

                Constants.question_template_image = null;


                final MediaFile mediaFile = new MediaFile(annotatedBitmap,"");
                mediaFile.setId(templateImageEdit.getImage().getId());
                // The annotations are stored with the new bitmap so they are kept when updateImage
                // replaces the entry.
                mediaFile.setAnnotations(annotations);

                String bitmap_file = "cache_"+ System.currentTimeMillis();

                if(!isValid(image_upload_list)) {
                    image_upload_list = new ArrayList<>();
                }

                image_upload_list.add(mediaFile);

                mediaFile.saveBitmapToCache(getActivity(), bitmap_file);
                mediaFile.setCacheListener(new MediaFile.BitmapCacheListener() {
                    @Override
                    public void onCached() {
                        // Uses imageActionTemplateIndex, so it must still point at the template
                        // being edited when caching finishes.
                        Template template = TemplateDataHolder.getLinearData().get(imageActionTemplateIndex);

                        TemplateDataHolder.getData().updateImage(template._id, mediaFile, mediaFile.getId(), TemplateDataHolder.getData().getChildren());

                        TemplateDataHolder.getData().getLinearData().clear();
                        TemplateDataHolder.getData().preOrderTraversal(
                                TemplateDataHolder.getData().getChildren()
                        );
                        postEventOnMainThread(new TemplateRefreshEvent());
                        postEventOnMainThread(new TemplateScrollPositionEvent(imageActionTemplateIndex));
                    }

                    @Override
                    public void error(String message) {

                    }
                });

            }

            @Override
            public void onAnnotateCancel() {
                Constants.question_template_image = null;
                // A cancel changes no data; it only frees the static bitmap and closes the screen.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity)getActivity()).showFragment(fragment);
        } else {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, fragment, null)
                    .addToBackStack(AnnotateFragment.class.getSimpleName())
                    .commit();
        }
    }

    public void doComment(TemplateImageEdit templateImageEdit) {
        // Writes the caption already held by the event's image into the template's matching image,
        // found by id. Only DataDirty is posted and the linear list is not rebuilt, since the
        // tree's structure does not change.
        Template template = TemplateDataHolder.getLinearData().get(imageActionTemplateIndex);

        TemplateDataHolder.getData().updateImageComment(template._id, templateImageEdit.getImage().getCaption(), templateImageEdit.getImage().getId(), TemplateDataHolder.getData().getChildren());

        postEventOnMainThread(new DataDirty());
    }

    public void setImageActionTemplateIndex(int position) {
        // Must be set before picking, cropping, annotating or commenting, because every apply step
        // reads the template at this index.
        imageActionTemplateIndex = position;
    }

    public int getImageActionTemplateIndex() {
        return imageActionTemplateIndex;
    }

    public int getTemplateImageSize() {
        // Reads the stored preference, defaulting to medium, and compares it ignoring case; for
        // example "template_image_quality_high" gives 800, and an unknown value falls back to 500.
        String quality = PrefManager.getInstance(getActivity()).getSharedString("template_image_quality", "template_image_quality_medium");

        if(quality.equalsIgnoreCase("template_image_quality_low")) {
            return UPLOAD_IMAGE_WIDTH_HEIGHT_LOW;
        } else if(quality.equalsIgnoreCase("template_image_quality_medium")) {
            return UPLOAD_IMAGE_WIDTH_HEIGHT_MEDIUM;
        } else if(quality.equalsIgnoreCase("template_image_quality_high")) {
            return UPLOAD_IMAGE_WIDTH_HEIGHT_HIGH;
        }

        return UPLOAD_IMAGE_WIDTH_HEIGHT_MEDIUM;
    }

    public void showImageQualitySelector() {
        // A missing preference reads as medium, so the dialog then opens with item 1 selected.
        String quality = PrefManager.getInstance(getActivity()).getSharedString("template_image_quality", "template_image_quality_medium");


        CharSequence[] items = new CharSequence[3];

        items[0] = getString(R.string.Low);
        items[1] = getString(R.string.Medium);
        items[2] = getString(R.string.High);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.Image_Quality);
        // Any stored value other than medium or high preselects low.
        int selected_index = 0; //low
        if(quality.equalsIgnoreCase("template_image_quality_medium")) {
            selected_index = 1; //medium
        } else if(quality.equalsIgnoreCase("template_image_quality_high")) {
            selected_index = 2; //high
        }

        builder.setSingleChoiceItems(items, selected_index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Item 0 stores low and item 1 stores medium; any other index stores high. The new
                // value is used from the next batch on.
                if(item == 0) {
                    PrefManager.getInstance(getActivity()).putSharedString("template_image_quality", "template_image_quality_low");
                } else if(item == 1) {
                    PrefManager.getInstance(getActivity()).putSharedString("template_image_quality", "template_image_quality_medium");
                } else {
                    PrefManager.getInstance(getActivity()).putSharedString("template_image_quality", "template_image_quality_high");
                }

                // Closes the dialog after one tap, so a selection is saved immediately with no
                // confirm button.
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Configures a recorder with a timestamped temp file, the microphone source, the default
     * output format and a one-minute limit. The caller still has to prepare and start it, and the
     * reference is kept so that onStop can release it.
     */
    public MediaRecorder initVoiceRecorder(){

        File voiceFile = Utility.getTempFile(getContext(), "recording_" + System.currentTimeMillis() + ".mp3");

         mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mediaRecorder.setMaxDuration(MAX_AUDIO_RECORDING_MS);
        mediaRecorder.setOutputFile(voiceFile.getPath());

        return mediaRecorder;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Exceptions from release are printed and ignored so stopping the fragment goes on.
        if (mediaRecorder != null) {
            try {
                mediaRecorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onNotifyEvent(NotifyEvent event) {
    }
    private void getLocationUpdate() {

            final MyLocation myLocation = new MyLocation(getActivity());

            myLocation.createRequest(new OnSuccessListener() {
                        @Override
                        public void onSuccess(Object locationSettingsResponse) {
                            myLocation.startLocationUpdates(new LocationCallback() {
                                @Override
                                public void onLocationResult(LocationResult locationResult) {
                                    if (locationResult == null) {
                                        return;
                                    }
                                    Constants.currentlocation = locationResult.getLocations().get(0);
                                    mLocation = locationResult.getLocations().get(0);
                                    myLocation.stopLocationUpdates(this);
                                }
                            });
                        }
                    }, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            e.printStackTrace();

                            if (locationOnRequestShown) {
                                return;
                            }

                            if (e instanceof ResolvableApiException) {
                                // Location settings are not satisfied, but this can be fixed
                                // by showing the user a dialog.
                                try {
                                    // Show the dialog by calling startResolutionForResult().
                                    ResolvableApiException resolvable = (ResolvableApiException) e;
                                    resolvable.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                                    locationOnRequestShown = true;
                                } catch (IntentSender.SendIntentException sendEx) {
                                    // Ignore the error.
                                }
                            }
                        }
                    });
            }

}
