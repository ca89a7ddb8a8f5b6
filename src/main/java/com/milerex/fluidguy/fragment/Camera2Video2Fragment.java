/*
 * Shows a live camera preview in a texture view and records MP4 video through a MediaRecorder
 * whose input surface is added to the capture session. onResume starts a background handler thread
 * and opens the camera once the texture exists, and the open callback on that thread starts a
 * preview-only session. A record tap prepares the recorder and rebuilds the session with both
 * surfaces; the recorder starts only after that session is configured. A second tap stops it,
 * passes the file path on and returns to preview. The openLock semaphore makes closeCamera, used
 * on pause and on each quality change, wait until any open in progress has finished.
 */
package com.milerex.fluidguy.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.AutoFitTextureView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Video camera screen on Camera2: previews the back camera, records at the chosen quality
 * (Low, Medium or High) into the cache directory and hands the file to its listener.
 */
public class Camera2Video2Fragment extends Fragment {

    /** Called when a recording is stopped; bytes is null, the video is on disk at finalFilePath. */
    public interface VideoRecordingListener {
        /**
         * Called on the thread that handled the stop tap, after the recorder is released; it is
         * not called when recording ends because the screen pauses.
         */
        void onRecordingComplete(String finalFilePath, byte[] bytes);
    }

    /**
     * May be null, in which case a finished recording is not handed on.
     */
    private VideoRecordingListener listener;
    private AutoFitTextureView textureView;
    private TextView recordTxv, qualityTxv;
    /**
     * Set on the background thread when the device opens and cleared on close, disconnect or
     * error; startRecording does nothing while it is null.
     */
    private CameraDevice cameraDevice;
    /**
     * Replaced on every startSession; closeCamera closes it before the device.
     */
    private CameraCaptureSession session;
    /**
     * Non-null from startRecording until stopRecording releases it; the session callback on the
     * background thread reads it once into a local.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Picked in openCamera from the quality, and used for the preview buffer, the recorder's frame
     * size and its bit rate.
     */
    private Size videoSize;
    /**
     * quality holds one of the three localized labels and is compared by string equality; filePath
     * is the file of the latest recording.
     */
    private String quality, filePath;
    /**
     * Blocks quality changes and decides what a record tap does.
     */
    private boolean recording;
    /**
     * Recreated on each resume and quit on pause; the camera and session callbacks run on it.
     */
    private HandlerThread thread;
    private Handler handler;
    /** Held while the camera is opening, so closeCamera waits for the device it is to close. */
    private final Semaphore openLock = new Semaphore(1);

    public static Camera2Video2Fragment newInstance() {
        return new Camera2Video2Fragment();
    }

    public void setListener(VideoRecordingListener listener) {
        this.listener = listener;
    }

    public String getQuality() {
        return quality;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera2_video, container, false);
        textureView = view.findViewById(R.id.texture);
        recordTxv = view.findViewById(R.id.record_txv);
        qualityTxv = view.findViewById(R.id.quality_txv);
        // Starts at Medium, so the first open picks sizes up to 720 on the short side.
        quality = getString(R.string.Medium);
        qualityTxv.setText(quality);
        // The order here is the cycling order of the quality label.
        final String[] qualities = {getString(R.string.Low), getString(R.string.Medium), getString(R.string.High)};
        qualityTxv.setOnClickListener(v -> {
            if (!recording) {
                // Steps to the next label and wraps around: Medium is index 1, so (1 + 1) % 3 = 2
                // gives High, and High gives (2 + 1) % 3 = 0, which is Low.
                quality = qualities[(Arrays.asList(qualities).indexOf(quality) + 1) % qualities.length];
                qualityTxv.setText(quality);
                // The video size is chosen only in openCamera, so the camera is reopened for the
                // new quality to take effect. This is skipped while recording so the recorder
                // keeps its size.
                closeCamera();
                openCamera();
            }
        });
        recordTxv.setOnClickListener(v -> {
            if (recording) {
                stopRecording(true);
            } else {
                startRecording();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        thread = new HandlerThread("CameraBackground");
        thread.start();
        handler = new Handler(thread.getLooper());
        // When the texture survived there is no availability callback to wait for, so the camera
        // opens at once.
        if (textureView.isAvailable()) {
            openCamera();
        } else {
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                public void onSurfaceTextureAvailable(SurfaceTexture s, int w, int h) { openCamera(); }
                public void onSurfaceTextureSizeChanged(SurfaceTexture s, int w, int h) { }
                // Returning true lets the view release the surface texture itself.
                public boolean onSurfaceTextureDestroyed(SurfaceTexture s) { return true; }
                public void onSurfaceTextureUpdated(SurfaceTexture s) { }
            });
        }
    }

