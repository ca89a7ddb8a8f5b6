package com.milerex.fluidguy.pickerutils.imageloader;

/**
 * The image loader a picker host shares with its fragments (FragmentHost.getImageLoader).
 */
public interface MediaImageLoader {
}
