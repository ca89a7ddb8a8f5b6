/*
 * Sorts the outcomes of a request into response codes, each tied to a category that tells whether
 * the outcome succeeded and whether it can be recovered, and whether the recovery lies on the
 * client or the server side. fromHttpStatus maps HTTP status numbers onto the codes, first by
 * exact value and then by range. Several codes, such as CONNECTION_ERROR, SSL_PINNING_ERROR and
 * PROTOCOL_ERROR, are never returned by that mapping and have to be given by other code.
 */
package com.calroto.transport.client;

public enum ResponseCode {
    OK(ResponseCategory.SUCCESS),
    CREATED(ResponseCategory.SUCCESS),
    NO_CONTENT(ResponseCategory.SUCCESS),
    PARTIAL(ResponseCategory.SUCCESS),
    UNEXPECTED_2xx(ResponseCategory.SUCCESS),

    /**
     * A status of 420 lands here as a client-side recoverable outcome.
     */
    ENHANCE_YOUR_CALM(ResponseCategory.RECOVERABLE_CLIENT),
    CONNECTION_ERROR(ResponseCategory.RECOVERABLE_CLIENT),
    MISMATCH_ERROR(ResponseCategory.RECOVERABLE_CLIENT),

    SERVER_ERROR(ResponseCategory.RECOVERABLE_SERVER),
    UNEXPECTED_5xx(ResponseCategory.RECOVERABLE_SERVER),
    SERVICE_UNAVAILABLE(ResponseCategory.RECOVERABLE_SERVER),

    UNEXPECTED_1xx(ResponseCategory.UNRECOVERABLE_UNSPECIFIED),
    UNEXPECTED_3xx(ResponseCategory.UNRECOVERABLE_UNSPECIFIED),
    INVALID_REQUEST(ResponseCategory.UNRECOVERABLE_SPECIFIED),
    UNAUTHORIZED(ResponseCategory.UNRECOVERABLE_SPECIFIED),
    FORBIDDEN(ResponseCategory.UNRECOVERABLE_SPECIFIED),
    NOT_FOUND(ResponseCategory.UNRECOVERABLE_SPECIFIED),
    CONFLICT(ResponseCategory.UNRECOVERABLE_SPECIFIED),
    UNEXPECTED_4xx(ResponseCategory.UNRECOVERABLE_UNSPECIFIED),
    SSL_PINNING_ERROR(ResponseCategory.UNRECOVERABLE_UNSPECIFIED),
    UNKNOWN(ResponseCategory.UNRECOVERABLE_UNSPECIFIED),
    INVALID_RESPONSE(ResponseCategory.UNRECOVERABLE_SPECIFIED),
    PROTOCOL_ERROR(ResponseCategory.UNRECOVERABLE_SPECIFIED);

    /**
     * Package-private and set once per constant by the constructor.
     */
    ResponseCategory category;

    ResponseCode(ResponseCategory category) {
        this.category = category;
    }

    /**
     * Unrecoverable codes are split into those with a named meaning, such as NOT_FOUND, and
     * catch-alls, such as UNEXPECTED_4xx.
     */
    public enum ResponseCategory {
        SUCCESS,
        RECOVERABLE_CLIENT,
        RECOVERABLE_SERVER,
        UNRECOVERABLE_SPECIFIED,
        UNRECOVERABLE_UNSPECIFIED
    }

    public static ResponseCode fromHttpStatus(int status) {
        switch (status) {
            case 200:
                return OK;
            case 404:
                return NOT_FOUND;
            case 503:
                return SERVICE_UNAVAILABLE;
            case 400:
                return INVALID_REQUEST;
            case 409:
                return CONFLICT;
            case 204:
                return NO_CONTENT;
            case 201:
                return CREATED;
            case 206:
                return PARTIAL;
            case 403:
                return FORBIDDEN;
            case 500:
                return SERVER_ERROR;
            case 401:
                return UNAUTHORIZED;
            case 420:
                return ENHANCE_YOUR_CALM;
            // Unlisted statuses fall back to their hundreds range: 202 gives UNEXPECTED_2xx (still
            // SUCCESS), 302 gives UNEXPECTED_3xx, and 429 gives UNEXPECTED_4xx. The checks run in
            // ascending order, so the first upper bound the status is below decides the result.
            default:
                // Zero and negative values also land here.
                if (status < 100) return UNKNOWN;
                if (status < 200) return UNEXPECTED_1xx;
                if (status < 300) return UNEXPECTED_2xx;
                if (status < 400) return UNEXPECTED_3xx;
                if (status < 500) return UNEXPECTED_4xx;
                if (status < 600) return UNEXPECTED_5xx;
                // Reached for 600 and above.
                return UNKNOWN;
        }
    }
}
