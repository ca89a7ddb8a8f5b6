package com.calroto.sdk.exceptions;

/**
 * A failure of the messaging SDK, with its kind.
 */
public class LayerException extends RuntimeException {
    public enum Type {
        UNAUTHORIZED, CONTENT_NOT_FOUND, UNKNOWN
    }

    /**
     * The kind is kept apart from the message, so callers can test it without parsing text.
     */
    private final Type type;

    public LayerException(Type type, String message) {
        super(message);
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
