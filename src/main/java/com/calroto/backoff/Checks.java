package com.calroto.backoff;

/**
 * Argument checks for the back-off settings.
 */
public final class Checks {
    private Checks() {
    }

    public static void check(boolean condition) {
        // Throws with no message, so only the stack shows which setting failed.
        if (!condition) throw new IllegalArgumentException();
    }
}
