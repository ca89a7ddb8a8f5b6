/*
 * Declares the one call a fragment's host activity provides, returning a MediaImageLoader.
 */
package com.milerex.fluidguy.pickerutils.activities;

import com.milerex.fluidguy.pickerutils.imageloader.MediaImageLoader;

public interface FragmentHost {
    MediaImageLoader getImageLoader();
}
