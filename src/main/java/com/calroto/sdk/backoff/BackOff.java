package com.calroto.sdk.backoff;

import java.io.IOException;

/**
 * How long to wait before the next attempt of a failed operation.
 */
public interface BackOff {
    /** The delay in milliseconds before the next attempt, or -1 to stop retrying. */
    long nextBackOff() throws IOException;
}
