package com.calroto.atlas.messagetypes.threepartimage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The three-part image cell of the messaging UI, as far as the app uses it: the image information
 * that a cell hands to the image popup in its intent.
 */
public class ThreePartImageCellFactory {

    public static class Info implements Parcelable {

        public static final Creator<Info> CREATOR = new Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel in) {
                // Info has no fields, so nothing is read back and every unparcelled Info is empty.
                return new Info();
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes nothing, matching createFromParcel, which reads nothing.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }
}
