/*
 * Single-method callback through which a cropped Bitmap is handed to its receiver.
 */
package com.milerex.fluidguy.Utils;

import android.graphics.Bitmap;

public interface MyCropListener {
    void onCropped(Bitmap bitmap);
}
