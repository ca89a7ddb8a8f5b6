package com.milerex.fluidguy.pickerutils.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File paths of picked media and bitmaps decoded from them at a reduced size.
 */
public class MediaUtils {

    /**
     * Default bound for both sides. An image of at least 1024x1024 keeps both sides at 1024 or
     * more after sampling.
     */
    private static final int MAX_SIDE = 1024;

    /** The file path behind a content URI of the media store, or null. */
    public static String getRealImagePathFromURI(ContentResolver resolver, Uri uri) {
        // try-with-resources closes the cursor when the method returns. A null cursor is skipped
        // by the close.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            // A failing query or a missing DATA column yields null, the same as an empty result.
            return null;
        }
        return null;
    }

    public static Bitmap decodeSampledBitmapFromFile(String path) {
        return decodeSampledBitmapFromFile(path, MAX_SIDE, MAX_SIDE);
    }

    /** Decodes the file with the largest power-of-two sample size that keeps it at least reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Both reqWidth and reqHeight must be positive. Example: 4000x3000 with 1024: halving
        // gives 2000x1500, so the sample becomes 2. Another halving gives 1000, which is below
        // 1024, so it stops at 2000x1500. A smaller image keeps sample 1.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        // Without this reset the second decode also returns no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
