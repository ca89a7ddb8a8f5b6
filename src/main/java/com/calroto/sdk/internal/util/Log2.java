package com.calroto.sdk.internal.util;

/**
 * The stream tasks' log, on android.util.Log under each task's tag.
 */
public final class Log2 {
    private static final String TAG = "LayerSDK";

    private Log2() {
    }

    /** A tag naming the class that logs. */
    public static final class Tag {
        final String name;

        Tag(String name) {
            this.name = name;
        }
    }

    public static Tag getTag(Class<?> type) {
        return new Tag(type.getSimpleName());
    }

    public static boolean isLoggable(int level) {
        return android.util.Log.isLoggable(TAG, level);
    }

    public static boolean isVerbose() {
        return isLoggable(android.util.Log.VERBOSE);
    }

    public static void verbose(String message) {
        android.util.Log.v(TAG, message);
    }

    public static void error(Tag tag, String message, Throwable e) {
        android.util.Log.e(TAG, tag.name + ": " + message, e);
    }
}
