/*
 * Runs a full-screen camera screen on the legacy android.hardware.Camera API and routes captured,
 * picked or scanned media into follow-up screens. The SurfaceHolder callbacks own the camera
 * lifetime: surfaceCreated opens and previews it, surfaceChanged restarts the preview, and
 * stopCamera, releaseCamera and onPause tear it down. A capture tap autofocuses and takes a
 * picture. The picture bytes are written to a temp file and handed to CropDialogFragment, and
 * cameraMode picks where the cropped bitmap goes. Gallery, video and QR flows start activities
 * through the host activity, and onActivityResult turns their results into crop, playback or
 * preview screens. Much of the state for later screens is passed through static fields on
 * Constants and other fragments, not through arguments.
 */
package com.milerex.fluidguy.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.activity.CameraActivity;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.ImageChoosenEvent;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.interfaces.TemplateCreateImageListener;
import com.milerex.fluidguy.model.Company;
import com.milerex.fluidguy.model.MediaFile;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.videoutils.VideoPlaybackFragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.integration.android.IntentIntegrator;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class CameraFragment extends BaseFragment implements SurfaceHolder.Callback {
    public static final int ACTIVITY_REQUEST_CODE = 10;
    private static final String TAG = CameraFragment.class.getSimpleName();
    /**
     * Passed to requestPermissions in requestSend when the storage read permission is missing.
     */
    public static final int PERMISSION_REQUEST_CODE = 11;
    /**
     * READ_EXTERNAL_STORAGE on API 16 and later, null below. requestSend skips the permission
     * check entirely when this is null.
     */
    private static final String PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? Manifest.permission.READ_EXTERNAL_STORAGE : null;
    /**
     * onActivityResult matches this code only together with RESULT_OK and a "video_url" extra,
     * then converts that video to bytes for the preview.
     */
    private static final int REQUEST_CODE_VIDEO_QUESTION = 9021;
    /**
     * Set in onCreateView and initCamera, and set to null by stopCamera after this fragment is
     * removed as its callback. surfaceChanged reads it, so it must be re-registered through
     * initCamera before the surface can drive the camera again.
     */
    private SurfaceHolder mCamHolder;
    /**
     * Opened in surfaceCreated and in the camera-switch handler, and set to null by stopCamera and
     * releaseCamera. Handlers that use it check for null or isValid first.
     */
    private Camera mCam;
    private SurfaceView mCamSV;
    DeviceFitImageView flash_imv;
    private DeviceFitImageView capture_dimv;
    private DeviceFitImageView closecam_imv;
    private DeviceFitTextView textDtxv, captureDtxv, videoDtxv, galleryDtxv,photovideo_tab_txv,scan_tab_txv,text_file_tab_txv,template_tab_txv;
    DeviceFitImageView camera_change_imv;
    private DeviceFitImageView photovideo_tab_imv,scan_tab_imv,text_file_tab_imv,template_tab_imv;
    LinearLayout photovideo_tab_llay,scan_tab_llay,text_file_tab_llay,template_tab_llay;
    TextView button_photo, button_video, button_gallery, tvimagescan,tvQRorBarcode;

    LinearLayout photovideogallery_ll, imageqrbarcode_ll;
    /**
     * Cached parameters, read in surfaceCreated and reused by zoomSetUp and turnOnFlash.
     * turnOffFlash refreshes them from the open camera.
     */
    private Camera.Parameters camParams;
    /**
     * Filled by flashSetUp from the device feature flag, not from the current camera. The flash
     * button toasts instead of toggling when this is false.
     */
    private boolean hasFlash;
    /**
     * Tracks the flash state together with flash_imv's selected state. turnOnFlash and
     * turnOffFlash only act when this says the opposite of what they set.
     */
    private boolean isFlashOn;
    SeekBar zoom_sbar;
    /**
     * Read when a crop succeeds, not when the picture is taken. SCAN sends the bitmap to the
     * product-list screen, PHOTO sends it to annotation, and QR or any other value does nothing.
     */
    private MODE cameraMode;
    SurfaceView surfaceView;
    Camera.ShutterCallback shutterCallback;
    Camera.PictureCallback rawCallback;
    Camera.PictureCallback jpegCallback;
    /**
     * True only after surfaceCreated has started the preview, and false again from
     * surfaceDestroyed. Both tap-to-focus and capture return early while it is false.
     */
    private boolean canFocus = false;
    ImageView imageView_test;
    /**
     * Taken from the "action" argument in onCreate. onResume enters scan mode when it equals 1 and
     * otherwise hides the scan tab.
     */
    private int actionCommand = -1;
    public static final int REQUEST_VIDEO_CAPTURE = 8;
    /**
     * Static, so the value outlives this fragment. scanAction sets it to true and the photo tab
     * sets it to false.
     */
    public static boolean isphotoscan = false;
    /**
     * Releases the camera before requestSend. requestSend either asks for the storage permission
     * or opens the video picker with request code 4.
     */
    public View.OnClickListener videogallerylistner = new View.OnClickListener() {
        public void onClick(View câmera) {
            stopCamera();
            hideStatus();
            requestSend();
        }
    };
    /**
     * Only hides the status and releases the camera. No picker or recorder is started from here.
     */
    public View.OnClickListener takevideolistner = new View.OnClickListener() {
        public void onClick(View câmera) {
            hideStatus();
            stopCamera();
        }
    };

    /**
     * Capture modes. PHOTO and SCAN change where a cropped camera image goes; QR is set when the
     * barcode scanner is launched.
     */
    enum MODE {
        PHOTO, VIDEO, PHOTO_GALLERY, VIDEO_GALLERY,SCAN,QR
    }

    /**
     * Either 0 or 1. It is toggled by the switch button and read by setCameraDisplayOrientation
     * and turnOnFlash, which only acts when it is 0.
     */
    int currentCameraId = 0;
    /**
     * Set by onPause when the screen was off. The next onResume then pops this screen, shows a
     * fresh CameraFragment if the camera permission check passes, and clears the flag.
     */
    boolean isScreencamerarefresh = false;

    /**
     * Builds the screen in a fixed order: the picture callback first, then view lookups, surface
     * registration, default tab styles, tab visibility from the company menu, and then setViews,
     * initCamera, flashSetUp and zoomSetUp. zoomSetUp usually runs before the surface exists, so
     * mCam is still null and the zoom bar starts disabled. surfaceCreated calls zoomSetUp again
     * once the camera is open.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((HomeActivity) getActivity()).hideActionBar();
        ((HomeActivity) getActivity()).hideKeyboard();
        // Used as the third argument of takePicture, which is the JPEG slot, so the bytes here are
        // the compressed picture. They are stored in Constants.question_image_data, written to the
        // "photo_question_image_temp" file, and that file's URI opens the crop dialog with "from"
        // set to "camera".
        rawCallback = new Camera.PictureCallback() {

            public void onPictureTaken(byte[] câmera_image_data, Camera camera) {
                Bundle bundle = new Bundle();
                bundle.putString("from", "camera");
                Constants.question_image_data = câmera_image_data;
                File mediaFile = Utility.getTempFile(getActivity(), "photo_question_image_temp");


                // If the temp file cannot be created or written, no crop dialog is shown. The
                // bytes still stay in Constants.question_image_data.
                if (mediaFile != null && Utility.writeBytesToFile(câmera_image_data, mediaFile)) {
                    Uri path = Uri.fromFile(mediaFile);

                    if (path != null) {
                        CropDialogFragment mCropDialogFragment = CropDialogFragment.newInstance(path, new TemplateCreateImageListener() {

                            @Override
                            public void onCropSuccess(Bitmap contentImage) {
                                // cameraMode is read when the crop finishes. A switch from the
                                // scan tab to the photo tab in between therefore sends the bitmap
                                // to annotation, not to the product list.
                                if (cameraMode == MODE.SCAN) {
                                    Constants.scanned_image=contentImage;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("FormatName", "imagescan");
                                    showFragmentHomeActivity(new ScanProdcutlistFragment(), bundle);
                                }else if (cameraMode == MODE.PHOTO) {
                                    Constants.question_image=contentImage;
                                    showFragmentHomeActivity(new AnnotateFragment());
                                }
                            }


                            // A cancelled crop changes nothing here, and the captured bytes stay
                            // in Constants.question_image_data.
                            @Override
                            public void onCropCancel() {

                            }


                            @Override
                            public void onDeleteImageItem(MediaFile file, int position) {

                            }


                            @Override
                            public void onSelectImageItem(MediaFile file, int position) {

                            }

                        });
                        showFragmentHomeActivity(mCropDialogFragment, bundle);
                    }

                }
            }
        };
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        flash_imv = (DeviceFitImageView) view.findViewById(R.id.flash_imv);
        zoom_sbar = (SeekBar) view.findViewById(R.id.zoom_sbar);
        camera_change_imv = (DeviceFitImageView) view.findViewById(R.id.camera_change_imv);
        button_photo = (TextView) view.findViewById(R.id.tvinbox);
        button_video = (TextView) view.findViewById(R.id.tvoutbox);
        button_gallery = (TextView) view.findViewById(R.id.tvoutbox1);

        photovideo_tab_llay = (LinearLayout)view.findViewById(R.id.photovideo_tab_llay);
        scan_tab_llay = (LinearLayout)view.findViewById(R.id.scan_tab_llay);
        text_file_tab_llay = (LinearLayout)view.findViewById(R.id.text_file_tab_llay);
        template_tab_llay = (LinearLayout)view.findViewById(R.id.template_tab_llay);

        photovideo_tab_imv = (DeviceFitImageView) view.findViewById(R.id.photovideo_tab_imv);
        scan_tab_imv = (DeviceFitImageView) view.findViewById(R.id.scan_tab_imv);
        text_file_tab_imv = (DeviceFitImageView) view.findViewById(R.id.text_file_tab_imv);
        template_tab_imv = (DeviceFitImageView) view.findViewById(R.id.template_tab_imv);

        photovideo_tab_txv = (DeviceFitTextView) view.findViewById(R.id.photovideo_tab_txv);
        scan_tab_txv = (DeviceFitTextView) view.findViewById(R.id.scan_tab_txv);
        text_file_tab_txv = (DeviceFitTextView) view.findViewById(R.id.text_file_tab_txv);
        template_tab_txv = (DeviceFitTextView) view.findViewById(R.id.template_tab_txv);

        tvimagescan = (TextView) view.findViewById(R.id.tvimagescan);
        tvQRorBarcode = (TextView) view.findViewById(R.id.tvQRorBarcode);
        photovideogallery_ll = (LinearLayout) view.findViewById(R.id.photovideogallery_ll);
        imageqrbarcode_ll = (LinearLayout) view.findViewById(R.id.imageqrbarcode_ll);
        closecam_imv = (DeviceFitImageView) view.findViewById(R.id.closecam_imv);
        surfaceView = (SurfaceView) view.findViewById(R.id.surface_camera);
        // The surface type call only matters on very old platform versions; from API 11 the system
        // sets the type itself.
        mCamHolder = surfaceView.getHolder();
        mCamHolder.addCallback(this);
        mCamHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Default selection: the photo button gets the filled background with grey text, while the
        // video and gallery buttons get white text. onResume and the photo tab restore the same
        // look.
        button_photo.setBackground(getResources().getDrawable(R.drawable.createqs_background));
        button_video.setBackground(getResources().getDrawable(R.drawable.video_background_white));
        button_gallery.setBackground(getResources().getDrawable(R.drawable.gallery_background_trans));
        button_photo.setTextColor(getResources().getColor(R.color.grey));
        button_video.setTextColor(getResources().getColor(R.color.md_white_1000));
        button_gallery.setTextColor(getResources().getColor(R.color.md_white_1000));

        // Inside the scan sub-bar, image scan starts selected and QR/barcode unselected.
        tvimagescan.setBackground(getResources().getDrawable(R.drawable.createqs_background));
        tvQRorBarcode.setBackground(getResources().getDrawable(R.drawable.gallery_background_trans));
        tvimagescan.setTextColor(getResources().getColor(R.color.grey));
        tvQRorBarcode.setTextColor(getResources().getColor(R.color.md_white_1000));

        // The photo/video tab starts highlighted with the "on" icon and blue text; the other three
        // tabs use "off" icons and white text.
        photovideo_tab_imv.setImageDrawable(getResources().getDrawable(R.drawable.photo_on));
        scan_tab_imv.setImageDrawable(getResources().getDrawable(R.drawable.scan_off));
        text_file_tab_imv.setImageDrawable(getResources().getDrawable(R.drawable.text_off));
        template_tab_imv.setImageDrawable(getResources().getDrawable(R.drawable.template_off));

        photovideo_tab_txv.setTextColor(getResources().getColor(R.color.fluidblue));
        scan_tab_txv.setTextColor(getResources().getColor(R.color.md_white_1000));
        text_file_tab_txv.setTextColor(getResources().getColor(R.color.md_white_1000));
        template_tab_txv.setTextColor(getResources().getColor(R.color.md_white_1000));
        zoom_sbar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.fluidblue), PorterDuff.Mode.SRC_IN);
        zoom_sbar.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        // Tab visibility comes from the first entry of the company's result list, so that list
        // needs at least one entry. Photo, scan and text tabs are shown only when the question
        // menu contains "photo", "scan" or "text" respectively.
        if (NetworkService.company != null && isValid(NetworkService.company)) {
            Company company = NetworkService.company;
            if (isValid(company.getResultsList().get(0).getQuestionMenu())) {
                if (company.getResultsList().get(0).getQuestionMenu().contains("photo")) {
                    photovideo_tab_llay.setVisibility(View.VISIBLE);
                } else {
                    photovideo_tab_llay.setVisibility(View.GONE);
                }
                if (company.getResultsList().get(0).getQuestionMenu().contains("scan")) {
                    scan_tab_llay.setVisibility(View.VISIBLE);
                } else {
                    scan_tab_llay.setVisibility(View.GONE);
                }
                if (company.getResultsList().get(0).getQuestionMenu().contains("text")) {
                    text_file_tab_llay.setVisibility(View.VISIBLE);
                } else {
                    text_file_tab_llay.setVisibility(View.GONE);
                }
            } else {
                // Without a valid question menu, only the template and scan tabs are hidden. The
                // photo and text tabs keep the visibility the layout gives them.
                template_tab_llay.setVisibility(View.GONE);
                scan_tab_llay.setVisibility(View.GONE);
            }
            // The template tab is hidden whenever a valid company is present, whatever its menu
            // contains.
            template_tab_llay.setVisibility(View.GONE);
        }
        // setViews sets cameraMode to PHOTO and binds the capture button. flashSetUp hides the
        // flash button on devices without a flash feature.
        setViews(view);
        initCamera(view);
        setUpActionBar(view);
        flashSetUp();
        zoomSetUp();
        ((HomeActivity) getActivity()).hideTabBar();
        // Every exit below (the text tab, template tab, close button and screen-off refresh)
        // clears this flag again before leaving.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        flash_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the device has no flash this only toasts; otherwise it toggles between
                // turnOnFlash and turnOffFlash using isFlashOn.
                if (!hasFlash) {
                    ToastHandler.newInstance(getContext()).mustShowToast("Sorry, your device doesn't support flash_imv light! ");
                } else {
                    if (isFlashOn) {
                        turnOffFlash();
                    } else {
                        turnOnFlash();
                    }
                }
            }
        });

        camera_change_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs at least two cameras and toggles only between ids 0 and 1.
                if (Camera.getNumberOfCameras() < 2) {
                    return;
                }
                // release the old câmera instance
                mCam.stopPreview();
                mCam.release();
                // The flash button is disabled on id 1 because turnOnFlash only acts when
                // currentCameraId is 0. Flash state is reset because the newly opened camera
                // starts without torch mode.
                if (currentCameraId == 0) {
                    currentCameraId = 1;
                    flash_imv.setEnabled(false);
                } else {
                    currentCameraId = 0;
                    flash_imv.setEnabled(true);
                }
                flash_imv.setSelected(false);
                isFlashOn = false;
                mCam = Camera.open(currentCameraId);

                // The new camera's facing and mounting angle can differ, so the preview rotation
                // is recomputed before the preview is attached and started.
                setCameraDisplayOrientation(currentCameraId, mCam);
                try {
                    mCam.setPreviewDisplay(mCamHolder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mCam.startPreview();
            }
        });

        // Restyles the three buttons back to the photo selection. cameraMode and the camera itself
        // are left untouched.
        button_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button_photo.setBackground(getResources().getDrawable(R.drawable.createqs_background));
                button_video.setBackground(getResources().getDrawable(R.drawable.video_background_white));
                button_gallery.setBackground(getResources().getDrawable(R.drawable.gallery_background_trans));
                button_photo.setTextColor(getResources().getColor(R.color.grey));
                button_video.setTextColor(getResources().getColor(R.color.md_white_1000));
                button_gallery.setTextColor(getResources().getColor(R.color.md_white_1000));

            }
        });

        // Marks video as selected, clears any earlier video draft in the static fields, and starts
        // CameraActivity with "videoQuestion" set to true. The activity is started from the host
        // activity with REQUEST_CODE_VIDEO_QUESTION; onActivityResult handles that code.
        button_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button_photo.setBackground(getResources().getDrawable(R.drawable.photo_background_trans));
                button_video.setBackground(getResources().getDrawable(R.drawable.video_background_whitebg));
                button_gallery.setBackground(getResources().getDrawable(R.drawable.gallery_background_trans));
                button_photo.setTextColor(getResources().getColor(R.color.md_white_1000));
                button_video.setTextColor(getResources().getColor(R.color.grey));
                button_gallery.setTextColor(getResources().getColor(R.color.md_white_1000));

                videoDtxv.setTextColor(getResources().getColor(R.color.fluid_yellow));
                textDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
                captureDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
                galleryDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
                // These resets make sure a stale path, URL or byte array from an earlier video
                // question is not carried into the new recording.
                CreateQsTextFragment.islocationNeeds = true;
                Constants.question_video_filepath = null;
                Constants.isvideoQsDraft = false;
                Constants.question_video_data = null;
                Constants.question_video_url = null;
                Constants.isimagevideomessage = false;
                CreateQsTextFragment.isTemplate = false;
                Constants.totalrecommendation = 0;
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("videoQuestion", true);
                getActivity().startActivityForResult(intent,
                        REQUEST_CODE_VIDEO_QUESTION);
            }
        });

        // Earlier capture bytes are dropped before setGalleryAlert runs, and the template,
        // location and video flags are set for a plain photo question.
        button_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button_photo.setBackground(getResources().getDrawable(R.drawable.photo_background_trans));
                button_video.setBackground(getResources().getDrawable(R.drawable.video_background_white));
                button_gallery.setBackground(getResources().getDrawable(R.drawable.gallery_backgroundfull));
                button_photo.setTextColor(getResources().getColor(R.color.md_white_1000));
                button_video.setTextColor(getResources().getColor(R.color.md_white_1000));
                button_gallery.setTextColor(getResources().getColor(R.color.grey));
                Constants.question_image_data = null;

                setGalleryAlert();
                CreateQsTextFragment.isTemplate = false;
                CreateQsTextFragment.islocationNeeds = true;
                QsAddInformationFragment.isVideoFragment = false;
                Constants.totalrecommendation = 0;
            }
        });

        // Reselects image scan inside the scan sub-bar and clears isAskQuesUsingScannedProd.
        // cameraMode is not changed here.
        tvimagescan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.isAskQuesUsingScannedProd=false;
                tvimagescan.setBackground(getResources().getDrawable(R.drawable.createqs_background));
                tvQRorBarcode.setBackground(getResources().getDrawable(R.drawable.gallery_background_trans));
                tvimagescan.setTextColor(getResources().getColor(R.color.grey));
                tvQRorBarcode.setTextColor(getResources().getColor(R.color.md_white_1000));
                QsAddInformationFragment.isVideoFragment = false;
            }
        });

        // Starts the ZXing scanner through IntentIntegrator with a prompt and locked orientation.
        // cameraMode becomes QR, so a later crop result does not navigate.
        tvQRorBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvimagescan.setBackground(getResources().getDrawable(R.drawable.photo_background_trans));
                tvQRorBarcode.setBackground(getResources().getDrawable(R.drawable.gallery_backgroundfull));
                tvimagescan.setTextColor(getResources().getColor(R.color.md_white_1000));
                tvQRorBarcode.setTextColor(getResources().getColor(R.color.grey));
                IntentIntegrator scanIntegrator = new IntentIntegrator(getActivity());
                scanIntegrator.setPrompt(getResources().getString(R.string.scan_barcode_qrcode));
                scanIntegrator.setOrientationLocked(true);
                scanIntegrator.initiateScan();
                cameraMode = MODE.QR;
                QsAddInformationFragment.isVideoFragment = false;
            }
        });

        // Restores the photo tab: the photo/video/gallery bar is shown and the scan bar hidden.
        // cameraMode becomes PHOTO and isAskQuesUsingScannedProd becomes true.
        photovideo_tab_llay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photovideo_tab_imv.setImageDrawable(getResources().getDrawable(R.drawable.photo_on));
                scan_tab_imv.setImageDrawable(getResources().getDrawable(R.drawable.scan_off));
                text_file_tab_imv.setImageDrawable(getResources().getDrawable(R.drawable.text_off));
                template_tab_imv.setImageDrawable(getResources().getDrawable(R.drawable.template_off));
                photovideo_tab_txv.setTextColor(getResources().getColor(R.color.fluidblue));
                scan_tab_txv.setTextColor(getResources().getColor(R.color.md_white_1000));
                text_file_tab_txv.setTextColor(getResources().getColor(R.color.md_white_1000));
                template_tab_txv.setTextColor(getResources().getColor(R.color.md_white_1000));
                button_photo.setBackground(getResources().getDrawable(R.drawable.createqs_background));
                button_video.setBackground(getResources().getDrawable(R.drawable.video_background_white));
                button_gallery.setBackground(getResources().getDrawable(R.drawable.gallery_background_trans));
                button_photo.setTextColor(getResources().getColor(R.color.grey));
                button_video.setTextColor(getResources().getColor(R.color.md_white_1000));
                button_gallery.setTextColor(getResources().getColor(R.color.md_white_1000));
                photovideogallery_ll.setVisibility(View.VISIBLE);
                imageqrbarcode_ll.setVisibility(View.GONE);
                isphotoscan=false;
                Constants.isAskQuesUsingScannedProd=true;
                cameraMode = MODE.PHOTO;
            }
        });

        // Uses scanAction, which onResume also calls when the screen was opened with action 1.
        scan_tab_llay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanAction();
            }
        });

        // Highlights the text tab, clears full-screen mode and the video flag, then hands a new
        // CreateQsTextFragment to showFragmentHomeActivity.
        text_file_tab_llay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photovideo_tab_imv.setImageDrawable(getResources().getDrawable(R.drawable.photo_off));
                scan_tab_imv.setImageDrawable(getResources().getDrawable(R.drawable.scan_off));
                text_file_tab_imv.setImageDrawable(getResources().getDrawable(R.drawable.text_on));
                template_tab_imv.setImageDrawable(getResources().getDrawable(R.drawable.template_off));
                photovideo_tab_txv.setTextColor(getResources().getColor(R.color.md_white_1000));
                scan_tab_txv.setTextColor(getResources().getColor(R.color.md_white_1000));
                text_file_tab_txv.setTextColor(getResources().getColor(R.color.fluidblue));
                template_tab_txv.setTextColor(getResources().getColor(R.color.md_white_1000));
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                QsAddInformationFragment.isVideoFragment = false;
                showFragmentHomeActivity(new CreateQsTextFragment());
            }
        });

        // Starts a template question from an empty draft: every static draft field below is
        // cleared and isTemplate is set before QsAddCategoryFragment is shown.
        template_tab_llay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photovideo_tab_imv.setImageDrawable(getResources().getDrawable(R.drawable.photo_off));
                scan_tab_imv.setImageDrawable(getResources().getDrawable(R.drawable.scan_off));
                text_file_tab_imv.setImageDrawable(getResources().getDrawable(R.drawable.text_off));
                template_tab_imv.setImageDrawable(getResources().getDrawable(R.drawable.template_on));
                photovideo_tab_txv.setTextColor(getResources().getColor(R.color.md_white_1000));
                scan_tab_txv.setTextColor(getResources().getColor(R.color.md_white_1000));
                text_file_tab_txv.setTextColor(getResources().getColor(R.color.md_white_1000));
                template_tab_txv.setTextColor(getResources().getColor(R.color.fluidblue));
                CreateQsTextFragment.islocationNeeds = true;
                CreateQsTextFragment.isTemplate = true;
                Constants.question_title = null;
                Constants.annotedlist = null;
                Constants.question_video_data = null;
                Constants.question_image = null;
                Constants.question_origin_image = null;
                Constants.question_image_data = null;
                Constants.categorylist = null;
                Constants.categoryGrouplist = null;
                Constants.selectall_flag = false;
                Constants.sharedlist = null;
                Constants.assign_user_id = null;
                Constants.totalrecommendation = 0;
                QsAddInformationFragment.isVideoFragment = false;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                showFragmentHomeActivity(new QsAddCategoryFragment());
                ((HomeActivity) getActivity()).hideKeyboard();
            }
        });

        // A scanned product id is cleared only when one is set. Full-screen mode is then cleared
        // and HomeActivity is started with a plain intent.
        closecam_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValid(Constants.scannedproduct_id)) {
                    Constants.scannedproduct_id = "";
                }
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                Intent intent = new Intent(getContext(), HomeActivity.class);
                startActivity(intent);
            }
        });

        // Tap to focus needs an open camera and a live surface. autoFocus gets no callback, so the
        // result is not used.
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid(mCam)) {
                    if (!canFocus) return;
                    mCam.autoFocus(null);
                }
            }
        });

        return view;
    }


    /**
     * Creates a new bitmap sized to the rotated bounds; for example, a 400x300 source rotated by
     * 90 gives 300x400. Filtering is on, and the caller keeps ownership of src, which is not
     * recycled here.
     */
    public static Bitmap rotate(Bitmap src, int degrees) {
        // create new matrix object
        int width = src.getWidth();
        int height = src.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        // create a new bitmap from the original using the matrix to transform the result
        src = Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
        return src;
    }


    /**
     * Three request codes are handled: 3 for a picked image, 4 for a picked video (the code
     * startGalleryVideoIntent uses), and REQUEST_CODE_VIDEO_QUESTION. Any other code, or a missing
     * data URI for 3 and 4, does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && data != null && data.getData() != null) {
            Uri selectedImage = data.getData();
            Bitmap bm = null;

            try {
                // Loads the full-size image. The MediaStore orientation in degrees then decides
                // whether it is rotated; for example, 90 turns a 4000x3000 bitmap into 3000x4000.
                bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImage);
                if (getOrientation(getActivity(), selectedImage) != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(getOrientation(getActivity(), selectedImage));
                    Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                    // createBitmap can return the same instance, and recycling it then would
                    // destroy the bitmap being kept. The old one is only recycled when a new
                    // object came back.
                    if (rotated != bm) {
                        bm.recycle();
                    }
                    bm = rotated;
                }
                // Quality is ignored for PNG, which is lossless. The bytes feed both
                // Constants.question_image_data and the same temp-file name the camera path uses.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] imageInByte = stream.toByteArray();
                Bundle bundle = new Bundle();
                bundle.putString("from", "gallery");
                Constants.question_image_data = imageInByte;
                File mediaFile = Utility.getTempFile(getActivity(), "photo_question_image_temp");
                if (mediaFile != null && Utility.writeBytesToFile(imageInByte, mediaFile)) {
                    Uri path = Uri.fromFile(mediaFile);

                    if (path != null) {
                        CropDialogFragment mCropDialogFragment = CropDialogFragment.newInstance(path, new TemplateCreateImageListener() {

                            // A crop of a gallery image always goes to annotation, whatever
                            // cameraMode holds.
                            @Override
                            public void onCropSuccess(Bitmap contentImage) {
                                Constants.question_image = contentImage;
                                showFragmentHomeActivity(new AnnotateFragment());
                            }


                            @Override
                            public void onCropCancel() {

                            }


                            @Override
                            public void onDeleteImageItem(MediaFile file, int position) {

                            }


                            @Override
                            public void onSelectImageItem(MediaFile file, int position) {

                            }

                        });
                        showFragmentHomeActivity(mCropDialogFragment, bundle);
                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (requestCode == 4 && data != null && data.getData() != null) {
            // A null path, from a missing cursor, row or DATA column, skips playback.
            String path = getPathFromVideoData(data, getContext());
            if (path != null) {
                Bundle bundle = new Bundle();
                bundle.putString(
                        VideoPlaybackFragment.FileNameArg, path);
                showFragmentHomeActivity(new VideoPlaybackFragment(), bundle);
            }
        } else if (requestCode == REQUEST_CODE_VIDEO_QUESTION && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("video_url")) {
            // The file is read into memory on a background thread by ConvertToBytes, whose
            // onPostExecute then opens the video preview.
            String mPath = data.getStringExtra("video_url");
            Log.d(TAG, "video_url = " + mPath);
            ConvertToBytes mConvertToBytes = new ConvertToBytes(getContext(), mPath);
            mConvertToBytes.execute();
        }
    }

    /**
     * Switches the UI to the scan tab with image scan preselected and sets cameraMode to SCAN. The
     * next cropped camera picture therefore goes to ScanProdcutlistFragment with "FormatName" set
     * to "imagescan".
     */
    private void scanAction() {
        photovideo_tab_imv.setImageDrawable(getResources().getDrawable(R.drawable.photo_off));
        scan_tab_imv.setImageDrawable(getResources().getDrawable(R.drawable.scan_on));
        text_file_tab_imv.setImageDrawable(getResources().getDrawable(R.drawable.text_off));
        template_tab_imv.setImageDrawable(getResources().getDrawable(R.drawable.template_off));
        photovideo_tab_txv.setTextColor(getResources().getColor(R.color.md_white_1000));
        scan_tab_txv.setTextColor(getResources().getColor(R.color.fluidblue));
        text_file_tab_txv.setTextColor(getResources().getColor(R.color.md_white_1000));
        template_tab_txv.setTextColor(getResources().getColor(R.color.md_white_1000));

        photovideogallery_ll.setVisibility(View.GONE);
        imageqrbarcode_ll.setVisibility(View.VISIBLE);
        tvimagescan.setBackground(getResources().getDrawable(R.drawable.createqs_background));
        tvQRorBarcode.setBackground(getResources().getDrawable(R.drawable.gallery_background_trans));
        tvimagescan.setTextColor(getResources().getColor(R.color.grey));
        tvQRorBarcode.setTextColor(getResources().getColor(R.color.md_white_1000));
        isphotoscan=true;
        Constants.isAskQuesUsingScannedProd=false;
        QsAddInformationFragment.isVideoFragment = false;
        cameraMode = MODE.SCAN;
    }

    /**
     * Binds the bottom text buttons and the capture button, marks "capture" in yellow, and ends by
     * setting cameraMode to PHOTO. onCreateView calls it before any capture can happen.
     */
    private void setViews(View view) {

        capture_dimv = (DeviceFitImageView) view.findViewById(R.id.capture_dimv);
        textDtxv = (DeviceFitTextView) view.findViewById(R.id.text_dtxv);
        captureDtxv = (DeviceFitTextView) view.findViewById(R.id.capture_dtxv);
        videoDtxv = (DeviceFitTextView) view.findViewById(R.id.video_dtxv);
        galleryDtxv = (DeviceFitTextView) view.findViewById(R.id.gallery_dtxv);
        captureDtxv.setTextColor(getResources().getColor(R.color.fluid_yellow));
        videoDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
        galleryDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
        textDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
        galleryDtxv.setText(R.string.gallery);
        // The camera is released before moving on, so the next screen does not find the device
        // still held by this fragment.
        textDtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopCamera();
                textDtxv.setTextColor(getResources().getColor(R.color.fluid_yellow));
                showFragmentHomeActivity(new CreateQsTextFragment());
            }
        });

        galleryDtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopCamera();
                galleryDtxv.setTextColor(getResources().getColor(R.color.fluid_yellow));
                setGalleryAlert();
            }
        });
        // stopCamera runs here and again inside dispatchTakeVideoIntent. The second call finds
        // both fields null and does nothing.
        videoDtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoDtxv.setTextColor(getResources().getColor(R.color.fluid_yellow));
                stopCamera();
                dispatchTakeVideoIntent();
            }
        });
        // Capture resets the question flags, then needs canFocus. A picture is taken only when
        // autofocus reports success, so a failed focus takes no picture and gives no message.
        capture_dimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValid(mCam)) {
                    Constants.question_image_data = null;
                    QsAddInformationFragment.isVideoFragment = false;
                    CreateQsTextFragment.islocationNeeds = true;
                    CreateQsTextFragment.isTemplate = false;
                    if (!canFocus) return;
                    try {
                        mCam.autoFocus(new Camera.AutoFocusCallback() {
                            public void onAutoFocus(boolean success,
                                                    Camera camera) {
                                if (success) {
                                    mCam.takePicture(null, null,
                                            rawCallback);
                                }
                            }
                        });
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        // If autoFocus throws a RuntimeException, the picture is taken without
                        // focusing, through the same rawCallback.
                        mCam.takePicture(null, null, rawCallback);
                    }
                }

            }
        });
        captureDtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captureDtxv.setTextColor(getResources().getColor(R.color.fluid_yellow));
            }
        });

        // PHOTO is the default until the scan tab or QR button changes it.
        cameraMode = MODE.PHOTO;

    }

    /**
     * Returns true on both paths. When the permission is missing it only requests it with
     * PERMISSION_REQUEST_CODE and does not open the picker in this call.
     */
    public boolean requestSend() {
        if (PERMISSION != null && ContextCompat.checkSelfPermission(getActivity(), PERMISSION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{PERMISSION}, PERMISSION_REQUEST_CODE);
            return true;
        }
        startGalleryVideoIntent();
        return true;
    }

    /**
     * Opens a chooser for picking a video from external storage. It starts from the host activity
     * with request code 4, which onActivityResult turns into VideoPlaybackFragment.
     */
    @Override
    public void startGalleryVideoIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        getActivity().startActivityForResult(
                Intent.createChooser(intent,
                        getActivity().getString(R.string.atlas_gallery_sender_chooser)), 4);
    }


    /**
     * Releases the camera so the recorder app can use it and limits the recording to 30 seconds.
     * The intent is sent only when Utility.checkPermission passes and some app can handle it; the
     * request code is REQUEST_VIDEO_CAPTURE.
     */
    private void dispatchTakeVideoIntent() {
        stopCamera();
        if (Utility.checkPermission(getActivity(), "camera")) {
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,30);
            if (takeVideoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                getActivity().startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
            }
        }
    }


    /**
     * Checks the device-wide flash feature, not the open camera. When the feature is missing, the
     * flash button is disabled and removed from the layout.
     */
    void flashSetUp() {
        if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            hasFlash = true;
        } else {
            hasFlash = false;
            ToastHandler.newInstance(getContext()).mustShowToast("Sorry, your device doesn't support flash_imv light! ");
            flash_imv.setEnabled(false);
            flash_imv.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the switch button's space in the layout when there is no
     * front camera.
     */
    void changeCameraSetUp() {
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            camera_change_imv.setVisibility(View.VISIBLE);
        } else {
            camera_change_imv.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Returns with the bar disabled while the camera is closed or its parameters are unavailable.
     * When zoom is supported, the bar's maximum is the camera's getMaxZoom.
     */
    void zoomSetUp() {
        if (mCam == null) {
            zoom_sbar.setEnabled(false);
            return;
        }
        // camParams is cached for setup; the listener below reads fresh parameters from the open
        // camera before setting zoom.
        if (camParams == null) {
            camParams = mCam.getParameters();
        }
        if (camParams == null) {
            zoom_sbar.setEnabled(false);
            return;
        }
        if (!camParams.isZoomSupported()) {
            ToastHandler.newInstance(getContext()).mustShowToast("Sorry, your device doesn't support Zooming ");
            zoom_sbar.setEnabled(false);
        } else {
            zoom_sbar.setEnabled(true);
            final int maxZoomLevel = camParams.getMaxZoom();
            zoom_sbar.setMax(maxZoomLevel);
            zoom_sbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only progress strictly between 0 and the maximum is applied. With a maximum
                    // of 30, values 1 to 29 set the zoom, while 0 and 30 leave the current zoom
                    // unchanged.
                    if (progress < maxZoomLevel && progress > 0) {
                        Camera.Parameters params = mCam.getParameters();
                        // Checking support and the maximum again against the live parameters keeps
                        // the value in range for whichever camera is currently open.
                        if (params.isZoomSupported() && progress <= params.getMaxZoom()) {
                            params.setZoom(progress);
                            mCam.setParameters(params);
                        }
                    }
                }


                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }


                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }


    /**
     * Acts only on camera id 0 while the flash is off. It prefers torch mode, falls back to auto,
     * then applies the parameters and restarts the preview. Any exception ends in the ToastHandler
     * message and leaves isFlashOn unchanged.
     */
    private void turnOnFlash() {
        try {
            if (currentCameraId == 0) {
                LogUtils.LOGD("camerafragment", "turnOnFlash ");
                String modelName= android.os.Build.MODEL;
                if (!isFlashOn) {
                    if (mCam == null) {
                        return;
                    }

                    // Reuses the cached parameters when they exist and reads them from the camera
                    // otherwise.
                    if (camParams == null) {
                        camParams = mCam.getParameters();
                    }
                    if (camParams == null) {
                        return;
                    }


                    List<String> pList = camParams.getSupportedFlashModes();
                    PackageManager pm = getActivity().getPackageManager();
                    if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                        if (pList.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                            camParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            LogUtils.LOGD("camerafragment", "turnOnFlash FLASH_MODE_TORCH ");
                        } else if (pList.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                            camParams.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                            LogUtils.LOGD("camerafragment", "turnOnFlash FLASH_MODE_AUTO ");
                        }
                        LogUtils.LOGD("camerafragment", "turnOnFlash pList " + pList.size());
                    }
                    LogUtils.LOGD("camerafragment", "turnOnFlash end");
                    // isFlashOn and the button's selected state become true after this, even when
                    // neither torch nor auto mode was in the supported list.
                    mCam.setParameters(camParams);
                    mCam.startPreview();
                    isFlashOn = true;
                    flash_imv.setSelected(true);
                }
            }

        } catch (Exception e) {
            ToastHandler.newInstance(getActivity()).mustShowToast(" Now Flash not Available ");
        }

    }


    /**
     * Does nothing unless the flash is on and a camera is open. It reads fresh parameters, which
     * also replaces camParams, then sets FLASH_MODE_OFF and restarts the preview.
     */
    private void turnOffFlash() {
        LogUtils.LOGD("camerafragment", "turnOffFlash");
        if (isFlashOn) {
            if (mCam == null) {
                return;
            }
            camParams = mCam.getParameters();
            if (camParams == null) {
                return;
            }
            camParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            LogUtils.LOGD("camerafragment", "turnOffFlash FLASH_MODE_OFF");
            mCam.setParameters(camParams);
            mCam.startPreview();
            isFlashOn = false;

            flash_imv.setSelected(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when "action" is missing, so -1 remains only when there are no
            // arguments at all.
            actionCommand = getArguments().getInt("action");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.LOGD("tracer7", "onResume camera frg called");
        android.os.PowerManager powerManager = (android.os.PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        // Both sides of the expression call isInteractive, so the value equals
        // powerManager.isInteractive() and is only logged.
        boolean isScreenOn = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && powerManager.isInteractive()) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH && powerManager.isInteractive());

        if (isScreenOn) {
            LogUtils.LOGD("tracer7", "isScreenOn ");
        } else {
            LogUtils.LOGD("tracer7", "isScreenOff ");
        }

        // After a screen-off pause, the screen pops itself and shows a new CameraFragment when the
        // camera permission check passes. The flag is cleared in both cases.
        if (isScreencamerarefresh) {
            LogUtils.LOGD("tracer7", "isScreencamerarefresh true ");
            if (Utility.checkPermission(getActivity(), "camera")) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((HomeActivity) getActivity()).onPopUpFragment();
                showFragmentHomeActivity(new CameraFragment());
            }
            isScreencamerarefresh = false;
        }
        if (isValid(captureDtxv)) {
            captureDtxv.setTextColor(getResources().getColor(R.color.fluid_yellow));
        }
        if (isValid(videoDtxv)) {
            videoDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
        }
        if (isValid(galleryDtxv)) {
            galleryDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
        }
        if (isValid(textDtxv)) {
            textDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
        }
        // onPause set mCam to null, so the holder callback is registered again. surfaceCreated can
        // then open the camera when the surface comes back.
        if (mCam == null)
            initCamera(getView());
        // Re-applies the flash when the button is still selected. Devices without the feature go
        // through turnOffFlash instead.
        if (flash_imv.isSelected()) {
            if (hasFlash)
                turnOnFlash();
            else
                turnOffFlash();
        }
        // Every resume resets the buttons, the scan sub-bar and the tabs to the photo selection,
        // whatever was chosen before the pause.
        button_photo.setBackground(getResources().getDrawable(R.drawable.createqs_background));
        button_video.setBackground(getResources().getDrawable(R.drawable.video_background_white));
        button_gallery.setBackground(getResources().getDrawable(R.drawable.gallery_background_trans));
        button_photo.setTextColor(getResources().getColor(R.color.grey));
        button_video.setTextColor(getResources().getColor(R.color.md_white_1000));
        button_gallery.setTextColor(getResources().getColor(R.color.md_white_1000));

        tvimagescan.setBackground(getResources().getDrawable(R.drawable.createqs_background));
        tvQRorBarcode.setBackground(getResources().getDrawable(R.drawable.gallery_background_trans));
        tvimagescan.setTextColor(getResources().getColor(R.color.grey));
        tvQRorBarcode.setTextColor(getResources().getColor(R.color.md_white_1000));
        photovideo_tab_imv.setImageDrawable(getResources().getDrawable(R.drawable.photo_on));
        scan_tab_imv.setImageDrawable(getResources().getDrawable(R.drawable.scan_off));
        text_file_tab_imv.setImageDrawable(getResources().getDrawable(R.drawable.text_off));
        template_tab_imv.setImageDrawable(getResources().getDrawable(R.drawable.template_off));
        photovideo_tab_txv.setTextColor(getResources().getColor(R.color.fluidblue));
        scan_tab_txv.setTextColor(getResources().getColor(R.color.md_white_1000));
        text_file_tab_txv.setTextColor(getResources().getColor(R.color.md_white_1000));
        template_tab_txv.setTextColor(getResources().getColor(R.color.md_white_1000));
        zoom_sbar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.fluidblue), PorterDuff.Mode.SRC_IN);
        zoom_sbar.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        photovideogallery_ll.setVisibility(View.VISIBLE);
        imageqrbarcode_ll.setVisibility(View.GONE);
        // A stored scanned product id hides the scan tab, and scanAction does not make it visible
        // again.
        if (isValid(Constants.scannedproduct_id)){
            scan_tab_llay.setVisibility(View.GONE);
        }
        // The scan tab stays visible only when the screen was opened with action 1. This runs on
        // every resume and overrides the company-menu visibility set in onCreateView.
        if (actionCommand == 1) {
            scanAction();
        } else {
            scan_tab_llay.setVisibility(View.GONE);
        }
    }


    /**
     * Sets the preview rotation so the picture appears upright for the current screen rotation.
     * The sensor info comes from the camera in use, currentCameraId.
     */
    private void setCameraDisplayOrientation(int currentCameraId, android.hardware.Camera camera) {
        //get the rotation of the screen to appropriately meet the orientation changes
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(currentCameraId, info);
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        // Stays 0 if the display reports a rotation outside the four constants.
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Back camera mounted at 90 with the screen at 0: (90 - 0 + 360) % 360 = 90. Front camera
        // mounted at 270 with the screen at 90: (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0.
        // The extra step for the front camera compensates for its mirrored preview.
        int result;
        if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }


    /**
     * When the screen is off, isScreencamerarefresh is set so onResume rebuilds the screen.
     * stopCamera already releases the camera and sets mCam to null, so turnOffFlash and
     * releaseCamera after it find no open camera.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.LOGD("tracer7", "onPause camera frg called");
        android.os.PowerManager powerManager = (android.os.PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = (Build.VERSION_CODES.KITKAT_WATCH <= Build.VERSION.SDK_INT && powerManager.isInteractive()) || (Build.VERSION_CODES.KITKAT_WATCH > Build.VERSION.SDK_INT && powerManager.isInteractive());
        if (isScreenOn) {
            LogUtils.LOGD("tracer7", "isScreenOn ");
        } else {
            LogUtils.LOGD("tracer7", "isScreenOff ");
            isScreencamerarefresh = true;
            hideStatus();
        }
        stopCamera();
        if (flash_imv.isSelected())
            turnOffFlash();
        releaseCamera();
    }

    /**
     * The preview callback is cleared before release, so no frame callback can arrive for a
     * released camera.
     */
    private void releaseCamera() {
        if (mCam != null) {
            mCam.stopPreview();
            mCam.setPreviewCallback(null);
            mCam.release();
            mCam = null;
        }
    }

    /**
     * Resets the bottom text buttons to "capture" in yellow; isValid guards them in case setViews
     * has not bound them yet.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (isValid(captureDtxv)) {
            captureDtxv.setTextColor(getResources().getColor(R.color.fluid_yellow));
        }
        if (isValid(videoDtxv)) {
            videoDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
        }
        if (isValid(galleryDtxv)) {
            galleryDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
        }
        if (isValid(textDtxv)) {
            textDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
        }
    }

    /**
     * stopCamera is idempotent; after the first call both fields are null and later calls do
     * nothing.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCamera();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Restarts the preview on the current holder whenever the surface size or format changes. A
     * failed stopPreview, for example when no preview was running, is recorded to Crashlytics and
     * the restart is still attempted.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        if (mCamHolder.getSurface() == null) {
            return;
        }
        if (mCam != null) {
            try {
                mCam.stopPreview();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            try {
                mCam.setPreviewDisplay(mCamHolder);
                mCam.startPreview();
                setCameraDisplayOrientation(currentCameraId, mCam);

            } catch (IOException e) {
                Log.d("ERROR", "Camera error on surfaceChanged " + e.getMessage());
            }
        }
    }

    /**
     * Always opens camera id 0 and caches its parameters. zoomSetUp runs here with an open camera,
     * which enables the zoom bar. canFocus becomes true only once the preview has started; an
     * IOException from setPreviewDisplay leaves it false.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCam = Camera.open(0);
            camParams = mCam.getParameters();
            mCam.setPreviewDisplay(holder);

            zoomSetUp();
            mCam.setParameters(camParams);
            mCam.startPreview();
            canFocus = true;
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Only disables focus and capture. Releasing the camera is left to onPause and stopCamera.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        canFocus = false;
    }

    /**
     * Looks up the preview surface in the given view and registers this fragment as its callback,
     * so the surface lifecycle methods above drive the camera.
     */
    private void initCamera(View inflater) {
        mCamSV = (SurfaceView)inflater.findViewById(R.id.surface_camera);
        mCamHolder = mCamSV.getHolder();
        mCamHolder.addCallback(this);
        mCamHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }

    /**
     * Same registration as initCamera(View), using the surfaceView field instead of a lookup.
     */
    private void initCamera() {
        mCamHolder = surfaceView.getHolder();
        mCamHolder.addCallback(this);
        mCamHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }

    /**
     * Removing the callback first stops later surface events from reaching this fragment. The
     * camera is then stopped, released and set to null.
     */
    private void stopCamera() {
        if (mCamHolder != null) {
            mCamHolder.removeCallback(this);
            mCamHolder = null;
        }

        if (mCam != null) {
            mCam.stopPreview();
            mCam.release();
            mCam = null;
        }
    }

    /**
     * To Setup the Common ActionBar for this page
     */
    public void setUpActionBar(View view) {
        try {
            TextView textView = (TextView) view.findViewById(R.id.title_txv);
            textView.setText(R.string.Take_Photo);
            TextView right_txv = (TextView) view.findViewById(R.id.right_txv);
            right_txv.setText(R.string.Next);

            TextView left_txv = (TextView) view.findViewById(R.id.left_txv);
            left_txv.setText(R.string.Back);
            left_txv.setVisibility(View.GONE);
            ImageView back_imv = (ImageView) view.findViewById(R.id.back_imv);
            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity) getActivity()).onPopUpFragment();
                }
            });
            left_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity) getActivity()).onPopUpFragment();
                }
            });
            right_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            back_imv.getDrawable().setColorFilter(getResources().getColor(R.color.fluidblue), PorterDuff.Mode.SRC_IN);


            left_txv.setVisibility(View.INVISIBLE);
            back_imv.setVisibility(View.INVISIBLE);
            right_txv.setVisibility(View.INVISIBLE);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns the MediaStore ORIENTATION value in degrees for the image, or -1 when the query does
     * not return exactly one row.
     */
    public static int getOrientation(Context context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        if (cursor.getCount() != 1) {
            return -1;
        }

        cursor.moveToFirst();
        return cursor.getInt(0);
    }

    /**
     * Returns null when the query gives no cursor, no first row or no DATA column. The cursor is
     * closed in finally on every path after it is obtained.
     */
    public static String getPathFromVideoData(Intent mIntent,Context context){
        Uri tempUri=mIntent.getData();
        String[] filePathColumn = { MediaStore.Video.Media.DATA };
        Cursor cursor = context.getContentResolver().query(tempUri,
                filePathColumn, null, null, null);
        if (cursor == null) {
            return null;
        }
        String picturePath = null;
        try {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (cursor.moveToFirst() && columnIndex >= 0) {
                picturePath = cursor.getString(columnIndex);
            }
        } finally {
            cursor.close();
        }
        return picturePath;
    }

    /**
     * Expects the query to return a cursor with a first row and a DATA column, and returns that
     * column's string.
     */
    public static String getPathFromCameraData(Intent data, Context context) {
        Uri selectedImage = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();
        return picturePath;
    }

    /**
     * To Setup the Common ActionBar for this page
     */
    public void setUpActionBar() {
        ActionBar actionBar = ((HomeActivity) getActivity()).getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_text_image);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.textView);
        ImageView imageView = (ImageView) actionBar.getCustomView().findViewById(R.id.right_imv);
        textView.setText(R.string.Take_Photo);
        imageView.setVisibility(View.GONE);
        ((HomeActivity) getActivity()).showActionBar();
    }

    /**
     * Otto subscriber. A successful event with a bitmap goes through the same PNG, temp file and
     * crop dialog path as a gallery pick, but without the "from" bundle. Cropping then always
     * leads to annotation.
     */
    @Subscribe
    public void onImageChoosenEvent(ImageChoosenEvent event) {
        if (isValid(event) && event.isSuccess) {
            if (isValid(event.image)) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                event.image.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] imageInByte = stream.toByteArray();
                File mediaFile = Utility.getTempFile(getActivity(), "photo_question_image_temp");
                if (mediaFile != null && Utility.writeBytesToFile(imageInByte, mediaFile)) {
                    Uri path = Uri.fromFile(mediaFile);
                    if (path != null) {
                        CropDialogFragment mCropDialogFragment = CropDialogFragment.newInstance(path, new TemplateCreateImageListener() {
                            @Override
                            public void onCropSuccess(Bitmap contentImage) {
                                Constants.question_image=contentImage;
                                showFragmentHomeActivity(new AnnotateFragment());
                            }


                            @Override
                            public void onCropCancel() {

                            }


                            @Override
                            public void onDeleteImageItem(MediaFile file, int position) {

                            }


                            @Override
                            public void onSelectImageItem(MediaFile file, int position) {

                            }

                        });
                        showFragmentHomeActivity(mCropDialogFragment);
                    }

                }
            }
        }
    }

    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
    }

    /**
     * Reads the video into memory with convertVideotoByte on a background thread. onPostExecute
     * runs on the main thread, where it can open the preview screen.
     */
    class ConvertToBytes extends AsyncTask {
        private final Context context;
        private final String source;
        private byte[] videoBytes;

        public ConvertToBytes(Context context, String source) {
            this.context = context;
            this.source = source;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            videoBytes = convertVideotoByte(source);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // A null source skips the preview, while a null byte array still reaches
            // loadPreviewForVideoQuestion.
            if (source != null) {
                loadPreviewForVideoQuestion(source, videoBytes);
            }
        }
    }
    /**
     * Stores the video bytes and path in Constants. Only when the bytes pass isValid does it store
     * a PNG thumbnail in question_image_data, clear the rest of the draft state, and hand the path
     * to VideoPlaybackFragment.
     */
    private void loadPreviewForVideoQuestion(String filepath,
                                             byte[] video_data) {
        Constants.isdraftdeletingtoast=false;
        Constants.question_title = defString("");
        Constants.question_video_data = video_data;
        Constants.question_video_filepath = filepath;
        LogUtils.LOGD("video", " VPBF question_video_data  " + Constants.question_video_data);
        if (isValid(Constants.question_video_data)) {
                // If no thumbnail can be made, question_image_data keeps its earlier value, and
                // the draft clearing and playback screen still follow.
                Bitmap setImageThumbnail = ThumbnailUtils.createVideoThumbnail(filepath, MediaStore.Video.Thumbnails.MINI_KIND);
                    if (isValid(setImageThumbnail)) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        setImageThumbnail.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] imageInByte = stream.toByteArray();
                        Bundle bundle1 = new Bundle();
                        Constants.question_image_data = imageInByte;
                    }
            Constants.annotedlist = null;
            Constants.question_image = null;
            Constants.categorylist = null;
            Constants.categoryGrouplist = null;
            Constants.selectall_flag = false;
            Constants.sharedlist = null;
            Constants.assign_user_id = null;
            Constants.clearInformations();

                Bundle bundle = new Bundle();
                bundle.putString(
                        VideoPlaybackFragment.FileNameArg, filepath);
                showFragmentHomeActivity(new VideoPlaybackFragment(), bundle);

        }

    }
}
