package com.milerex.fluidguy.pickerutils;

import android.net.Uri;

/**
 * A photo or video chosen in the media picker: where it came from and, once cropped, the cropped
 * copy.
 */
public class MediaItem {

    private boolean photo;
    private Uri uriOrigin;
    private Uri uriCropped;

    public boolean isPhoto() {
        return photo;
    }

    public Uri getUriOrigin() {
        return uriOrigin;
    }

    public Uri getUriCropped() {
        return uriCropped;
    }

    public void setUriCropped(Uri uriCropped) {
        this.uriCropped = uriCropped;
    }
}
