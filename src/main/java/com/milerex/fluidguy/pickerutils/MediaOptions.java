package com.milerex.fluidguy.pickerutils;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * What the media picker is asked for: take a photo with the camera or pick from the gallery,
 * whether the photo is then annotated or cropped with the app's own cropper, and the file a
 * cropped photo is written to. Made with {@link Builder}; Parcelable, so it travels in the
 * picker's intent and its fragments' arguments.
 */
public class MediaOptions implements Parcelable {

    /**
     * Unset flags are false, so the default is a gallery pick with no annotating or cropping.
     */
    private boolean takePhoto;
    private boolean isAnnotate;
    private boolean isCustomCropped;
    private File croppedFile;
    /**
     * Starts at 1 and has no setter, so only a parcel can carry another value.
     */
    private int aspectY = 1;

    /**
     * Private, so options come only from the Builder or from a parcel.
     */
    private MediaOptions() {
    }

    /**
     * Must read in the order writeToParcel writes: three flag bytes, the path, then aspectY.
     */
    protected MediaOptions(Parcel in) {
        takePhoto = in.readByte() != 0;
        isAnnotate = in.readByte() != 0;
        isCustomCropped = in.readByte() != 0;
        // The file travels as its path string; a null string stands for no cropped file.
        String path = in.readString();
        croppedFile = path == null ? null : new File(path);
        aspectY = in.readInt();
    }

    public static final Creator<MediaOptions> CREATOR = new Creator<MediaOptions>() {
        @Override
        public MediaOptions createFromParcel(Parcel in) {
            return new MediaOptions(in);
        }

        @Override
        public MediaOptions[] newArray(int size) {
            return new MediaOptions[size];
        }
    };

    public boolean isTakePhoto() {
        return takePhoto;
    }

    public boolean isAnnotate() {
        return isAnnotate;
    }

    public boolean isCustomCropped() {
        return isCustomCropped;
    }

    public File getCroppedFile() {
        return croppedFile;
    }

    /**
     * The crop's height ratio; 1, a square, as the app sets no other.
     */
    public int getAspectY() {
        return aspectY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (takePhoto ? 1 : 0));
        dest.writeByte((byte) (isAnnotate ? 1 : 0));
        dest.writeByte((byte) (isCustomCropped ? 1 : 0));
        // Writes null when there is no file; the Parcel constructor turns that back into a null
        // file.
        dest.writeString(croppedFile == null ? null : croppedFile.getPath());
        dest.writeInt(aspectY);
    }

    public static class Builder {
        /**
         * There is one instance per builder, and build() returns that same object. Setting more
         * after build() changes options that were already handed out.
         */
        private final MediaOptions options = new MediaOptions();

        public Builder setTakePhoto(boolean takePhoto) {
            options.takePhoto = takePhoto;
            return this;
        }

        public Builder setisAnnotate(boolean isAnnotate) {
            options.isAnnotate = isAnnotate;
            return this;
        }

        public Builder setIsCustomCropped(boolean isCustomCropped) {
            options.isCustomCropped = isCustomCropped;
            return this;
        }

        public Builder setCroppedFile(File croppedFile) {
            options.croppedFile = croppedFile;
            return this;
        }

        public MediaOptions build() {
            return options;
        }
    }
}
