package com.calroto.transport.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public final class StreamUtils {
    private StreamUtils() {
    }

    /** Copies the input to the output through the buffer; returns the bytes copied. */
    public static long copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        // Runs until read returns -1. Neither stream is closed or flushed, so the caller owns
        // both.
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }
}
