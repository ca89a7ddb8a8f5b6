package com.calroto.atlas.util;

/**
 * Logging helper of the messaging SDK; writes to android.util.Log under the tag "Atlas".
 */
public class Log {

    private static final String TAG = "Atlas";

    public static void w(String message) {
        android.util.Log.w(TAG, message);
    }

    public static void d(String message) {
        android.util.Log.d(TAG, message);
    }
}
