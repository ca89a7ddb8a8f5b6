/*
 * Ties the camera's life to the surface. The holder callback opens the camera and starts the
 * preview when the surface appears, and releases it when the surface goes.
 */
package com.milerex.fluidguy.Utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the back camera's live preview while on screen; releaseCameraAndPreview frees the camera
 * before another screen takes it.
 */
public class PreviewSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;

    public PreviewSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() with no argument opens the first back-facing camera. Any failure here,
            // such as the camera being busy, releases what was taken.
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            releaseCameraAndPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCameraAndPreview();
    }

    public void releaseCameraAndPreview() {
        // The null check makes repeated release calls harmless.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
