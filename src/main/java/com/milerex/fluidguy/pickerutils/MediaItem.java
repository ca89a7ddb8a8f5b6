package com.milerex.fluidguy.pickerutils;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo or video chosen in the media picker: where it came from and, once cropped, the cropped
 * copy. Parcelable, so the picker can hand it back in its result intent.
 */
public class MediaItem implements Parcelable {

    private boolean photo;
    private Uri uriOrigin;
    private Uri uriCropped;

    public MediaItem(boolean photo, Uri uriOrigin) {
        this.photo = photo;
        this.uriOrigin = uriOrigin;
    }

    /**
     * Reads in the order writeToParcel writes: photo byte, origin, cropped. Changing one order
     * without the other mixes up the fields.
     */
    protected MediaItem(Parcel in) {
        // The boolean travels as a byte; any nonzero value means a photo.
        photo = in.readByte() != 0;
        uriOrigin = in.readParcelable(Uri.class.getClassLoader());
        // Null until the item is cropped.
        uriCropped = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the Parcel constructor reads.
        dest.writeByte((byte) (photo ? 1 : 0));
        dest.writeParcelable(uriOrigin, flags);
        dest.writeParcelable(uriCropped, flags);
    }
}
