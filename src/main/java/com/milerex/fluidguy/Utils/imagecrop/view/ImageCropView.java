/*
 * Fits the bitmap so it covers a centred crop frame, lets drag and pinch gestures move and scale
 * it through one matrix, and shades everything outside the frame. getCroppedImage maps the frame
 * back through the inverse matrix to cut the crop from the source bitmap. resetMatrix recomputes
 * the frame and matrix whenever the bitmap, the aspect ratio or the view size changes, and this
 * discards any pan or zoom so far. cropRect and imageMatrix are the shared state: onDraw and
 * getCroppedImage read them, and gestures write only the matrix.
 */
package com.milerex.fluidguy.Utils.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.milerex.fluidguy.Utils.imagecrop.view.graphics.FastBitmapDrawable;

/**
 * Image view with a fixed crop frame of a set aspect ratio; the image is dragged and pinched
 * under the frame, and getCroppedImage cuts out the part inside it.
 */
public class ImageCropView extends AppCompatImageView {

    /**
     * Fraction of the view's width and height left free on each side of the frame; with 0.05 the
     * frame fits inside the middle 90%.
     */
    private static final float FRAME_MARGIN = 0.05f;

    private Bitmap bitmap;
    private int aspectX = 1, aspectY = 1;
    private int gridInnerMode, gridOuterMode;
    /**
     * Maps bitmap pixels to view coordinates; pan and zoom are kept only here.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * Crop frame in view coordinates; gestures never move it, only resetMatrix sets it.
     */
    private final RectF cropRect = new RectF();
    private final Paint shadePaint = new Paint(), linePaint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Last pointer position used for dragging, in view pixels.
     */
    private float lastX, lastY;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        shadePaint.setColor(0x99000000);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the fingers' focus point, so the spot under the fingers stays put;
                // no bound is put on the scale.
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        setImageDrawable(bm == null ? null : new FastBitmapDrawable(getResources(), bm));
        // Starts the new bitmap covering the frame, with no pan or zoom.
        resetMatrix();
    }

    /** The whole bitmap currently shown, uncropped. */
    public Bitmap getViewBitmap() {
        return bitmap;
    }

    public void setAspectRatio(int aspectRatioWidth, int aspectRatioHeight) {
        aspectX = aspectRatioWidth;
        aspectY = aspectRatioHeight;
        resetMatrix();
    }

    /** 1 draws the rule-of-thirds lines inside the frame, 0 hides them. */
    public void setGridInnerMode(int gridInnerMode) {
        this.gridInnerMode = gridInnerMode;
        invalidate();
    }

    /** 1 draws the frame's border, 0 hides it. */
    public void setGridOuterMode(int gridOuterMode) {
        this.gridOuterMode = gridOuterMode;
        invalidate();
    }

    /** The part of the bitmap inside the crop frame, or null when no bitmap is set. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        RectF src = new RectF(cropRect);
        Matrix inverse = new Matrix();
        // Before layout the width is 0 and cropRect is empty, and a matrix that cannot be inverted
        // cannot map back; in both cases the crop is the largest centred frame of the aspect ratio
        // within the bitmap itself, with no margin.
        if (getWidth() == 0 || !imageMatrix.invert(inverse)) {
            src.set(frameIn(bitmap.getWidth(), bitmap.getHeight(), 0));
        } else {
            // View rectangle to bitmap pixels: with scale 2 and translation (10,20), a frame at
            // (110,220)-(310,420) becomes (50,100)-(150,200).
            inverse.mapRect(src);
        }
        // Rounds and clamps to the bitmap, since the image can be dragged so that the frame covers
        // area outside it.
        int left = Math.max(0, Math.round(src.left)), top = Math.max(0, Math.round(src.top));
        int right = Math.min(bitmap.getWidth(), Math.round(src.right)), bottom = Math.min(bitmap.getHeight(), Math.round(src.bottom));
        // Null when the frame no longer overlaps the bitmap at all.
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    /** Largest rectangle of the aspect ratio centred in a w x h area, less a margin. */
    private RectF frameIn(float w, float h, float margin) {
        float fw = w * (1 - 2 * margin), fh = h * (1 - 2 * margin);
        // Compares fw/fh with aspectX/aspectY by cross-multiplying and shrinks the side that is
        // too long: 1000x600 with margin 0 and 1:1 gives a 600x600 frame from x 200 to 800.
        if (fw * aspectY > fh * aspectX) {
            fw = fh * aspectX / aspectY;
        } else {
            fh = fw * aspectY / aspectX;
        }
        return new RectF((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
    }

    /** Scales the image to cover the crop frame and centres it there. */
    private void resetMatrix() {
        cropRect.set(frameIn(getWidth(), getHeight(), FRAME_MARGIN));
        imageMatrix.reset();
        if (bitmap != null && getWidth() > 0) {
            // The larger ratio makes the image cover the frame on both axes: a 400x200 bitmap
            // under a 300x300 frame gets scale 1.5 and becomes 600x300.
            float scale = Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
            imageMatrix.postScale(scale, scale);
            // Puts the scaled image's centre on the frame's centre.
            imageMatrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2, cropRect.centerY() - bitmap.getHeight() * scale / 2);
        }
        setImageMatrix(imageMatrix);
    }

    private void applyMatrix() {
        setImageMatrix(imageMatrix);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // When a finger lifts, tracking moves to a finger still down so the next move does not
            // jump: index 1 if index 0 lifted, else index 0.
            int remaining = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(remaining);
            lastY = event.getY(remaining);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            lastX = event.getX();
            lastY = event.getY();
            applyMatrix();
        }
        // Consumes every event so the detector and the drag see the whole gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path shade = new Path();
        // Even-odd fill of the view rectangle plus the frame shades only the area outside the
        // frame.
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shade.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        // The thirds lines also draw the border, even when outer mode is off.
        if (gridOuterMode == 1 || gridInnerMode == 1) {
            canvas.drawRect(cropRect, linePaint);
        }
        if (gridInnerMode == 1) {
            for (int i = 1; i < 3; i++) {
                // i = 1 and 2 put the lines at one and two thirds of the frame.
                float x = cropRect.left + cropRect.width() * i / 3, y = cropRect.top + cropRect.height() * i / 3;
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, linePaint);
                canvas.drawLine(cropRect.left, y, cropRect.right, y, linePaint);
            }
        }
    }
}
