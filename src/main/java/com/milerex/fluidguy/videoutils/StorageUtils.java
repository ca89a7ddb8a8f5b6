/*
 * Checks whether shared external storage is mounted and builds fixed recording paths at its root,
 * e.g. root + "/videorecordtest.mp4", or root + "/audiorecordtest.wav" when isAudio is true.
 */
package com.milerex.fluidguy.videoutils;

import android.os.Environment;

public class StorageUtils {

    private static final String VIDEO_FILE_NAME = "videorecordtest.mp4";
    private static final String AUDIO_FILE_NAME = "audiorecordtest.wav";

    /**
     * True only for the fully mounted state; a read-only mount reports a different state string
     * and yields false.
     */
    public static boolean checkExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static String getFileName(boolean isAudio) {
        return String.format("%s/%s", Environment.getExternalStorageDirectory().getAbsolutePath(),
                isAudio ? AUDIO_FILE_NAME : VIDEO_FILE_NAME);
    }

}
