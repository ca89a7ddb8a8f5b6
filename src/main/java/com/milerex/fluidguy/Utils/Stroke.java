package com.milerex.fluidguy.Utils;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One line of a participant's whiteboard drawing: its path and the paint it is drawn with.
 */
public class Stroke {

    private final Path path;
    private final Paint paint;

    /**
     * The path and paint are held, not copied, so later changes to either alter this stroke.
     */
    public Stroke(Path path, Paint paint) {
        this.path = path;
        this.paint = paint;
    }

    public Path getPath() {
        return path;
    }

    public Paint getPaint() {
        return paint;
    }
}
