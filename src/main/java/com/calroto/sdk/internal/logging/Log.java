package com.calroto.sdk.internal.logging;

/**
 * Loggers of the blob transfers, by class.
 */
public final class Log {
    private Log() {
    }

    /** A named logger; it is also the tag of the HTTP calls it logs. */
    public static final class Logger {
        final String name;

        Logger(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static Logger getLogger(Class<?> type) {
        // Only the simple name is used, so same-named classes in different packages share a tag.
        // Each call makes a new Logger.
        return new Logger(type.getSimpleName());
    }
}
