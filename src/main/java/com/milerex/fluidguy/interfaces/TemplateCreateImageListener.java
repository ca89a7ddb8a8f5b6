package com.milerex.fluidguy.interfaces;

import android.graphics.Bitmap;

import com.milerex.fluidguy.model.MediaFile;

/**
 * Listener for image crop, select and delete callbacks
 */
public interface TemplateCreateImageListener {

    /**
     * Callbacks for image cropping, and for selecting or deleting items in a template's image
     * list.
     */
    void onCropCancel();

    void onCropSuccess(Bitmap croppedImage);

    /**
     * The position is the item's index in the image list.
     */
    void onSelectImageItem(MediaFile mediaFile, int position);

    void onDeleteImageItem(MediaFile mediaFile, int position);

}
