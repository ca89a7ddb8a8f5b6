package com.calroto.sdk.internal.sync.transfer;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that tells a listener how many bytes of a transfer of known length have gone
 * through it, counting from an offset already sent.
 */
public class ProgressOutputStream extends FilterOutputStream {
    public interface ProgressListener {
        void onProgress(long bytes, long total);
    }

    private final long total;
    private final ProgressListener listener;
    private long bytes;

    /**
     * offset counts bytes sent before this stream. For example, an offset of 4096 followed by a
     * 1000-byte write is reported as 5096 of total.
     */
    public ProgressOutputStream(OutputStream out, long total, long offset, ProgressListener listener) {
        super(out);
        this.total = total;
        this.bytes = offset;
        this.listener = listener;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        // Progress is counted only after the underlying write returns, so a write that throws is
        // not counted.
        progress(1);
    }

    @Override
    public void write(byte[] buffer, int off, int len) throws IOException {
        // This passes the whole range to out in one call, instead of FilterOutputStream's
        // byte-by-byte default, and counts len once.
        out.write(buffer, off, len);
        progress(len);
    }

    private void progress(int len) {
        bytes += len;
        // A null listener just means nothing is told.
        if (listener != null) listener.onProgress(bytes, total);
    }
}
