package com.milerex.fluidguy.model;

/**
 * A server reply parsed by GsonUtils; its fields come with the screens that read them.
 */
public class Vimeo {

    /** The address of the video's medium-size thumbnail. */
    private String thumbnail_medium;

    /**
     * Read from the "thumbnail_medium" key, which the field name matches exactly.
     */
    public String getThumbnail_medium() {
        return thumbnail_medium;
    }
}
