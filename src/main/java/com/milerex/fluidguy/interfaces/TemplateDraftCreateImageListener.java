/*
 * Declares callbacks for a cancelled crop, a cropped Bitmap, and selecting or deleting an
 * MTempImageCreate at a list position.
 */
package com.milerex.fluidguy.interfaces;

import android.graphics.Bitmap;

import com.milerex.fluidguy.model.draft.MTempImageCreate;

public interface TemplateDraftCreateImageListener {

    void onCropCancel();

    void onCropSuccess(Bitmap croppedImage);

    void onSelectImageItem(MTempImageCreate tempImageCreate, int position);

    void onDeleteImageItem(MTempImageCreate tempImageCreate, int position);

}
