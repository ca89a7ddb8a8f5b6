package com.calroto.atlas.util;

/**
 * Logging helper of the messaging SDK; writes to android.util.Log under the tag "Atlas".
 */
public class Log {

    /**
     * Every message goes under this one tag, so a single log level setting governs them all.
     */
    private static final String TAG = "Atlas";

    /** The verbose level, as android.util.Log names it. */
    public static final int VERBOSE = android.util.Log.VERBOSE;

    public static void w(String message) {
        android.util.Log.w(TAG, message);
    }

    public static void d(String message) {
        android.util.Log.d(TAG, message);
    }

    /** Whether messages of that android.util.Log level are written under the tag. */
    public static boolean isLoggable(int level) {
        return android.util.Log.isLoggable(TAG, level);
    }

    public static void v(String message) {
        android.util.Log.v(TAG, message);
    }

    /** Whether timing messages are written: when verbose messages are. */
    public static boolean isPerfLoggable() {
        return isLoggable(android.util.Log.VERBOSE);
    }

    public static void perf(String message) {
        // Timing messages are verbose messages with a "Perf: " prefix; check isPerfLoggable before
        // building costly ones.
        android.util.Log.v(TAG, "Perf: " + message);
    }

    public static void e(String message, Throwable error) {
        android.util.Log.e(TAG, message, error);
    }
}
