package com.milerex.fluidguy.pickerutils.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the media picker.
 */
public class Utils {

    /** A new empty JPEG file in the app's pictures folder (its files folder when there is none). */
    public static File createTempFile(Context context) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage isn't available.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        // createTempFile inserts a random part, so files made in the same millisecond still
        // differ.
        return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".jpg", dir);
    }
}
