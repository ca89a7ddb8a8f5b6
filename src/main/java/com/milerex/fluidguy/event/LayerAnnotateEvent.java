/*
 * Carries a MediaItem with success and from-crop flags. The no-argument form reports failure with
 * no item. The single-item form reports success. Only the three-argument constructor can set
 * isFromCrop to true.
 */
package com.milerex.fluidguy.event;

import com.milerex.fluidguy.pickerutils.MediaItem;

public class LayerAnnotateEvent {

    public boolean isSuccess = false;
    public boolean isFromCrop = false;
    public MediaItem mediaItem = null;

    public LayerAnnotateEvent() {
        mediaItem = null;
        isSuccess = false;
        isFromCrop = false;
    }
    public LayerAnnotateEvent(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        isSuccess = true;
        isFromCrop = false;
    }

    public LayerAnnotateEvent(boolean isSuccess, MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        this.isSuccess = isSuccess;
        isFromCrop = false;
    }
    public LayerAnnotateEvent(boolean isSuccess, MediaItem mediaItem,boolean isFromCrop) {
        this.mediaItem = mediaItem;
        this.isSuccess = isSuccess;
        this.isFromCrop = isFromCrop;
    }

}
