/*
 * Stand-in for AQuery's AjaxStatus (com.googlecode.android-query:android-query), which the project
 * keeps in stubs/ because the served 0.25.9 lacks post(String, JSONObject, Class, AjaxCallback).
 * It is the outcome of one request: the HTTP code (or AQuery's negative codes, -101 for a network
 * failure and -103 for a body that does not convert), the message, and the error body text if any.
 */
package com.androidquery.callback;

public class AjaxStatus {

    static final int NETWORK_ERROR = -101;
    static final int TRANSFORM_ERROR = -103;

    private final int code;
    private final String message;
    private final String error;

    AjaxStatus(int code, String message, String error) {
        this.code = code;
        this.message = message;
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** The body the server sent with a non-2xx answer (or the body that did not convert), or null. */
    public String getError() {
        return error;
    }
}
