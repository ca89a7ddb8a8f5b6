/*
 * A policy error has a numeric code, a message and a string map of details, read only through
 * getters.
 */
package com.calroto.transport.thrift.policy;

import java.util.Map;

/**
 * An error in a policy response body.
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
