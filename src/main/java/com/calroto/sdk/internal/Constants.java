package com.calroto.sdk.internal;

/**
 * Constants of the messaging SDK.
 */
public final class Constants {
    /** The metadata keys the blob cache keeps by default. */
    public static final String[] DEFAULT_ALLOWED_KEYS = {"title", "image"};

    /**
     * Not instantiable; the class only holds static values.
     */
    private Constants() {
    }
}
