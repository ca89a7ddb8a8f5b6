/*
 * Scales its first child about the pinch focus, using one scale value clamped to 1..4 that
 * persists across gestures. Touches reach the detector only after init, and from then on
 * multi-finger touches are taken from the children.
 */
package com.milerex.fluidguy.Utils.zoomutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose content can be pinched to zoom (1x to 4x, about the fingers); init starts the
 * gesture handling and may be called again.
 */
public class ZoomLayout extends FrameLayout {

    private static final float MAX_SCALE = 4f;
    private ScaleGestureDetector detector;
    private float scale = 1f;

    public ZoomLayout(Context context) {
        super(context);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context) {
        // A second call keeps the first detector, so neither the listener nor the scale is
        // replaced.
        if (detector != null) {
            return;
        }
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector gesture) {
                // Multiplies by the gesture's factor and clamps: at 3.5, a factor of 1.5 gives
                // 5.25, which is held at 4.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * gesture.getScaleFactor()));
                View content = getChildAt(0);
                if (content != null) {
                    // The pivot is the focus point in this layout's coordinates and is set anew on
                    // each scale step.
                    content.setPivotX(gesture.getFocusX());
                    content.setPivotY(gesture.getFocusY());
                    content.setScaleX(scale);
                    content.setScaleY(scale);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Reads as (detector set and two or more pointers) or the default; taking those events
        // sends the pinch here rather than to a child.
        return detector != null && event.getPointerCount() > 1 || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector != null ? detector.onTouchEvent(event) : super.onTouchEvent(event);
    }
}
