/*
 * A sync error has a numeric code, which TransportErrorCode.fromErrorCode can map, a message and a
 * string detail map.
 */
package com.calroto.transport.thrift.sync;

import java.util.Map;

/**
 * An error in a sync response body.
 */
public class Error {
    private int code;
    private String message;
    private Map<String, String> details;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, String> getDetails() {
        return details;
    }
}
