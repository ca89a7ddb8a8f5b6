package com.milerex.fluidguy.model.postTemplate;

/**
 * One attached file as posted back to the server, copied by Template from a MediaFile.
 */
public class Files {

    private String filename;
    private String caption;
    /**
     * thumbNail and thumbnail are two separate fields, written as two keys, each set only by its
     * own setter.
     */
    private String thumbNail;
    private String thumbnail;

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setThumbNail(String thumbNail) {
        this.thumbNail = thumbNail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
