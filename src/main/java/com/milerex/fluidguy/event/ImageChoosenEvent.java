/*
 * Reports an image choice, either as a bitmap with success set to true or as a reason with a
 * success flag given by the caller. The public constructors never set isPaged, so it stays false.
 */
package com.milerex.fluidguy.event;

import android.graphics.Bitmap;
import android.os.Parcel;

public class ImageChoosenEvent {


    public Bitmap image = null;
    public Boolean isSuccess = false;
    public Boolean isPaged = false;
    String reason;


    public ImageChoosenEvent() {
        isSuccess = true;
    }

    public ImageChoosenEvent(Bitmap image) {
        this.image = image;
        isSuccess = true;
    }

    public ImageChoosenEvent(String reason, Boolean isSuccess) {
        this.isSuccess = isSuccess;
        this.reason = reason;
    }

    /**
     * Reads in a fixed order: success byte, bitmap, paged byte, reason; a byte of 0 becomes null,
     * 1 becomes true and any other value false.
     */
    protected ImageChoosenEvent(Parcel in) {
        byte tmpIsSuccess = in.readByte();
        isSuccess = tmpIsSuccess == 0 ? null : tmpIsSuccess == 1;
        image = in.readParcelable(Bitmap.class.getClassLoader());
        byte tmpIsPaged = in.readByte();
        isPaged = tmpIsPaged == 0 ? null : tmpIsPaged == 1;
        reason = in.readString();

    }
}
