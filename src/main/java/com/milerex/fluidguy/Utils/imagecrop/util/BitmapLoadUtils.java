package com.milerex.fluidguy.Utils.imagecrop.util;

import android.graphics.Bitmap;

import com.milerex.fluidguy.pickerutils.utils.MediaUtils;

/**
 * Bitmap decoding for the image cropper: a file decoded at a reduced size.
 */
public class BitmapLoadUtils {

    /** The image at path, sampled down while it stays at least width x height. */
    public static Bitmap decode(String path, int width, int height) {
        // Width and height go through unchanged; the sampling itself is MediaUtils' work.
        return MediaUtils.decodeSampledBitmapFromFile(path, width, height);
    }
}
