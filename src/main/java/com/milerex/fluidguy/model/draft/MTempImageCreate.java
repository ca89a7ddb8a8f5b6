package com.milerex.fluidguy.model.draft;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * An image of a draft answer: the picture taken or loaded, its caption and, once uploaded, its server file name.
 * Serializable, as draft questions and answers hold it; the bitmap is left out.
 */
public class MTempImageCreate implements Serializable {

    public transient Bitmap bitmap;
    public String caption;
    public String filename;

    public MTempImageCreate() {
    }

    public MTempImageCreate(Bitmap bitmap, String caption) {
        this.bitmap = bitmap;
        this.caption = caption;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getFilename() {
        return filename;
    }
}
