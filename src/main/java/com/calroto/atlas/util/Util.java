package com.calroto.atlas.util;

/**
 * Small checks shared by the SDK's helpers.
 */
public class Util {

    /** A value is valid when it is present; a string also when it is neither empty nor "null". */
    public static boolean isValid(Object value) {
        if (value instanceof CharSequence) {
            String s = value.toString().trim();
            // The text is trimmed first, so "  " and " NULL " are not valid either.
            return !s.isEmpty() && !s.equalsIgnoreCase("null");
        }
        return value != null;
    }
}
