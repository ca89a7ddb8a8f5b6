/*
 * Wraps a single OkHttp client for transferring blobs over HTTP. It supports ranged downloads,
 * resumable uploads read from a file, and a zero-length PUT that asks the server how much of an
 * upload it already holds. Every request is built by newRequest, which tags it with the shared
 * logger so that close can cancel all in-flight calls at once. Response codes are mapped to
 * LayerException types by checkResponse. The volatile closed flag makes later download and upload
 * calls return without doing anything.
 */
package com.calroto.sdk.internal.blob;

import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.logging.Log;
import com.calroto.sdk.internal.sync.transfer.ProgressOutputStream;
import com.calroto.transport.util.StreamUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import okio.BufferedSink;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class BlobHttpClient {
    private static final Log.Logger log = Log.getLogger(BlobHttpClient.class);

    /**
     * Serializes close so that setting the flag, cancelling calls and evicting connections run as
     * one step.
     */
    private final Object lock = new Object();
    private final String baseUrl;

    /**
     * Volatile because download and upload read it without taking the lock.
     */
    private volatile boolean closed = false;
    private final OkHttpClient client;

    public BlobHttpClient(String baseUrl) {
        this.baseUrl = baseUrl;
        client = new OkHttpClient();
        // Connect and read time out after 30 seconds and writes after 20, so a stalled transfer
        // fails instead of hanging.
        client.setConnectTimeout( 30 * 1000, TimeUnit.MILLISECONDS);
        client.setReadTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(20 * 1000, TimeUnit.MILLISECONDS);
        client.setCache(null);
        // The client has no cache, speaks HTTP/1.1 only, does not follow redirects, and allows up
        // to 20 concurrent requests, all of which may go to one host.
        client.setProtocols(Arrays.asList(Protocol.HTTP_1_1));
        client.setFollowRedirects(false);
        client.getDispatcher().setMaxRequests(20);
        client.getDispatcher().setMaxRequestsPerHost(20);
    }

    protected String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The tag is the same logger object that close passes to client.cancel, which is how close
     * finds every request made here.
     */
    protected Request.Builder newRequest(String url) throws IOException {
        return new Request.Builder()
                .header("User-Agent", getBaseUrl())
                .tag(log)
                .url(url);
    }

    /**
     * Returns quietly when the code is in expectedCodes. Otherwise 401 or 403 raises UNAUTHORIZED,
     * 404 raises CONTENT_NOT_FOUND, and any other code raises UNKNOWN, each carrying the server's
     * status message.
     */
    protected void checkResponse(Response response, int[] expectedCodes) throws IOException {
        int code = response.code();
        for (int expected : expectedCodes){
            if (expected == code) {
                return;
            }
        }
        String message = response.message();
        if (code == 401 || code == 403) {
            throw new LayerException(LayerException.Type.UNAUTHORIZED,
                    "Server responded: " + message);
        }
        if (code == 404) {
            throw new LayerException(LayerException.Type.CONTENT_NOT_FOUND,
                    "Server responded: " + message);
        }
        throw new LayerException(LayerException.Type.UNKNOWN,
                "Server responded: " + message);
    }

    /**
     * The consumer must read the body inside consume, because the body is closed as soon as
     * consume returns or throws.
     */
    public void download(String url, long expectedLength, long offset, ResponseConsumer consumer) throws Exception {
        if (closed) return;
        Request.Builder request = newRequest(url);
        if (offset > 0) {
            // For offset 500 and expectedLength 1000 this sends "bytes=500-999". With offset 0 no
            // Range header is sent and the full body is expected.
            request.header("Range", "bytes=" + offset + "-" + (expectedLength - 1));
        }
        Call call = client.newCall(request.get().build());
        try {
            Response response = call.execute();
            try {
                // Ensure proper response code
                checkResponse(response, new int[]{200, 206});
                consumer.consume(response.body());
            } finally {
                if (response != null && response.body() != null) response.body().close();
            }
        } finally {
            // Cancelling in finally releases the call even when checkResponse or the consumer
            // throws.
            if (call != null && !call.isCanceled()) call.cancel();
        }
    }

    public long queryUploadOffset(String url, long expectedLength) throws Exception {
        Request.Builder request = newRequest(url)
                .header("Content-Length", "0")
                .header("Content-Range", "bytes */" + expectedLength)
                .put(RequestBody.create(null, new byte[0]));
        Call call = client.newCall(request.build());
        try {
            Response response = call.execute();
            try {
                checkResponse(response, new int[]{200, 206, 308});
                // A 200 or 206 is treated as the whole length already stored, so the caller has
                // nothing left to send.
                if (response.code() != 308) {
                    return expectedLength;
                }
                // Resume after the last byte reported in the Range header
                String range = response.header("Range");
                if (range == null) {
                    return 0;
                }
                // For a 308 with "Range: bytes=0-1234", splitting on "-" gives "1234", so the
                // method returns 1235. A 308 with no Range header resumes from 0.
                return Long.parseLong(range.split("-")[1]) + 1;
            } finally {
                if (response != null && response.body() != null) response.body().close();
            }
        } finally {
            if (call != null && !call.isCanceled()) call.cancel();
        }
    }

    /**
     * Does nothing after close; with offset > 0 only the remaining bytes are sent.
     */
    public void upload(String url, File file, String mediaType, long offset, ProgressOutputStream.ProgressListener listener) throws IOException {
        if (closed) return;
        Request.Builder request = newRequest(url);
        if (offset > 0) {
            // For a 1000-byte file and offset 100 this gives "bytes 100-999/1000", which matches
            // the 900 bytes that FileRequestBody sends.
            request = request.header("Content-Range", "bytes " + offset + "-" + (file.length() - 1) + "/" + file.length());
        }
        Call call = client.newCall(request
              .put(new FileRequestBody(file, mediaType, offset, listener))
              .build());
        try {
            Response response = call.execute();
            try {
                // Ensure proper response code
                checkResponse(response, new int[] {200, 201});
            } finally {
                if (response != null && response.body() != null) response.body().close();
            }
        } finally {
            if (call != null && !call.isCanceled()) call.cancel();
        }
    }

    public void close() {
        synchronized (lock) {
            closed = true;

            // Cancels every call tagged with the logger and then drops pooled connections, so
            // in-flight transfers stop instead of finishing.
            client.cancel(log);
            ConnectionPool connPool = client.getConnectionPool();
            if (connPool != null) connPool.evictAll();
        }
    }

    private static class FileRequestBody extends RequestBody {
        private final File file;
        private final MediaType mediaType;
        private final ProgressOutputStream.ProgressListener listener;
        private final long offset;

        public FileRequestBody(File file, String mediaType, long offset, ProgressOutputStream.ProgressListener listener) {
            this.file = file;
            this.mediaType = MediaType.parse(mediaType);
            this.offset = offset;
            this.listener = listener;
        }

        @Override
        public long contentLength() throws IOException {
            // The body holds only the bytes after offset, so the declared length matches what
            // writeTo sends.
            return file.length() - offset;
        }

        @Override
        public MediaType contentType() {
            return mediaType;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            OutputStream output = sink.outputStream();
            InputStream input = null;
            try {
                input = new FileInputStream(file);
                // Skip the part of the file that was already uploaded
                if (offset > 0) {
                    long skipped = 0;
                    // InputStream.skip may skip fewer bytes than asked, so the loop repeats until
                    // offset bytes have been passed.
                    do {
                        skipped += input.skip(offset - skipped);
                    } while (skipped < offset);
                }
                // The progress stream gets the full file length and the offset along with the
                // listener. The file is copied through a 32 KiB buffer.
                StreamUtils.copy(
                        input,
                        new ProgressOutputStream(output, file.length(), offset, listener),
                        new byte[32 * 1024]
                );
                output.flush();
            } finally {
                if (input != null) input.close();
            }
        }
    }

    public interface ResponseConsumer {
        void consume(ResponseBody response) throws IOException;
    }
}
