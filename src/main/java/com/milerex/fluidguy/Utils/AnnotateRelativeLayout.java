package com.milerex.fluidguy.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * An image with numbered annotation markers on top: child 0 is the image, filling the layout, and
 * the markers that BaseVideoActivity.drawAnnotation adds are placed by their margins. The layout is
 * sized to the image's aspect ratio, so a marker's percentage position lands on the same spot of
 * the image; a spinner can be shown over it while the image loads.
 */
public class AnnotateRelativeLayout extends RelativeLayout {

    private final ImageView imageView;
    private ProgressBar spinner;

    public AnnotateRelativeLayout(Context context) {
        this(context, null);
    }

    public AnnotateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image is added at index 0 so markers added later draw over it. FIT_XY stretches the
        // image to the layout, which is why the layout must keep the image's aspect ratio.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    /**
     * Sizes the layout to percent of the screen width, with the height that keeps the image's
     * aspect ratio: the same size drawAnnotation computes for its markers.
     */
    public void setPercentWidth(int imageWidth, int imageHeight, int percent) {
        // A zero or negative image size leaves the layout as it was.
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        // For example, a 1080 px screen at 50 gives a width of 540; an 800x600 image (ratio 1.33)
        // then gives a height of 405.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels * percent / 100;
        setSize(width, (int) (width / ((double) imageWidth / imageHeight)));
    }

    /**
     * Fits the image's aspect ratio inside a box of widthPercent of the screen width and
     * heightPercent of the screen height, and sizes the layout to it.
     */
    public void setAspectHeightWidth(int imageWidth, int imageHeight, int widthPercent, int heightPercent) {
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        int maxWidth = Resources.getSystem().getDisplayMetrics().widthPixels * widthPercent / 100;
        int maxHeight = Resources.getSystem().getDisplayMetrics().heightPixels * heightPercent / 100;
        // The smaller scale keeps the image inside both limits. For example, a 1080x1920 screen at
        // 90 and 50 gives a 972x960 box; an 800x600 image scales by 1.215 to 972x729.
        double scale = Math.min((double) maxWidth / imageWidth, (double) maxHeight / imageHeight);
        setSize((int) (imageWidth * scale), (int) (imageHeight * scale));
    }

    /**
     * Shows or hides a spinner in the middle of the image.
     */
    public void setSpinVisible(boolean visible) {
        if (spinner == null) {
            if (!visible) {
                return;
            }
            // The spinner is created on the first show only; hiding before any show adds nothing.
            spinner = new ProgressBar(getContext());
        }
        // Added once, after the image, so it draws on top; later calls only change visibility.
        if (spinner.getParent() == null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            addView(spinner, params);
        }
        spinner.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setSize(int width, int height) {
        // Keeps the params the parent already set, with their margins and rules; new params are
        // made only when none are set yet.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}
