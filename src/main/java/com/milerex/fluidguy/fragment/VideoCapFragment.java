/*
 * Shows a live camera preview on a SurfaceView and records MPEG-4 video to a fixed path on
 * external storage, stopping after 30 seconds or on a second tap, then opens VideoPlaybackFragment
 * on that file. The same screen lets the user switch between two cameras, pick a gallery video, or
 * move to other capture screens. Control runs from the capture button through recordOrPlay to
 * startRecording, which builds the MediaRecorder in init and then needs surfaceCreated to prepare
 * and start it; the timer or a second tap comes back through recordOrPlay to stopCapturingVideo.
 * The camera, recorder, holder, isRecordStarted flag and timer are shared fields that lifecycle
 * callbacks, surface callbacks and click listeners all read and reset. Picked media returns
 * through onActivityResult: code 4 sends a video path to playback, and code 3 turns an image into
 * PNG bytes for CropFragment.
 */
package com.milerex.fluidguy.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.GalleryClickEvent;
import com.milerex.fluidguy.event.ImageChoosenEvent;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.videoutils.VideoPlaybackFragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class VideoCapFragment extends BaseFragment implements SurfaceHolder.Callback {

    /**
     * Null below API 16, so requestSend skips the permission check there and opens the gallery at
     * once.
     */
    private static final String PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? Manifest.permission.READ_EXTERNAL_STORAGE : null;
    public static final int ACTIVITY_REQUEST_CODE = 10;
    /**
     * Passed to requestPermissions in requestSend when read access is not yet granted.
     */
    public static final int PERMISSION_REQUEST_CODE = 11;
    // TAke image
    SurfaceView surfaceView;
    SeekBar zoom_sbar;
    DeviceFitImageView camera_change_imv;
    DeviceFitImageView flash_imv;
    /**
     * Set by startRecording only after init yields a recorder; cleared by the stop branch of
     * recordOrPlay and by stopCamera. surfaceCreated drives the recorder only while this is true.
     */
    boolean isRecordStarted = false;
    private boolean isFlashOn;
    private boolean hasFlash;
    /**
     * Toggled between 0 and 1 by the camera switch button and passed straight to Camera.open, so
     * it is a camera index, not a facing constant.
     */
    int currentCameraId = 0;
    /**
     * Caps a recording at 30000 ms. It is started in surfaceCreated only after recorder.start
     * succeeds, and onFinish stops the recording through recordOrPlay while the flag is still set.
     * onTick does nothing, so the 1000 ms interval has no visible effect.
     */
    CountDownTimer timer = new CountDownTimer(30000, 1000) {
        public void onTick(long millisUntilFinished) {

        }

        public void onFinish() {
            recordOrPlay();
        }
    };
    ImageView imageView_test;
    private MediaRecorder recorder;
    private Camera.Parameters camParams;
    private SurfaceView mCamSV;
    private SurfaceHolder mCamHolder;
    private DeviceFitImageView capture_dimv;
    private DeviceFitTextView videoDtxv;
    private DeviceFitTextView galleryDtxv;
    private DeviceFitTextView textDtxv;
    private DeviceFitTextView captureDtxv;
    private Camera mCam;
    /**
     * The camera is stopped before navigating so the next fragment can open the hardware.
     */
    public View.OnClickListener takevideolistner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideStatus();
            stopCamera();
            showFragmentHomeActivity(new VideoFragment());
        }
    };
    /**
     * Releases the camera first, then either asks for read permission or opens the video picker.
     */
    public View.OnClickListener videogallerylistner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            stopCamera();
            hideStatus();
            requestSend();
        }
    };
    Camera.ShutterCallback shutterCallback;
    /**
     * The captured bytes travel to the crop screen through the static Constants field; the bundle
     * passed along stays empty.
     */
    Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            Bundle bundle = new Bundle();
            byte[] question_image_data = data;
            Constants.question_image_data = question_image_data;
            showFragmentHomeActivity(new CropFragment(), bundle);
        }
    };
    Camera.PictureCallback jpegCallback;

    /**
     * Computed once when the class loads; init records into this file and playFragment hands the
     * same path to playback, so each recording overwrites the previous one.
     */
    public static String videoPath = Environment.getExternalStorageDirectory().getPath() + "/YOUR_VIDEO.mp4";


    /**
     * The views are looked up before setViews, flashSetUp and changeCameraSetUp run, because those
     * methods read flash_imv, camera_change_imv and the label fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((HomeActivity) getActivity()).hideActionBar();
        ((HomeActivity) getActivity()).hideKeyboard();

        View view = inflater.inflate(R.layout.fragment_camera, container, false);

        flash_imv = (DeviceFitImageView) view.findViewById(R.id.flash_imv);
        zoom_sbar = (SeekBar) view.findViewById(R.id.zoom_sbar);
        camera_change_imv = (DeviceFitImageView) view.findViewById(R.id.camera_change_imv);
        surfaceView = (SurfaceView) view.findViewById(R.id.surface_camera);
        mCamHolder = surfaceView.getHolder();
        mCamHolder.addCallback(this);
        // This type is ignored on newer platforms but is required for camera preview on older
        // ones.
        mCamHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        zoom_sbar.getProgressDrawable().setColorFilter(
                getResources().getColor(R.color.fluidblue), android.graphics.PorterDuff.Mode.SRC_IN);
        zoom_sbar.getThumb().setColorFilter(getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);

        setViews(view);
        initCamera(view);
        setUpActionBar(view);
        flashSetUp();
        changeCameraSetUp();


        // Only one client can hold a camera, so the old one is stopped and released before the
        // other index is opened. Camera 1 gets the flash button disabled, and the flash state is
        // reset for either camera.
        camera_change_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCam.stopPreview();
                mCam.release();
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
                // Orientation is computed for the newly opened index before the preview is
                // attached.
                setCameraDisplayOrientation(currentCameraId, mCam);

                try {
                    mCam.setPreviewDisplay(mCamHolder);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                mCam.startPreview();
            }
        });


        return view;
    }

    private void setViews(View view) {


        capture_dimv = (DeviceFitImageView) view.findViewById(R.id.capture_dimv);
        textDtxv = (DeviceFitTextView) view.findViewById(R.id.text_dtxv);
        captureDtxv = (DeviceFitTextView) view.findViewById(R.id.capture_dtxv);
        videoDtxv = (DeviceFitTextView) view.findViewById(R.id.video_dtxv);
        galleryDtxv = (DeviceFitTextView) view.findViewById(R.id.gallery_dtxv);

        captureDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
        videoDtxv.setTextColor(getResources().getColor(R.color.fluid_yellow));
        galleryDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));
        textDtxv.setTextColor(getResources().getColor(R.color.md_white_1000));


        // Each label click turns it yellow to mark the chosen tab before navigating.
        textDtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textDtxv.setTextColor(getResources().getColor(R.color.fluid_yellow));
                showFragmentHomeActivity(new CreateQsTextFragment());
            }
        });
        galleryDtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery label does not open a picker itself; it posts an event for a
                // subscriber to handle.
                postEventOnMainThread(new GalleryClickEvent());

            }
        });
        videoDtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoDtxv.setTextColor(getResources().getColor(R.color.fluid_yellow));

                showFragmentHomeActivity(new VideoCaptureFragment());
            }
        });
        // One button serves as both start and stop; recordOrPlay decides which from
        // isRecordStarted.
        capture_dimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.LOGD("exception", " capture_dimv");
                recordOrPlay();
            }
        });

        captureDtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captureDtxv.setTextColor(getResources().getColor(R.color.fluid_yellow));

            }
        });
    }

    /**
     * Toggles on isRecordStarted. The stop branch swaps in a fresh timer so a later recording gets
     * a full 30 s. Playback is opened by stopCapturingVideo, only when the stop succeeds.
     */
    private void recordOrPlay() {
        if (isRecordStarted) {
            isRecordStarted = false;
            capture_dimv.setSelected(false);
            camera_change_imv.setEnabled(true);
            stopCapturingVideo();
            setTimer();
        } else {
            // The flag is not set here; startRecording sets it only when init produced a recorder.
            startRecording();
        }
    }

    /**
     * Builds a new MediaRecorder on each call. MediaRecorder requires the camera to be unlocked
     * before setCamera, and its setters must run in this order: source, then output format, then
     * encoder and output file. Any exception is reported and swallowed, so startRecording checks
     * the recorder afterwards instead of catching here.
     */
    public void init() {
        try {
            recorder = new MediaRecorder();

            mCamHolder = surfaceView.getHolder();
            mCamHolder.addCallback(this);
            mCamHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            if (!isValid(mCam)) {
                mCam = getCameraInstance();
            }
            // setDisplayOrientation exists from API 8. Here the angle is fixed at 90, unlike the
            // computed angle used for the preview.
            if (Build.VERSION.SDK_INT > 7) {
                mCam.setDisplayOrientation(90);

            }
            mCam.unlock();

            recorder.setCamera(mCam);
            recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);

            recorder.setOutputFile(videoPath);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Cancelling before replacing stops a countdown from an earlier recording from firing
     * recordOrPlay later. The replacement has the same 30 s and 1 s settings and waits until
     * surfaceCreated starts it.
     */
    void setTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                recordOrPlay();
            }
        };
    }

    /**
     * This configures the recorder and sets the flag. prepare() and start() run in
     * surfaceCreated, which is called here directly when the surface already exists.
     */
    private void startRecording() {
        try {
            init();
            if (isValid(recorder)) {
                capture_dimv.setSelected(true);
                camera_change_imv.setEnabled(false);
                isRecordStarted = true;
                if (mCamHolder.getSurface() != null && mCamHolder.getSurface().isValid()) {
                    surfaceCreated(mCamHolder);
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.videoRecordingError), Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            // Calls onFinish directly instead of waiting, so recordOrPlay runs at once: the stop
            // branch if the flag was already set, otherwise another start attempt.
            timer.onFinish();
            LogUtils.LOGD("exception", " start record exception " + ex.getMessage());

        }
    }

    /**
     * Camera.open with no argument opens the first back-facing camera. A failure is reported and
     * null is returned, so callers get null rather than an exception.
     */
    private Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return c;
    }

    /**
     * Returns true in both branches. When permission is missing, only the request is made and the
     * picker is not opened on this call.
     */
    public boolean requestSend() {
        if (PERMISSION != null && ContextCompat.checkSelfPermission(getActivity(), PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{PERMISSION}, PERMISSION_REQUEST_CODE);
            return true;
        }

        startGalleryVideoIntent();
        return true;
    }

    /**
     * Launched from the activity with request code 4, the code that the video branch of
     * onActivityResult below handles.
     */
    @Override
    public void startGalleryVideoIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

        getActivity().startActivityForResult(Intent.createChooser(intent, getActivity().getString(R.string.atlas_gallery_sender_chooser)), 4);
    }


    // Flash dealing
    void flashSetUp() {
        // hasFlash is set here. Without the feature, the button is both disabled and removed from
        // the layout.
        hasFlash = getContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        if (!hasFlash) {
            ToastHandler.newInstance(getContext()).mustShowToast("Sorry, your device doesn't support flash_imv light! ");
            flash_imv.setEnabled(false);
            flash_imv.setVisibility(View.GONE);
        }
    }

    // chang camera
    void changeCameraSetUp() {
        // INVISIBLE rather than GONE keeps the button's space so the rest of the layout does not
        // shift.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            camera_change_imv.setVisibility(View.VISIBLE);
        } else {
            // This device has no front camera.
            camera_change_imv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Info is read for cameraId, so a front camera gets the mirrored formula. Example for a back
     * camera with orientation 90 and
     * rotation ROTATION_90: (90 - 90 + 360) % 360 = 0.
     */
    private void setCameraDisplayOrientation(int cameraId,
                                             android.hardware.Camera camera) {

        android.hardware.Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        int rotation = getActivity().getWindowManager().getDefaultDisplay()
                .getRotation();
        int degrees = 0;

        // Maps the display rotation constant to degrees; any other value leaves 0.
        switch (rotation) {
            case Surface.ROTATION_0: {
                degrees = 0;
                break; // Natural orientation
            }
            case Surface.ROTATION_90: {
                degrees = 90;
                break; // Landscape left
            }
            case Surface.ROTATION_180: {
                degrees = 180;
                break;// Upside down
            }
            case Surface.ROTATION_270: {
                degrees = 270;
                break;// Landscape right
            }

        }
        int result;
        // Front example: sensor orientation 270 at ROTATION_0 gives (270 + 0) % 360 = 270, then
        // (360 - 270) % 360 = 90, because the front preview is mirrored.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror

        } else { // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * mCam is null only after stopCamera, which also dropped the holder callback; this
     * re-registers it so the camera is reopened in surfaceChanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mCam == null) {
            initCamera();
        }
    }

    /**
     * Releases the recorder and camera whenever the fragment leaves the screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The preview must be stopped before changes; a failure here, such as no preview running, is
     * only reported. The camera is reopened when isValid rejects it, then the preview is restarted
     * on the holder and its orientation set.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        if (mCamHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            mCam.stopPreview();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // ignore: tried to stop a non-existent preview
        }

        // start preview with new settings
        try {
            if (!isValid(mCam)) {
                mCam = getCameraInstance();
            }
            mCam.setPreviewDisplay(mCamHolder);
            mCam.startPreview();


            setCameraDisplayOrientation(Camera.CameraInfo.CAMERA_FACING_BACK, mCam);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d("exception", "Camera error on surfaceChanged " + e.getMessage());
        }
    }

    /**
     * Called by the platform when the surface appears and directly by startRecording when it
     * already exists. Nothing happens unless recording was requested. MediaRecorder needs
     * setPreviewDisplay, prepare and start in that order, and the timer starts only after start
     * succeeds, so the 30 s limit measures real recording time.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (isRecordStarted) {
                LogUtils.LOGD("exception", " surfaceCreated  kkk");

                recorder.setPreviewDisplay(holder.getSurface());
                LogUtils.LOGD("exception", " surfaceCreated  setPreviewDisplay");

                recorder.prepare();
                LogUtils.LOGD("exception", " surfaceCreated  prepare");

                recorder.start();
                timer.start();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            LogUtils.LOGD("exception", " surfaceCreated exceptin " + e.getMessage());
        }
    }

    /**
     * When the surface goes away with a recorder present, the recording is stopped (which may open
     * playback), the recorder released, and the camera locked back and released.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (recorder != null) {
            stopCapturingVideo();

            recorder.release();
            mCam.lock();
            mCam.release();

            recorder = null;
        }
    }

    /**
     * On success the camera is locked back so this process can use it again, and playback opens on
     * videoPath.
     */
    public void stopCapturingVideo() {
        try {
            // stop() throws if no valid data was recorded, for example when stopped right after
            // start. In that case the camera is locked again and playback is skipped.
            recorder.stop();

            LogUtils.LOGD("exception", " playFragment recorder ");

            mCam.lock();

            LogUtils.LOGD("exception", " playFragment mCam ");

            playFragment();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            LogUtils.LOGD("exception", " playFragment " + e.getMessage());
            try {
                mCam.lock();
            } catch (Exception lockException) {
                FirebaseCrashlytics.getInstance().recordException(lockException);
            }
        }
    }

    /**
     * The playback screen receives the file through the FileNameArg argument.
     */
    private void playFragment() {
        LogUtils.LOGD("exception", " playFragment");

        Bundle arguments = new Bundle();
        arguments.putString(VideoPlaybackFragment.FileNameArg, videoPath);
        showFragmentHomeActivity(new VideoPlaybackFragment(), arguments);
    }

    /**
     * Registers this fragment for surface events on the preview view; the camera itself is opened
     * later in surfaceChanged.
     */
    private void initCamera(View view) {
        mCamSV = (SurfaceView) view.findViewById(R.id.surface_camera);
        mCamHolder = mCamSV.getHolder();
        mCamHolder.addCallback(this);
        mCamHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Variant used by onResume, reusing the stored surfaceView instead of a passed view.
     */
    private void initCamera() {

        mCamHolder = surfaceView.getHolder();
        mCamHolder.addCallback(this);
        mCamHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Safe to call more than once, because the fields are null-checked and then cleared. Removing
     * the callback keeps surface events from touching a released camera.
     */
    private void stopCamera() {
        if (mCamHolder != null) {
            mCamHolder.removeCallback(this);
            mCamHolder = null;
        }

        if (recorder != null) {
            try {
                // stop throws when nothing is recording; the exception is reported and release
                // still runs.
                recorder.stop();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            recorder.release();
            recorder = null;
            isRecordStarted = false;
            // setTimer cancels any running countdown, so it cannot call recordOrPlay after the
            // recorder is gone, and leaves a fresh one for the next recording.
            setTimer();
            capture_dimv.setSelected(false);
            camera_change_imv.setEnabled(true);
        }

        if (mCam != null) {
            mCam.stopPreview();
            mCam.release();
            mCam = null;
        }


    }

    /**
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 3 is an image pick. The bitmap is loaded, rotated by its stored orientation, and
        // encoded as PNG bytes that reach CropFragment through the static Constants field.
        if (requestCode == 3 && null != data && null != data.getData()) {
            Uri selectedImage = data.getData();
            try {
                Bitmap bitmapPickedImage = MediaStore.Images.Media.getBitmap(this.getActivity().getContentResolver(), selectedImage);

                int orientation = getOrientation(getActivity(), selectedImage);

                if (orientation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(getOrientation(getActivity(), selectedImage));
                    Bitmap rotatedImage = Bitmap.createBitmap(bitmapPickedImage
                            , 0, 0, bitmapPickedImage.getWidth(),
                            bitmapPickedImage.getHeight(), matrix, true);
                    // createBitmap may return the source itself when no transform is needed, so
                    // the original is recycled only when a new bitmap was made.
                    if (rotatedImage != bitmapPickedImage) {
                        bitmapPickedImage.recycle();
                    }
                    bitmapPickedImage = rotatedImage;
                }


                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect.
                bitmapPickedImage.compress(Bitmap.CompressFormat.PNG, 100, bs);
                byte[] question_image_data = bs.toByteArray();
                Bundle bundle = new Bundle();
                Constants.question_image_data = question_image_data;
                showFragmentHomeActivity(new CropFragment(), bundle);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 4 && null != data && null != data.getData()) {

            String picturePath = getPathFromVideoData(data, getContext());
            if (picturePath != null) {
                Bundle arguments = new Bundle();
                arguments.putString(VideoPlaybackFragment.FileNameArg, picturePath);
                showFragmentHomeActivity(new VideoPlaybackFragment(), arguments);
            }

        }
    }

    /**
     * getOrientation  get the photo's recorded orientation.
     *
     * @param context
     * @param photoUri
     * @return photo's orientation
     */

    public static int getOrientation(Context context, Uri photoUri) {

        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        if (cursor.getCount() != 1) {
            return -1;
        }

        cursor.moveToFirst();
        return cursor.getInt(0);

    }

    /**
     * Reads the DATA column for the picked URI. Returns null when the query gives no cursor, when
     * there is no row, or when the column is absent (getColumnIndex returns -1); the cursor is
     * closed on every path that gets one.
     */
    public static String getPathFromVideoData(Intent data, Context mcoContext) {

        /*  This is a video file from the gallery.  */
        Uri selectedVideo = data.getData();

        String[] filePathColumn = {MediaStore.Video.Media.DATA};

        Cursor cursor = mcoContext.getContentResolver().
                query(selectedVideo, filePathColumn, null, null, null);
        if (cursor == null) return null;

        boolean hasRow = cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String filePath = hasRow && columnIndex != -1 ? cursor.getString(columnIndex) : null;
        cursor.close();

        return filePath;
    }

    /**
     * Same lookup against the image DATA column, reading the first row and its column index
     * directly.
     */
    public static String getPathFromCameraData(Intent data, Context mcoContext) {

        Uri selectedVideo = data.getData();

        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = mcoContext.getContentResolver().
                query(selectedVideo, filePathColumn, null, null, null);

        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String filePath = cursor.getString(columnIndex);
        cursor.close();

        return filePath;
    }


    /**
     * Sets the header texts and back handlers, then hides all three controls, leaving only the
     * title visible. Any exception, such as a missing view, is reported instead of thrown.
     */
    public void setUpActionBar(View view) {
        try {


            TextView textView = (TextView) view.findViewById(R.id.title_txv);
            textView.setText(R.string.Take_Photo);

            TextView right_txv = (TextView) view.findViewById(R.id.right_txv);
            right_txv.setText(R.string.Next);

            TextView left_txv = (TextView) view.findViewById(R.id.left_txv);
            left_txv.setText(R.string.Back);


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
            left_txv.setVisibility(View.INVISIBLE);
            back_imv.setVisibility(View.INVISIBLE);
            right_txv.setVisibility(View.INVISIBLE);

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Puts a custom layout into the activity's support action bar, with the title text set and the
     * right icon removed, then shows the bar.
     */
    public void setUpActionBar() {
        ActionBar ab = ((HomeActivity) getActivity()).getSupportActionBar();
        ab.setCustomView(R.layout.actionbar_text_image); // load your layout
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        TextView textView = (TextView) ab.getCustomView().findViewById(R.id.textView);
        ImageView rightItem = (ImageView) ab.getCustomView().findViewById(R.id.right_imv);
        textView.setText(R.string.Take_Photo);
        rightItem.setVisibility(View.GONE);
        ((HomeActivity) getActivity()).showActionBar();

    }


    // Otto
    @Subscribe
    public void onImageChoosenEvent(ImageChoosenEvent imageChoosenEvent) {
        if (isValid(imageChoosenEvent)) {
            if (imageChoosenEvent.isSuccess && !isValid(imageChoosenEvent.image)) {
                showFragmentHomeActivity(new CropFragment());

            }
        }
    }

    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent imageUploadEvent) {

    }

}