    @Override
    public void onPause() {
        if (recording) {
            // Stops without delivering, so there is no listener call and no new preview session on
            // a camera that is about to close.
            stopRecording(false);
        }
        closeCamera();
        // Lets messages already due run, then ends the looper; onResume makes a new thread and
        // handler.
        thread.quitSafely();
        super.onPause();
    }

    private void openCamera() {
        Context context = getContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // The camera is not opened on this call; opening is left to a later call of this
            // method.
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String cameraId = null;
            // The first id is taken, then replaced by each back-facing one. The last back-facing
            // camera therefore wins, and the first camera is the fallback: with ids 0 back, 1
            // front, 2 back the result is 2.
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (cameraId == null || (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK)) {
                    cameraId = id;
                }
            }
            if (cameraId == null) {
                ToastHandler.newInstance(context).mustShowToast(getString(R.string.no_camera));
                return;
            }
            StreamConfigurationMap map = manager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            videoSize = chooseVideoSize(map.getOutputSizes(MediaRecorder.class));
            // Width and height are swapped so the view takes the portrait shape matching the
            // 90-degree orientation hint given to the recorder.
            textureView.setAspectRatio(videoSize.getHeight(), videoSize.getWidth());
            // Taken before the open request and freed in each device callback, so a closeCamera
            // issued meanwhile blocks until the device is known.
            openLock.acquireUninterruptibly();
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                public void onOpened(@NonNull CameraDevice camera) {
                    cameraDevice = camera;
                    // The preview session is requested before the lock is freed; session itself is
                    // set later in its own callback.
                    startSession(null);
                    openLock.release();
                }
                // A lost or failed device is closed and dropped, and the lock is still freed so
                // closeCamera cannot block on it.
                public void onDisconnected(@NonNull CameraDevice camera) { camera.close(); cameraDevice = null; openLock.release(); }
                public void onError(@NonNull CameraDevice camera, int error) { camera.close(); cameraDevice = null; openLock.release(); }
            }, handler);
        } catch (CameraAccessException | SecurityException e) {
            openLock.release();
            // Failures are only logged; the screen then has no camera until the next open.
            LogUtils.LOGD("camera", "openCamera " + e.getMessage());
        }
    }

    /** Largest size no taller than the quality allows: 480 lines Low, 720 Medium, 1080 High. */
    private Size chooseVideoSize(Size[] sizes) {
        // The limit applies to the shorter side, so portrait and landscape sizes are treated
        // alike.
        int limit = quality.equals(getString(R.string.Low)) ? 480 : quality.equals(getString(R.string.Medium)) ? 720 : 1080;
        Size best = sizes[0];
        for (Size size : sizes) {
            // A size is taken when its short side fits and either the current best does not fit or
            // this one has more pixels. For Medium with 3840x2160, 1920x1080, 1280x720 and
            // 640x480, 1280x720 replaces the too-large start and 640x480 is smaller, so the result
            // is 1280x720.
            if (Math.min(size.getWidth(), size.getHeight()) <= limit && (Math.min(best.getWidth(), best.getHeight()) > limit
                    || size.getWidth() * size.getHeight() > best.getWidth() * best.getHeight())) {
                best = size;
            }
        }
        // If no size fits, the first listed size is returned.
        return best;
    }

    /** Opens a capture session on the preview and, while recording, the recorder's surface. */
    private void startSession(final Surface recorderSurface) {
        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            // The preview buffer is sized like the video, so preview and recording frame the same
            // picture.
            texture.setDefaultBufferSize(videoSize.getWidth(), videoSize.getHeight());
            final List<Surface> surfaces = new ArrayList<>();
            surfaces.add(new Surface(texture));
            if (recorderSurface != null) {
                surfaces.add(recorderSurface);
            }
            if (session != null) {
                session.close();
            }
            cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                public void onConfigured(@NonNull CameraCaptureSession captureSession) {
                    session = captureSession;
                    try {
                        // The record template is used whenever the recorder's surface is part of
                        // the session.
                        CaptureRequest.Builder builder = captureSession.getDevice().createCaptureRequest(recorderSurface == null ? CameraDevice.TEMPLATE_PREVIEW : CameraDevice.TEMPLATE_RECORD);
                        // Every surface is a target, so frames reach the recorder as well as the
                        // preview.
                        for (Surface surface : surfaces) {
                            builder.addTarget(surface);
                        }
                        captureSession.setRepeatingRequest(builder.build(), null, handler);
                        // The recorder may have been stopped and released on the main thread
                        // meanwhile, as may the camera.
                        MediaRecorder recorder = mediaRecorder;
                        // The recorder starts only once frames flow to its surface, and only if it
                        // has not been released meanwhile.
                        if (recorderSurface != null && recorder != null) {
                            recorder.start();
                        }
                    } catch (CameraAccessException | IllegalStateException e) {
                        LogUtils.LOGD("camera", "session " + e.getMessage());
                    }
                }
                public void onConfigureFailed(@NonNull CameraCaptureSession captureSession) { }
            }, handler);
        } catch (CameraAccessException e) {
            LogUtils.LOGD("camera", "startSession " + e.getMessage());
        }
    }

    private void startRecording() {
        if (cameraDevice == null) {
            return;
        }
        try {
            filePath = new File(getContext().getCacheDir(), "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
            mediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order: sources, then output format, then file, size, rate
            // and encoders, and prepare last.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(filePath);
            // Four bits per pixel per second: 1280x720 gives 3,686,400 bits per second.
            mediaRecorder.setVideoEncodingBitRate(videoSize.getWidth() * videoSize.getHeight() * 4);
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOrientationHint(90);
            mediaRecorder.prepare();
            // Marked as recording only after prepare succeeds; a failure above is logged and the
            // button stays on record.
            recording = true;
            recordTxv.setText(R.string.stop);
            // Rebuilds the session with the recorder's surface; the recorder starts in that
            // session's callback.
            startSession(mediaRecorder.getSurface());
        } catch (Exception e) {
            LogUtils.LOGD("camera", "startRecording " + e.getMessage());
        }
    }

    /** Stops the recorder; the file goes to the listener only when deliver is set. */
    private void stopRecording(boolean deliver) {
        recording = false;
        recordTxv.setText(R.string.record);
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for
            // instance right after starting. It is logged and the path is still passed on.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            LogUtils.LOGD("camera", "stopRecording " + e.getMessage());
        }
        // Released in every case, so the next recording gets a new recorder.
        mediaRecorder.release();
        mediaRecorder = null;
        if (deliver && listener != null) {
            listener.onRecordingComplete(filePath, null);
        }
        // The preview-only session is restored only for a stop from the button, and only while the
        // camera is open.
        if (deliver && cameraDevice != null) {
            startSession(null);
        }
    }

    private void closeCamera() {
        // Waits for an open in progress, so the device it produces is the one closed here.
        openLock.acquireUninterruptibly();
        // The session is closed before the device it belongs to.
        if (session != null) {
            session.close();
            session = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        openLock.release();
    }
}
