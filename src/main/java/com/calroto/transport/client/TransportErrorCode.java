package com.calroto.transport.client;

/**
 * The error codes a response body may carry.
 */
public enum TransportErrorCode {
    UNKNOWN(0),
    INVALID_REQUEST(1),
    NOT_FOUND(2),
    FORBIDDEN(3),
    CONFLICT(4);

    private final int code;

    TransportErrorCode(int code) {
        this.code = code;
    }

    /** The code's constant, UNKNOWN for a code not listed. */
    public static TransportErrorCode fromErrorCode(int code) {
        // Any code not listed falls through to UNKNOWN, including negatives and codes above 4, as
        // does 0 itself.
        for (TransportErrorCode value : values()) {
            if (value.code == code) return value;
        }
        return UNKNOWN;
    }
}
