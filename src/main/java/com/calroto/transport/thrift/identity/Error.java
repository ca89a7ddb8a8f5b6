package com.calroto.transport.thrift.identity;

/**
 * An error in an identity response body.
 */
public class Error {
    private int code;
    private String message;

    /**
     * An unset code reads as 0, which TransportErrorCode.fromErrorCode maps to UNKNOWN.
     */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
