package com.milerex.fluidguy.Utils.imagecrop.view.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The drawable an ImageCropView shows its bitmap with; getBitmap gives the bitmap back.
 */
public class FastBitmapDrawable extends BitmapDrawable {

    public FastBitmapDrawable(Resources res, Bitmap bitmap) {
        // Adds nothing to BitmapDrawable; the resources give it the screen density.
        super(res, bitmap);
    }
}
