package com.milerex.fluidguy.Utils;

import android.util.Log;

/**
 * Debug logging used across the app; tags are free-form strings chosen by each caller.
 */
public class LogUtils {

    public static String makeLogTag(String str) {
        return "fluidguy_" + str;
    }

    public static void LOGD(String tag, String message) {
        // The empty-string concatenation logs a null message as "null" rather than failing.
        Log.d(tag, "" + message);
    }

    public static void LOGE(String tag, String message) {
        Log.e(tag, "" + message);
    }
}
