/*
 * Immutable request to edit one image inside a template: the template index, the image index
 * within it, the kind of edit and the MediaFile, all fixed at construction with no getters to
 * change them.
 */
package com.milerex.fluidguy.event;

import com.milerex.fluidguy.model.MediaFile;

public class TemplateImageEdit {

    public static final int ANNOTATE = 1;
    public static final int CROP = 2;
    public static final int COMMENT = 3;


    private final int templatePos;
    private final int imagePos;
    /**
     * This is meant to hold one of ANNOTATE, CROP or COMMENT, but the constructor does not check
     * the value.
     */
    private final int type;
    private final MediaFile image;

    public TemplateImageEdit(int templatePos, int imagePos, int type, MediaFile mediaFile) {
        this.templatePos = templatePos;
        this.imagePos = imagePos;
        this.type = type;
        this.image = mediaFile;
    }

    public MediaFile getImage() {
        return image;
    }

    public int getTemplatePos() {
        return templatePos;
    }

    public int getImagePos() {
        return imagePos;
    }

    public int getType() {
        return type;
    }
}
