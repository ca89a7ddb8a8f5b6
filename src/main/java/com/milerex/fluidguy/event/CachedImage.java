/*
 * Mutable holder for one file Uri, null until setFileUri is called.
 */
package com.milerex.fluidguy.event;

import android.net.Uri;

public class CachedImage {
    Uri fileUri;


    public Uri getFileUri() {
        return fileUri;
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }
}
