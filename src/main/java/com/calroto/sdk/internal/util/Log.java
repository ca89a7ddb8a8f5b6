/*
 * Static wrapper over android.util.Log that writes every message under one fixed tag. Logger and
 * Tag handles only carry a class's simple name, which the error methods put in front of the
 * message.
 */
package com.calroto.sdk.internal.util;

/**
 * The sync engine's and the stream tasks' log, on android.util.Log under the tag "LayerSDK".
 */
public final class Log {
    /**
     * isLoggable also checks this tag, so the level set for it decides what isDebugEnabled and
     * isVerbose return.
     */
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
        // Each call makes a new Logger; two for the same class are separate objects with the same
        // name.
        return new Logger(type.getSimpleName());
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

    public static boolean isDebugEnabled() {
        return isLoggable(android.util.Log.DEBUG);
    }

    public static boolean isVerbose() {
        return isLoggable(android.util.Log.VERBOSE);
    }

    /**
     * debug and verbose do not check isLoggable themselves; the level check is left to
     * isDebugEnabled and isVerbose.
     */
    public static void debug(String message) {
        android.util.Log.d(TAG, message);
    }

    public static void verbose(String message) {
        android.util.Log.v(TAG, message);
    }

    /**
     * Messages read as the simple class name, a colon and the message, e.g. "SyncEngine: timed
     * out".
     */
    public static void error(Logger logger, String message) {
        android.util.Log.e(TAG, logger.name + ": " + message);
    }

    public static void error(Tag tag, String message, Throwable e) {
        android.util.Log.e(TAG, tag.name + ": " + message, e);
    }
}
