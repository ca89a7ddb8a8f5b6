/*
 * Lets the user build, caption, crop, annotate and upload an ordered list of images for one
 * template item, whose index arrives as the "tem_pos" extra and is seeded from TemplateDataHolder.
 * Images come from the native camera, the camera picker library or a multi-album picker. Single
 * images pass through CropDialogFragment and then AnnotateFragment before they become MediaFile
 * entries in the static temp_image_list, and selected_pos tracks which entry is shown and
 * captioned. Done uploads every entry not yet uploaded, one request at a time, and finishes with
 * RESULT_OK. The back arrow discards the list and finishes with RESULT_CANCELED.
 */
package com.milerex.fluidguy.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Objects.FileObject;
import com.milerex.fluidguy.Objects.TemplateDataHolder;
import com.milerex.fluidguy.Utils.AnnotateRelativeLayout;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.CustomEditText;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.adapter.TemplateCreateImageAdapter;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.event.ImageChoosenEvent;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.event.TemplateScrollPositionEvent;
import com.milerex.fluidguy.fragment.AnnotateFragment;
import com.milerex.fluidguy.fragment.CropDialogFragment;
import com.milerex.fluidguy.fragment.QsTemplatesFragment;
import com.milerex.fluidguy.interfaces.TemplateCreateImageListener;
import com.milerex.fluidguy.interfaces.TemplateFragmentListner;
import com.milerex.fluidguy.model.Annotations;
import com.milerex.fluidguy.model.LayerAnnotationResponse;
import com.milerex.fluidguy.model.MediaFile;
import com.milerex.fluidguy.service.NetworkService;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.calroto.atlas.util.Log;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateImageAddActivity extends BaseVideoActivity implements TemplateCreateImageListener,
        ImagePickerCallback {
    private RelativeLayout actionBar;
    private DeviceFitImageView addDimv;
    private LinearLayout actionBarTopLlay;
    private RelativeLayout bottomPanel;
    private DeviceFitImageView backImv;
    private LinearLayout leftLlay;
    private DeviceFitTextView leftTxv;
    private DeviceFitTextView titleTxv;
    private LinearLayout rightLlay;
    private DeviceFitTextView rightTxv;
    private DeviceFitImageView rightImv;
    private RelativeLayout imageRlay;
    /**
     * Shows the selected image with its annotation overlays, and shows a spinner while a server
     * image loads.
     */
    private AnnotateRelativeLayout imageArlay;
    private RecyclerView selectImagesRcv;
    /**
     * Index into TemplateDataHolder.getLinearData(), read from the launching intent and returned
     * in every result intent built by close().
     */
    public int tem_pos = 0;
    /**
     * File path the native camera writes to. When non-null it wins over galleryPath in
     * onPostResume, which is why choosing the gallery clears it.
     */
    private String capturePath;
    /**
     * Holds the return value of the last showCropDialog call and is kept across recreation through
     * the saved-state bundle.
     */
    private boolean showCrop = false;
    /**
     * Set by imageUploadMultipart before any request is sent; Done closes at once only when it
     * comes back false.
     */
    private boolean uploadPending;
    /**
     * Source of the image last sent to the crop dialog, as a query URI or a path string; cleared
     * when the crop is cancelled and kept in saved state.
     */
    private String toCropImagePath;
    /**
     * URI from the system gallery pick, cropped later in onPostResume.
     */
    private Uri galleryPath = null;
    /**
     * Captured from Build.VERSION.SDK_INT in onCreate; onPostResume crops a gallery URI only when
     * it is 26 or more.
     */
    int currentapiVersion;
    /**
     * Running id for drawn annotations: reset to 1 before each redraw, and each drawAnnotation
     * call returns the id the next one uses.
     */
    int annotationId = 1;
    Context mContext;

    /**
     * Glide target that ignores a loaded bitmap and only prints the stack trace of a failure;
     * getRequest always returns null.
     */
    private Target target = new Target<Bitmap>() {
        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            e.printStackTrace();
        }

        @Override
        public Request getRequest() {
            return null;
        }

        @Override
        public void getSize(SizeReadyCallback cb) {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void setRequest(Request request) {
        }
    };

    /**
     * Launches the native camera only when an activity can handle ACTION_IMAGE_CAPTURE. The output
     * file comes from Utility.createImageFile and its path goes into capturePath. The result
     * returns under TEMPLATE_CAMERS, and onPostResume then crops that file. If the file cannot be
     * created, a toast is shown and nothing is launched.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            FileObject fileObj = null;
            File photoFile = null;
            try {
                fileObj = Utility.createImageFile(this);
                if (fileObj != null) {
                    photoFile = fileObj.getFile();
                    capturePath = fileObj.getFilePath();
                }
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(this, R.string.Sorry_could_not_capture_picture, Toast.LENGTH_LONG).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.milerex.fluidguy.file_provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, Constants.TEMPLATE_CAMERS);
            }
        }
    }

    /**
     * data must be non-null; onActivityResult calls this only when it is. The crop waits for
     * onPostResume.
     */
    public void onGallery(Intent data) {
        galleryPath = data.getData();
        mReturningWithResult = true;
    }

    /**
     * Only a successful event with a valid image raises the flag and is stored in chosenevent.
     * onPostResume still crops only capturePath or galleryPath.
     */
    public void onImageChoosenEvent(ImageChoosenEvent imageChoosenEvent) {
        try {
            if (imageChoosenEvent.isSuccess && isValid(imageChoosenEvent.image)) {
                mReturningWithResult = true;
                chosenevent = null;
                chosenevent = imageChoosenEvent;
            }
        } catch (Exception exception) {
            LogUtils.LOGD("jithish", "TIAA  onImageChoosenEvent exce " + exception.getMessage());
        }
    }

    /**
     * The picker and crop paths are saved so a recreated activity can point the camera picker at
     * its pending file; the image list is static and is not put in the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("showCrop", showCrop);
        outState.putString("toCropPath", toCropImagePath);
        outState.putString("picker_path", pickerPath);
        outState.putString("capture_path", capturePath);
    }

    /**
     * The caller receives the result under ACTION_TEMPLATE_IMAGE_ADD, with tem_pos in the
     * ACTION_TEMPLATE_IMAGE_ADD_INDEX extra.
     */
    public static void start(Activity activity, int position) {
        Intent intent = new Intent(activity, TemplateImageAddActivity.class);
        intent.putExtra("tem_pos", position);
        activity.startActivityForResult(intent, ACTION_TEMPLATE_IMAGE_ADD);
    }

    /**
     * Plain startActivity, so the result set by close() reaches no caller.
     */
    public static void start(Activity activity, int position, TemplateFragmentListner templateFragmentListner) {
        Intent intent = new Intent(activity, TemplateImageAddActivity.class);
        intent.putExtra("tem_pos", position);
        activity.startActivity(intent);
    }

    public static final int ACTION_TEMPLATE_IMAGE_ADD = 1003;
    public static final String ACTION_TEMPLATE_IMAGE_ADD_INDEX = "template_index";
    Bundle bundle;

    /**
     * mReturningWithResult is a one-shot flag set by onGallery, onImageChoosenEvent and a camera
     * result (TEMPLATE_CAMERS). It is
     * consumed here so the crop dialog is shown once, after the activity has fully resumed. A
     * capture path takes priority over a gallery URI. The gallery URI is only cropped on API 26
     * and above.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        try {
            LogUtils.LOGD("jithish", "TIA onPostResume ");
            if (mReturningWithResult) {
                mReturningWithResult = false;
                if (isValid(capturePath)) {
                    CropDialogFragment.showCropDialog(this, capturePath, this);
                } else if (isValid(galleryPath)) {
                    if (currentapiVersion >= 26) {// Oreo and above
                        CropDialogFragment.showCropDialog(this, galleryPath, this);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("jithish", "TIAA  onPostResume exce " + e.getMessage());
        }

        // Cleared again outside the try, so an exception while showing the crop dialog still
        // leaves the flag reset.
        mReturningWithResult = false;
        bundle = null;
    }
    ImageChoosenEvent chosenevent = null;
    private boolean mReturningWithResult = false;

    /**
     * Builds a fresh adapter on every call instead of notifying the old one. With an empty list it
     * does nothing and the old adapter stays attached.
     */
    private void setSelectImageAdapter() {
        try {
            if (isValid(temp_image_list)) {
                create_imageAdapter = new TemplateCreateImageAdapter(this, this, false);
                selectImagesRcv.setAdapter(create_imageAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A fragment in android.R.id.content here is the AnnotateFragment added by onCropSuccess. Back
     * removes it and resets editPosition, and does not leave the screen. Without it, the activity
     * finishes and leaves temp_image_list as it is, unlike the back arrow.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment != null) {
            editPosition = -1;
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The choices are matched by their display text. Take Photo goes through the camera picker
     * library, and Choose from Gallery opens the multi-album picker. Each runs only when
     * Utility.checkPermission returns true.
     */
    private void selectImage() {
        final CharSequence[] options = {getString(R.string.Take_Photo), getString(R.string
                .Choose_from_Gallery), getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.Add_Photo));

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getString(R.string.Take_Photo))) {
                    if (Utility.checkPermission(TemplateImageAddActivity.this,
                            "camera")) {
                        pickImageCamera();
                    }
                } else if (options[item].equals(getString(R.string.Choose_from_Gallery))) {
                    // Dropping the camera path keeps onPostResume from cropping a stale capture
                    // once the gallery result comes back.
                    capturePath = null;
                    if (Utility.checkPermission(TemplateImageAddActivity.this,
                            "gallery")) {
                        startGalleryMultiIntent();
                    }

                } else if (options[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });


        builder.show();
    }

    /**
     * Done handler: does nothing while the annotate fragment covers the screen, and needs a
     * non-empty list. It starts the upload chain at 0. If nothing needs uploading, it closes with
     * RESULT_OK at once; otherwise the upload callback closes.
     */
    View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
                if (fragment != null) {
                    return;
                }
                if (!isValid(temp_image_list, getString(R.string.images_not_selected))) {
                    return;
                }
                // Call new image upload feature webservice
                if (isValid(temp_image_list)) {
                    imageUploadMultipart(0);
                }
                // Valid because imageUploadMultipart sets uploadPending synchronously, before its
                // network call is queued.
                if (!uploadPending) {
                    close(0);
                }
            } catch (Exception e) {
                LogUtils.LOGD("jithish", "TIAA  setUpActionBar json coversion exce  " + e.getMessage());
            }
        }
    };
    TemplateCreateImageAdapter create_imageAdapter;
    private ImageView image_template_edit;
    // Static Variable
    public static int selected_pos = -1;
    /**
     * Static, so it outlives a single activity instance. onCreate keeps it only on recreation, and
     * the back arrow clears it and sets it to null.
     */
    public static ArrayList<MediaFile> temp_image_list;
    private CustomEditText captionCedt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_template_image_add);
        mContext = this;
        // True only when the activity is being recreated and the static list survived; a fresh
        // launch discards any list left by an earlier instance.
        final boolean keepImages = savedInstanceState != null && temp_image_list != null;
        if (!keepImages) {
            temp_image_list = new ArrayList<>();
        }
        this.tem_pos = this.getIntent().getIntExtra("tem_pos", 0);

        cameraPicker = new CameraImagePicker(this);//Pick up a photo from the camera
        cameraPicker.setImagePickerCallback(this);

        galleryImagePicker = new ImagePicker(this);//Pick one or more images from the gallery
        galleryImagePicker.setImagePickerCallback(this);

        if (savedInstanceState != null) {
            pickerPath = savedInstanceState.getString("picker_path");
            capturePath = savedInstanceState.getString("capture_path");
            if (pickerPath != null) {
                // The camera picker needs the output path it chose before recreation to find the
                // captured file.
                cameraPicker.reinitialize(pickerPath);
            }
            showCrop = savedInstanceState.getBoolean("showCrop");
            toCropImagePath = savedInstanceState.getString("toCropPath");

        }
        currentapiVersion = Build.VERSION.SDK_INT;

        actionBar = (RelativeLayout) this.findViewById(R.id.action_bar);
        imageRlay = this.findViewById(R.id.image_rlay);
        imageArlay = this.findViewById(R.id.image_arlay);

        captionCedt = this.findViewById(R.id.caption_cedt);
        addDimv = (DeviceFitImageView) this.findViewById(R.id.add_dimv);

        image_template_edit = (ImageView) this.findViewById(R.id.image_template_edit);

        selectImagesRcv = (RecyclerView) this.findViewById(R.id.select_images_rcv);
        imageArlay.setSpinVisible(false);

        // Horizontal thumbnail strip that uses the inner layout manager with predictive animations
        // turned off.
        NpaLinearLayoutManager layoutManager = new NpaLinearLayoutManager(this, LinearLayoutManager
                .HORIZONTAL, false);
        selectImagesRcv.setLayoutManager(layoutManager);
        hideKeyboard();
        image_template_edit.setVisibility(View.GONE);
        // Annotation cache per instance, keyed by server filename and filled by getAnnotations.
        fileAnnotations = new HashMap<>();
        // Add the existing files from api also
        if (!keepImages && isValid(TemplateDataHolder.getLinearData()) && isValid(TemplateDataHolder.getLinearData().get(tem_pos).files)) {
            temp_image_list.addAll(TemplateDataHolder.getLinearData().get(tem_pos).files);
            setSelectImageAdapter();
            onSelectImageItem(temp_image_list.get(0), 0);
        } else if (keepImages && temp_image_list.size() > 0) {
            setSelectImageAdapter();
            // Example: selected_pos 5 with 3 restored images is out of range, so image 0 is shown.
            int restorePos = (selected_pos >= 0 && selected_pos < temp_image_list.size()) ? selected_pos : 0;
            onSelectImageItem(temp_image_list.get(restorePos), restorePos);
        }

        // A warning only. The add button makes the same check with the same 15 threshold and
        // refuses to open the picker.
        if (isLimitCrossed(temp_image_list, 15)) {
            ToastHandler.newInstance(getApplicationContext()).mustShowNRToast(getString(R.string
                    .Maxmium_15_images_allowed));
        }

        addDimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLimitCrossed(temp_image_list, 15)) {
                    ToastHandler.newInstance(getApplicationContext()).mustShowToast
                            (getString(R.string.Maxmium_15_images_allowed));
                } else {
                    selectImage();
                }
            }
        });

        captionCedt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writes the caption into the selected entry only when the list is long enough to
                // hold selected_pos, checked as a count of selected_pos + 1.
                if (selected_pos >= 0 && isValidSize(temp_image_list, selected_pos + 1)) {
                    temp_image_list.get(selected_pos).setCaption("" + s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes the thumbnail rows after every edit of the caption.
                if (isValid(create_imageAdapter)) {
                    create_imageAdapter.notifyDataSetChanged();
                }
            }
        });

        // Re-edit of the selected image. editPosition makes onCropSuccess replace that entry
        // instead of appending. The crop source is tried in order: cache file, then local path
        // parsed as a Uri, then local URI.
        image_template_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValid(temp_image_list, selected_pos)) {
                    editPosition = selected_pos;
                    if (temp_image_list.get(selected_pos).getCacheFile() != null) {
                        showCrop = CropDialogFragment.showCropDialog(TemplateImageAddActivity.this,
                                temp_image_list.get(selected_pos).getCacheFile(), TemplateImageAddActivity.this);
                    } else if (temp_image_list.get(selected_pos).getLocalPath() != null) {
                        showCrop = CropDialogFragment.showCropDialog(TemplateImageAddActivity.this,
                                Uri.parse(temp_image_list.get(selected_pos).getLocalPath()), TemplateImageAddActivity.this);
                    } else if (temp_image_list.get(selected_pos).getLocalUri() != null) {
                        showCrop = CropDialogFragment.showCropDialog(TemplateImageAddActivity.this,
                                temp_image_list.get(selected_pos).getLocalUri(), TemplateImageAddActivity.this);
                    } else {
                        Toast.makeText(TemplateImageAddActivity.this, "Sorry, cannot edit this image", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(TemplateImageAddActivity.this, "Sorry, cannot edit this image", Toast.LENGTH_LONG).show();
                }
            }
        });
        setUpActionBar();
    }

    /**
     * -1 means a new crop result is appended. It is reset after annotate, annotate cancel, crop
     * cancel and back.
     */
    private int editPosition = -1;


    /**
     * Turning off predictive item animations makes RecyclerView skip its pre-layout animation pass
     * when adapters are swapped or fully notified.
     */
    private static class NpaLinearLayoutManager extends LinearLayoutManager {
        public NpaLinearLayoutManager(Context context) {
            super(context);
        }

        public NpaLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public NpaLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * Disable predictive animations.
         */
        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }


    /**
     * Maps a server filename to its annotation list; null until onCreate sets it.
     */
    HashMap<String, List<Annotations>> fileAnnotations = null;

    /**
     * On a cache hit the listener is called synchronously. On a miss the annotations are fetched,
     * and each result with a non-null list is cached (the last one wins) and reported, so the
     * listener may fire more than once. An empty result list calls onNoAnnotation. A null response
     * or an invalid filename calls neither.
     */
    public void getAnnotations(final String filename, final TemplateDetailActivity.GetAnnotattionListener listener) {
        if (isValid(filename)) {
            if (fileAnnotations.containsKey(filename) && fileAnnotations.get(filename) != null) {
                if (listener != null) {
                    listener.onFetchAnnotation(fileAnnotations.get(filename));
                }
            } else {
                NetworkService service = new NetworkService();
                service.getAnnotationsForFile(this, filename, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        if (json != null) {
                            LayerAnnotationResponse response = new Gson().fromJson(json.toString(),
                                    LayerAnnotationResponse.class);
                            if (response != null && response.getResultList() != null && response.getResultList
                                    ().size() > 0) {

                                for (LayerAnnotationResponse.Results result : response.getResultList()) {
                                    if (result != null && result.getAnnotationList() != null) {
                                        fileAnnotations.put(filename, result.getAnnotationList());
                                        if (listener != null) {
                                            listener.onFetchAnnotation(result.getAnnotationList());
                                        }

                                    }
                                }
                            } else {
                                if (listener != null) listener.onNoAnnotation();
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Detaches Done so it cannot fire while paused; onResume attaches it again. rightLlay is bound
     * in setUpActionBar during onCreate.
     */
    @Override
    public void onPause() {
        super.onPause();
        rightLlay.setOnClickListener(null);
    }

    /**
     * After removal the previous entry is selected, or the last one if the first was removed.
     * Example: deleting index 0 of [A, B, C] leaves [B, C] and selects index 1 (C); deleting index
     * 2 selects index 1 (B). An empty list restores the placeholder and clears caption and
     * overlays.
     */
    @Override
    public void onDeleteImageItem(MediaFile mediaFile, int pos) {
        try {
            if (isValid(temp_image_list, pos)) {
                temp_image_list.remove(pos);

                if (temp_image_list.size() > 0) {
                    if (pos - 1 >= 0) {
                        selected_pos = pos - 1;
                        onSelectImageItem(temp_image_list.get(pos - 1), pos - 1);
                        defSetText(captionCedt, temp_image_list.get(pos - 1).getCaption());
                    } else {

                        selected_pos = temp_image_list.size() - 1;
                        onSelectImageItem(temp_image_list.get(temp_image_list.size() - 1), temp_image_list.size() - 1);

                        defSetText(captionCedt, temp_image_list.get(temp_image_list.size() - 1).getCaption());
                    }

                } else {
                    image_template_edit.setVisibility(View.GONE);
                    imageArlay.setImageDrawable(getResources().getDrawable(R.drawable.place_holder_gallery));
                    defSetText(captionCedt, "");
                    clearAnnotation(imageArlay);
                }
            }
            // Runs even when pos was out of range, so the strip is redrawn in every case that does
            // not throw.
            create_imageAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A result of 0 or more finishes with RESULT_OK, a negative one with RESULT_CANCELED; both
     * carry tem_pos.
     */
    private void close(int result) {
        Intent dataIntent = new Intent();
        dataIntent.putExtra(TemplateImageAddActivity.ACTION_TEMPLATE_IMAGE_ADD_INDEX, tem_pos);
        if (result >= 0) {
            setResult(Activity.RESULT_OK, dataIntent);
        } else {
            setResult(Activity.RESULT_CANCELED, dataIntent);
        }
        finish();
    }

    /**
     * The cropped bitmap reaches AnnotateFragment through the static
     * Constants.question_template_image, which both callbacks reset to null. onAnnotate removes
     * the fragment and wraps the annotated bitmap and annotations in a new MediaFile. It replaces
     * the entry at editPosition and keeps that entry's local URI, or its local path when the URI
     * is null; with no edit position it is appended and shown.
     */
    @Override
    public void onCropSuccess(Bitmap bitmap_) {
        try {
            Constants.question_template_image = bitmap_;
            Bundle bundle = new Bundle();
            bundle.putString("from", "templates");
            AnnotateFragment annotateFragment = AnnotateFragment.newInstance();
            annotateFragment.setArguments(bundle);
            annotateFragment.setAnnotateListener(new AnnotateFragment.AnnotateListener() {
                @Override
                public void onAnnotate(Bitmap bitmap, ArrayList<Annotations> annotationArrayList) {
                    getSupportFragmentManager().beginTransaction().
                            remove(annotateFragment).commit();
                    Constants.question_template_image = null;
                    if (!isValid(temp_image_list)) {
                        temp_image_list = new ArrayList<>();
                    }

                    MediaFile mediaFile = new MediaFile(bitmap, "");
                    mediaFile.setAnnotations(annotationArrayList);

                    // Cache names come from the current time, for example "cache_" followed by the
                    // milliseconds.
                    String file_name = "cache_" + System.currentTimeMillis();
                    if (editPosition > -1) {
                        if (temp_image_list.get(editPosition).getLocalUri() != null) {
                            mediaFile.setLocalUri(temp_image_list.get(editPosition).getLocalUri());
                        } else if (temp_image_list.get(editPosition).getLocalPath() != null) {
                            mediaFile.setLocalPath(temp_image_list.get(editPosition).getLocalPath());
                        }
                        // Removing and then inserting at the same index keeps the order of the
                        // other entries.
                        temp_image_list.remove(editPosition);
                        temp_image_list.add(editPosition, mediaFile);

                        setSelectImageAdapter();
                        onSelectImageItem(mediaFile, editPosition);
                    } else {
                        temp_image_list.add(mediaFile);
                        setSelectImageAdapter();
                        // Display the Added entry
                        onSelectImageItem(mediaFile, temp_image_list.size() - 1);
                    }
                    mediaFile.saveBitmapToCache(TemplateImageAddActivity.this, file_name);
                    editPosition = -1;

                }

                @Override
                public void onAnnotateCancel() {
                    Constants.question_template_image = null;
                    editPosition = -1;
                }
            });
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, annotateFragment,
                    null).commit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Clears the edit target so a later crop appends instead of replacing.
     */
    @Override
    public void onCropCancel() {
        editPosition = -1;
        toCropImagePath = null;
    }


    /**
     * Request codes: 2000 is the multi-album picker, TEMPLATE_GALLERY the system gallery pick and TEMPLATE_CAMERS the native
     * camera (its photo at capturePath); both are cropped from onPostResume. 3111 is the gallery
     * picker library and 4222 is the camera picker library. The pickers are rebuilt if the activity was recreated, and the
     * camera one is re-pointed at the saved pickerPath. For 3111 and 4222 the result is submitted
     * even when cancelled or when data is null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Raised without looking at data, because the camera writes to the EXTRA_OUTPUT file
            // and may return no intent at all.
            if (requestCode == Constants.TEMPLATE_CAMERS && resultCode == RESULT_OK) {
                mReturningWithResult = true;
            }
            // Comes down to RESULT_OK with non-null data; every other case falls to the else
            // branch.
            if (resultCode != RESULT_CANCELED && (resultCode == RESULT_OK && data != null)) {
                if (requestCode == 2000) {
                    // The multi-album picker returns its selection as a parcelable list under
                    // "images".
                    onMultiImagesSelected(data.<Image>getParcelableArrayListExtra("images"));
                } else if (requestCode == Constants.TEMPLATE_GALLERY) {
                    capturePath = null;
                    onGallery(data);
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
     * Appends the text, preceded by a newline, to the named file in a "SnapSupport" folder at the
     * root of external storage, creating the folder if needed. The "Log Saved" toast is shown
     * before the write, and any exception is only logged.
     */
    public void saveConIDOnSD(Context context, String file_name, String Log) {
        try {
            Toast.makeText(context, "Log Saved", Toast.LENGTH_SHORT).show();
            File root = new File(Environment.getExternalStorageDirectory(), "SnapSupport");
            if (!root.exists()) {
                root.mkdirs();
            }

            File gpxfile = new File(root, file_name);
            FileWriter writer = new FileWriter(gpxfile.getAbsoluteFile(), true);
            writer.append(" \n " + Log);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            LogUtils.LOGD("exception", "MessageLsitragment Exception" + e.getMessage());
        }

    }


    /**
     * The source is picked in order: cache file, then local URI, then server filename.
     * selected_pos and the caption are set right away, before any image arrives. Each Glide
     * listener returns true, so Glide does not set the bitmap itself; the listener sizes the view,
     * redraws the overlays from the bitmap's dimensions and sets the bitmap.
     */
    @Override
    public void onSelectImageItem(final MediaFile mobject, final int position) {
        // Image display
        image_template_edit.setVisibility(View.VISIBLE);
        clearAnnotation(imageArlay);
        if (mobject.getCacheFile() != null) {
            Glide.with(this).
                    load(mobject.getCacheFile()).
                    asBitmap().
                    listener(new RequestListener<Uri, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, Uri model, Target<Bitmap> target, boolean isFirstResource) {
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Uri model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            //Draw Annotations
                            if (mobject.getAnnotations() != null && mobject.getAnnotations().size() > 0) {
                                // Zero sizes stay in place only when Glide hands over no bitmap.
                                int bHeight = 0;
                                int bWidth = 0;
                                if (resource != null) {
                                    bHeight = resource.getHeight();
                                    bWidth = resource.getWidth();
                                }

                                clearAnnotation(imageArlay);
                                annotationId = 1;
                                for (Annotations inote : mobject.getAnnotations()) {
                                    annotationId = drawAnnotation(inote, bWidth, bHeight, 90, annotationId, imageArlay);
                                }
                            } else {
                                clearAnnotation(imageArlay);
                            }
                            imageArlay.setAspectHeightWidth(resource.getWidth(), resource.getHeight(), 90, 40);
                            imageArlay.setImageBitmap(resource);
                            return true;
                        }
                    }).
                    placeholder(getResources().getDrawable(R.drawable.place_holder_gallery_snap)).
                    into(imageArlay.getImageView());
        } else if (mobject.getLocalUri() != null) {
            Glide.with(this).
                    load(mobject.getLocalUri()).
                    asBitmap().
                    listener(new RequestListener<Uri, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, Uri model, Target<Bitmap> target, boolean isFirstResource) {
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Uri model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            //Draw Annotations
                            if (mobject.getAnnotations() != null && mobject.getAnnotations().size() > 0) {
                                int bHeight = 0;
                                int bWidth = 0;
                                if (resource != null) {
                                    bHeight = resource.getHeight();
                                    bWidth = resource.getWidth();
                                }

                                clearAnnotation(imageArlay);
                                annotationId = 1;
                                for (Annotations inote : mobject.getAnnotations()) {
                                    annotationId = drawAnnotation(inote, bWidth, bHeight, 90, annotationId, imageArlay);
                                }
                            } else {
                                clearAnnotation(imageArlay);
                            }
                            imageArlay.setAspectHeightWidth(resource.getWidth(), resource.getHeight(), 90, 40);
                            imageArlay.setImageBitmap(resource);
                            return true;
                        }
                    }).
                    placeholder(getResources().getDrawable(R.drawable.place_holder_gallery_snap)).
                    into(imageArlay.getImageView());
        } else if (mobject.getFilename() != null) {
            // Annotations for a server image are fetched once. The callback stores them on the
            // entry and calls this method again, and the non-null list then skips the fetch.
            if (mobject.getAnnotations() == null) {
                getAnnotations(mobject.getFilename(), new TemplateDetailActivity.GetAnnotattionListener() {
                    @Override
                    public void onFetchAnnotation(List<Annotations> annotations) {
                        // The list can change while the request is pending, so the position is
                        // checked before the stored entry is touched.
                        if (isValid(temp_image_list, position)) {
                            ArrayList<Annotations> annotationArr = new ArrayList<>();
                            annotationArr.addAll(annotations);
                            temp_image_list.get(position).setAnnotations(annotationArr);
                            onSelectImageItem(temp_image_list.get(position), position);
                        }
                    }

                    @Override
                    public void onNoAnnotation() {

                    }
                });
            }
            imageArlay.setSpinVisible(true);
            // Server images load from the global image base URL followed by the stored filename.
            String image_url = NetworkService.GLOBAL_IMAGE_URL + mobject.getFilename();
            Glide.with(this).
                    load(image_url).
                    asBitmap().
                    placeholder(getResources().getDrawable(R.drawable.place_holder_gallery_snap)).
                    listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            imageArlay.setSpinVisible(false);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // set to cache.
                            temp_image_list.get(position).setBitmap(resource);

                            String file_name = "cache_" + System.currentTimeMillis();
                            temp_image_list.get(position).saveBitmapToCache(TemplateImageAddActivity.this, file_name);


                            //Draw Annotations
                            if (mobject.getAnnotations() != null && mobject.getAnnotations().size() > 0) {
                                int bHeight = 0;
                                int bWidth = 0;
                                if (resource != null) {
                                    bHeight = resource.getHeight();
                                    bWidth = resource.getWidth();
                                }

                                clearAnnotation(imageArlay);
                                annotationId = 1;
                                for (Annotations inote : mobject.getAnnotations()) {
                                    annotationId = drawAnnotation(inote, bWidth, bHeight, 90,
                                            annotationId, imageArlay);
                                }
                            } else {
                                clearAnnotation(imageArlay);
                            }

                            imageArlay.setSpinVisible(false);
                            imageArlay.setAspectHeightWidth(resource.getWidth(), resource.getHeight(), 90, 40);
                            imageArlay.setImageBitmap(resource);
                            return true;
                        }
                    }).
                    into(imageArlay.getImageView());
        }
        // set the values to captions edit box
        selected_pos = position;
        defSetText(captionCedt, mobject.getCaption());

    }


    /**
     * Binds the bar views and wires Done and the back arrow. The back arrow empties the static
     * list and sets it to null, posts a TemplateScrollPositionEvent and stores tem_pos in
     * QsTemplatesFragment.questionPositionUser, then finishes with RESULT_CANCELED.
     */
    protected void setUpActionBar() {
        try {

            actionBarTopLlay = (LinearLayout) this.findViewById(R.id.action_bar_top_llay);
            bottomPanel = (RelativeLayout) this.findViewById(R.id.bottom_panel);

            leftLlay = (LinearLayout) this.findViewById(R.id.left_llay);
            backImv = (DeviceFitImageView) this.findViewById(R.id.back_imv);
            leftTxv = (DeviceFitTextView) this.findViewById(R.id.left_txv);

            titleTxv = (DeviceFitTextView) this.findViewById(R.id.title_txv);

            rightLlay = (LinearLayout) this.findViewById(R.id.right_llay);
            rightTxv = (DeviceFitTextView) this.findViewById(R.id.right_txv);
            rightImv = (DeviceFitImageView) this.findViewById(R.id.right_imv);


            leftTxv.setVisibility(View.GONE);
            backImv.setVisibility(View.VISIBLE);
            leftLlay.setVisibility(View.VISIBLE);
            titleTxv.setVisibility(View.VISIBLE);
            rightLlay.setVisibility(View.VISIBLE);
            rightTxv.setVisibility(View.VISIBLE);
            rightImv.setVisibility(View.GONE);
            actionBarTopLlay.setVisibility(View.VISIBLE);

            defSetText(titleTxv, getString(R.string.Add_Image));
            defSetText(rightTxv, getString(R.string.Done));

            rightLlay.setOnClickListener(rightClickListener);

            leftLlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        temp_image_list.clear();
                        // Later readers recreate the list: startGalleryMultiIntent and onCreate
                        // both build a new one when needed.
                        temp_image_list = null;
                        postEventOnMainThread(new TemplateScrollPositionEvent(tem_pos));
                        QsTemplatesFragment.questionPositionUser = tem_pos;
                        close(-1);
                    } catch (Exception exception) {
                        LogUtils.LOGD("jithish", "TIAA  setUpActionBar leftLlay exce  " + exception.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            LogUtils.LOGD("jithish", "TIAA  setUpActionBar exce  " + e.getMessage());
        }

    }

    /**
     * Checks the current permission state instead of grantResults. Code 124 with CAMERA granted
     * starts the native camera; code 123 with READ_EXTERNAL_STORAGE granted opens the system
     * picker under TEMPLATE_GALLERY.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == 124) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                dispatchTakePictureIntent();
            } else {
                Toast.makeText(this, R.string.Camera_permission_Denied, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 123) {

            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, Constants.TEMPLATE_GALLERY);
            } else {
                Toast.makeText(this, R.string.Gallery_permission_Denied, Toast.LENGTH_SHORT).show();
            }

        }

    }


    @Override
    public View.OnClickListener hangupClickListener() {
        return null;
    }

    @Override
    protected void onBackAlertFragment() {

    }

    @Override
    public void onError(String s) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isValid(actionBarTopLlay)) {
            actionBarTopLlay.setVisibility(View.VISIBLE);
        }
        // Attaches Done again after onPause removed it.
        rightLlay.setOnClickListener(rightClickListener);
    }

    @Override
    @Subscribe
    public void onNotifyEvent(final NotifyEvent event) {
    }

    /**
     * Index of the image being uploaded. The callback reads it, so the chain keeps one request in
     * flight at a time.
     */
    int imgIndex = 0;

    /**
     * The index argument is only a starting value: the loop rescans from 0 for the first entry not
     * yet uploaded. Example: with [uploaded, not, not], imgIndex becomes 1. When every entry is
     * uploaded it returns with uploadPending false and sends nothing.
     */
    private void imageUploadMultipart(int index) {
        imgIndex = index;
        uploadPending = false;
        for (int i = 0; i < temp_image_list.size(); i++) {
            if (i < temp_image_list.size() && !temp_image_list.get(i).isUploaded()) {
                imgIndex = i;
                uploadPending = true;
                break;
            }
        }

        if (!uploadPending) {
            return;
        }
        try {
            if (!isValid(temp_image_list, getString(R.string.images_not_selected))) {
                return;
            }
            if (!isValidSize(temp_image_list, imgIndex, getString(R.string.Error_please_check_images))) {
                return;
            }
            Map<String, Object> params = new HashMap<String, Object>();
            // Convert image capture path / upload to byte[]

            Bitmap competitionBitmap = null;
            if (temp_image_list.get(imgIndex).getCacheFile() != null) {
                competitionBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), temp_image_list.get(imgIndex).getCacheFile());
            } else if (temp_image_list.get(imgIndex).getLocalUri() != null) {
                competitionBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), temp_image_list.get(imgIndex).getLocalUri());
            }
            ByteArrayOutputStream baos_man = new ByteArrayOutputStream();
            // Encoded as JPEG at quality 100 before it is put in the "file" parameter.
            competitionBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos_man);
            byte[] data_file_man = baos_man.toByteArray();

            params.put("file", data_file_man);

            // Annotations are sent as a JSON array string under "annotations".
            if (temp_image_list.get(imgIndex).getAnnotations() != null) {
                String annotationsjson = new Gson().toJson(temp_image_list.get(imgIndex).getAnnotations().toArray(new
                        Annotations[temp_image_list.get(imgIndex).getAnnotations().size()]), Annotations[].class);
                params.put("annotations", annotationsjson);
            }


            params.put("format", "jpeg");
            // Produces a label such as " Uploading 2 of 3" for imgIndex 1 in a list of three.
            setLoading(" " + getString(R.string.Uploading) + " " + (imgIndex + 1) + " " + getString(R.string.of) + " " +
                    temp_image_list.size());
            showProgress();
            AjaxCallback<JSONObject> signAjaxCallback = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    hideProgress();
                    if (json == null) {
                        Toast.makeText(TemplateImageAddActivity.this, "Network interuppted, uploading failed1  ", Toast.LENGTH_SHORT).show();
                        LogUtils.LOGD("exception", " imageUploadMultipart web json null ");
                        // A 401 signs out the Google client if there is one, clears the sign-in
                        // flag and restarts MainActivity in a new, cleared task.
                        if (status.getCode() == 401)
                        {
                            ToastHandler.newInstance(getApplicationContext()).mustShowToast(" " +
                                    "Please " +
                                    "login again..");
                            if (Constants.googleSignInClienttemp != null) {
                                Constants.googleSignInClienttemp.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        LogUtils.LOGD("jaigish1", "mGoogleSignInClient.signOut() done");
                                    }
                                });
                            }
                            Constants.isgooglesignin = false;
                            Intent intent_manin = new Intent(getApplicationContext(), MainActivity.class);
                            intent_manin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent_manin.putExtra(Constants.ISDASHBOARD, false);
                            startActivity(intent_manin);
                        }
                    } else {
                        try {
                            String filename = null;
                            try {
                                filename = json.getString("filename");//get response file name
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The item is marked uploaded only when the response has a non-empty
                            // filename. Otherwise the chain stops with a toast, and Done retries it.
                            if (isValid(filename)) {
                                temp_image_list.get(imgIndex).filename = filename;
                                temp_image_list.get(imgIndex).setUploaded(true);
                            } else {
                                ToastHandler.newInstance(TemplateImageAddActivity.this).mustShowToast(getString(R.string.Network_interrupted_uploading_failed));
                                return;
                            }
                            // Example: three images, index 1 done: 3 > 2, so another call is made,
                            // and it finds index 2. After index 2, 3 > 3 is false, so close(0). If
                            // the holder data is invalid, neither step runs and the screen stays
                            // open.
                            if (isValid(temp_image_list) && isValid(TemplateDataHolder.getLinearData())) {
                                // Another call is made only while a later slot exists. It rescans
                                // from 0 for the first item not yet uploaded. After the last
                                // index, close(0) returns RESULT_OK.
                                if (temp_image_list.size() > (imgIndex + 1)) {
                                    int tempI = imgIndex + 1;
                                    imageUploadMultipart(tempI);
                                } else {
                                    close(0);
                                }
                            }
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            ToastHandler.newInstance(TemplateImageAddActivity.this).mustShowToast(getString(R.string.Network_interrupted_uploading_failed));
                            Log.w("QQQQQQQQQ errorjson  " + ex.getMessage());
                        }
                    }
                }
            };

            AQuery aq = new AQuery(this);
            // Fixed app credentials go in every request; the access token header is added only
            // when one is stored.
            signAjaxCallback.header("support-app-id", "appid");
            signAjaxCallback.header("support-app-key", "appkey");
            signAjaxCallback.header("enctype", "multipart/form-data");
            String token_request = PrefManager.getInstance(getApplicationContext()).getAccessToken();
            if (isValid(token_request)) {
                signAjaxCallback.header("AccessToken", token_request);
            }
            aq.ajax(NetworkService.GLOBALURL + "upload/file", params, JSONObject.class,
                    signAjaxCallback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the library image pickers. Only a single image is cropped: Android 8 and later
     * pass its query URI, older versions its original path. A larger selection is ignored.
     */
    @Override
    public void onImagesChosen(List<ChosenImage> images) {
        if (isValid(images)) {
            LogUtils.LOGD("multimage", "list size = " + images.size());
            if (images.size() <= 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// Oreo and above
                    String ex = images.get(0).getQueryUri();
                    toCropImagePath = images.get(0).getQueryUri();
                    showCrop = CropDialogFragment.showCropDialog(this, Uri.parse(ex), this);

                } else {
                    String ex = images.get(0).getOriginalPath();
                    toCropImagePath = images.get(0).getOriginalPath();
                    showCrop = CropDialogFragment.showCropDialog(this, ex, this);
                }

            }

        }
    }

    /**
     * The constructor runs on the caller's thread and shows progress. doInBackground appends one
     * MediaFile per picked path, with a file URI and a cached copy. It returns the last entry, or
     * null after an exception, and entries added before the failure stay in the list.
     */
    class ProcessImages extends AsyncTask {
        private final ArrayList<Image> list;
        private final Context context;


        public ProcessImages(Context context, ArrayList<Image> list) {
            this.context = context;
            this.list = list;
            setLoading();
            showProgress();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            if (!isValid(temp_image_list)) {
                temp_image_list = new ArrayList<>();
            }
            MediaFile mediaFile = null;
            try {
                for (int i = 0; i < list.size(); i++) {
                    mediaFile = new MediaFile(null, "");
                    File mediaFileTemp = new File(list.get(i).path);
                    mediaFile.setLocalUri(Uri.fromFile(mediaFileTemp));
                    mediaFile.saveBitmapToCache(TemplateImageAddActivity.this, mediaFileTemp.getName());
                    temp_image_list.add(mediaFile);
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return mediaFile;
        }

        @Override
        protected void onPostExecute(final Object result) {
            // After a fixed 3000 ms delay, progress is hidden and the last entry in the list is
            // shown, or an error toast appears.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            if (result != null) {
                                MediaFile mediaFile = (MediaFile) result;
                                setSelectImageAdapter();
                                onSelectImageItem(mediaFile, temp_image_list.size() - 1);
                            } else {
                                Toast.makeText(TemplateImageAddActivity.this, "Sorry, image pick error",
                                        Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                }
            }, 3000);
        }
    }

    /**
     * Non-empty selections from the album picker are handed to ProcessImages on a background
     * thread.
     */
    public void onMultiImagesSelected(ArrayList<Image> images) {
        if (isValid(images)) {
            LogUtils.LOGD("multiimage", "onMultiImagesSelected list size = " + images.size());
            if (images.size() > 0) {
                new ProcessImages(TemplateImageAddActivity.this, images).execute();

            } else {


                Uri mediaFile = FileProvider.getUriForFile(this,
                        "com.milerex.fluidguy.file_provider", new File(images.get(0).path));
                toCropImagePath = images.get(0).path;
                showCrop = CropDialogFragment.showCropDialog(TemplateImageAddActivity.this, mediaFile, this);
            }
        }
    }

    /**
     * Caps the picker at the remaining slots. Example: 12 images give a limit of 3, and 15 or more
     * give 0.
     */
    private void startGalleryMultiIntent() {
        if (temp_image_list == null) {
            temp_image_list = new ArrayList<>();
        }
        if (Utility.checkPermission(this, "gallery")) {
            Intent intent = new Intent(this, AlbumSelectActivity.class);
            int galleryLimit = temp_image_list.size() >= 15 ? 0 : (15 - temp_image_list.size());
            intent.putExtra("limit", galleryLimit);
            startActivityForResult(intent, 2000);
        }
    }

    CameraImagePicker cameraPicker;
    ImagePicker galleryImagePicker;
    /**
     * Output path returned by the camera picker; saved in state and passed to reinitialize after
     * recreation.
     */
    String pickerPath;

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Results come back through onImagesChosen, the callback set in onCreate. Multiple selection
     * is allowed, images are limited to 500 by 500, and the request id is 1234.
     */
    public void pickImageGallery() {

        galleryImagePicker.setDebugglable(true);
        galleryImagePicker.allowMultiple();

        galleryImagePicker.setRequestId(1234);
        galleryImagePicker.ensureMaxSize(500, 500);

        galleryImagePicker.shouldGenerateMetadata(true);
        galleryImagePicker.shouldGenerateThumbnails(true);
        galleryImagePicker.pickImage();
    }


    /**
     * The returned path is kept so onSaveInstanceState can preserve it; the picked image reaches
     * onImagesChosen.
     */
    private void pickImageCamera() {
        cameraPicker.setDebugglable(true);
        cameraPicker.setCacheLocation(200);
        cameraPicker.shouldGenerateMetadata(true);
        cameraPicker.shouldGenerateThumbnails(true);
        pickerPath = cameraPicker.pickImage();
    }


    /**
     * Otto subscriber: rebuilds the strip and shows the posted MediaFile at the current
     * selected_pos.
     */
    @Subscribe
    public void onImageCached(MediaFile event) {
        setSelectImageAdapter();
        onSelectImageItem(event, selected_pos);
    }

    /**
     * Callback pair: onFetchAnnotation gets a fetched or cached list, and onNoAnnotation means the
     * response had no results. getAnnotations uses TemplateDetailActivity's interface of the same
     * name.
     */
    public interface GetAnnotattionListener {
        void onFetchAnnotation(List<Annotations> annotations);

        void onNoAnnotation();
    }
}
