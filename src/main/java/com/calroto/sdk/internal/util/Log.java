package com.calroto.sdk.internal.util;

/**
 * The sync engine's log, on android.util.Log under the tag "LayerSDK".
 */
public final class Log {
    private static final String TAG = "LayerSDK";

    private Log() {
    }

    /** A logger named by its class. */
    public static final class Logger {
        final String name;

        Logger(String name) {
            this.name = name;
        }
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(type.getSimpleName());
    }

    public static boolean isLoggable(int level) {
        return android.util.Log.isLoggable(TAG, level);
    }

    public static boolean isDebugEnabled() {
        return isLoggable(android.util.Log.DEBUG);
    }

    public static void debug(String message) {
        android.util.Log.d(TAG, message);
    }

    public static void error(Logger logger, String message) {
        android.util.Log.e(TAG, logger.name + ": " + message);
    }
}
