package com.calroto.sdk.internal.blob;

import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.logging.Log2;
import com.calroto.sdk.internal.sync.transfer.ProgressOutputStream;
import com.calroto.transport.util.StreamUtils;
import com.lsdka.lsdka.aa;
import com.lsdka.lsdka.e;
import com.lsdka.lsdka.l;
import com.lsdka.lsdka.t;
import com.lsdka.lsdka.u;
import com.lsdka.lsdka.v;
import com.lsdka.lsdka.x;
import com.lsdka.lsdka.y;
import com.lsdka.lsdka.z;
import lsdka.d;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class BlobHttpClient {
    private static final Log2.Logger log = Log2.getLogger(BlobHttpClient.class);

    private final Object lock = new Object();
    private final String baseUrl;

    private volatile boolean closed = false;
    private final u client;

    public BlobHttpClient(String baseUrl) {
        this.baseUrl = baseUrl;
        client = new u();
        client.a( 30 * 1000, TimeUnit.MILLISECONDS);
        client.b(30 * 1000, TimeUnit.MILLISECONDS);
        client.c(20 * 1000, TimeUnit.MILLISECONDS);
        client.a((com.lsdka.lsdka.c) null);
        client.a(Arrays.asList(v.HTTP_1_1));
        client.a(false);
        client.r().a(20);
        client.r().b(20);
    }

    protected String getBaseUrl() {
        return baseUrl;
    }

    protected x.a newRequest(String url) throws IOException {
        return new x.a()
                .b("User-Agent", getBaseUrl())
                .a(log)
                .a(url);
    }

    protected void checkResponse(z response, int[] expectedCodes) throws IOException {
        int code = response.c();
        for (int expected : expectedCodes){
            if (expected == code) {
                return;
            }
        }
        String message = response.e();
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

    public void download(String url, long expectedLength, long offset, ResponseConsumer consumer) throws Exception {
        if (closed) return;
        x.a request = newRequest(url);
        if (offset > 0) {
            // Resumes a partial download: with offset 100 and expectedLength 1000 this asks for
            // "bytes=100-999". Offset 0 sends no Range header and expects the whole body.
            request.b("Range", "bytes=" + offset + "-" + (expectedLength - 1));
        }
        e call = client.a(request.a().b());
        try {
            z response = call.a();
            try {
                // Ensure proper response code
                checkResponse(response, new int[]{200, 206});
                consumer.consume(response.h());
            } finally {
                if (response != null && response.h() != null) response.h().close();
            }
        } finally {
            // The call is cancelled only if it has not already been cancelled, so this runs on
            // both success and exception paths.
            if (call != null && !call.d()) call.c();
        }
    }

    public long queryUploadOffset(String url, long expectedLength) throws Exception {
        x.a request = newRequest(url)
                .b("Content-Length", "0")
                .b("Content-Range", "bytes */" + expectedLength)
                .b((y) null);
        e call = client.a(request.b());
        try {
            z response = call.a();
            try {
                checkResponse(response, new int[]{200, 206, 308});
                // Any accepted code other than 308 means the whole file is already stored, so the
                // upload resumes at the end.
                if (response.c() != 308) {
                    return expectedLength;
                }
                // Resume after the last byte reported in the Range header
                String range = response.a("Range");
                // A 308 with no Range header means nothing was stored yet.
                if (range == null) {
                    return 0;
                }
                // A header like "bytes=0-499" yields 500, the next byte to send.
                return Long.parseLong(range.split("-")[1]) + 1;
            } finally {
                if (response != null && response.h() != null) response.h().close();
            }
        } finally {
            if (call != null && !call.d()) call.c();
        }
    }

    /**
     * Does nothing after close2; with offset > 0 only the remaining bytes are sent.
     */
    public void upload(String url, File file, String mediaType, long offset, ProgressOutputStream.ProgressListener2 listener) throws IOException {
        if (closed) return;
        x.a request = newRequest(url);
        if (offset > 0) {
            // For a 1000-byte file and offset 400 this is "bytes 400-999/1000".
            request = request.b("Content-Range", "bytes " + offset + "-" + (file.length() - 1) + "/" + file.length());
        }
        e call = client.a(request
              .b(new FileRequestBody(file, mediaType, offset, listener))
              .b());
        try {
            z response = call.a();
            try {
                // Ensure proper response code
                checkResponse(response, new int[] {200, 201});
            } finally {
                if (response != null && response.h() != null) response.h().close();
            }
        } finally {
            if (call != null && !call.d()) call.c();
        }
    }

    /**
     * Marks the client closed before draining the connection pool, so download and upload calls
     * that check the flag afterwards return without sending.
     */
    public void close2() {
        synchronized (lock) {
            closed = true;

            client.a(log);
            l connPool = client.m();
            if (connPool != null) connPool.d();
        }
    }

    private static class FileRequestBody extends y {
        private final File file;
        private final t mediaType;
        private final ProgressOutputStream.ProgressListener2 listener;
        private final long offset;

        public FileRequestBody(File file, String mediaType, long offset, ProgressOutputStream.ProgressListener2 listener) {
            this.file = file;
            this.mediaType = t.a(mediaType);
            this.offset = offset;
            this.listener = listener;
        }

        @Override
        public long a() throws IOException {
            // Body length is only the unsent part, matching the Content-Range set in upload.
            return file.length() - offset;
        }

        @Override
        public t b() {
            return mediaType;
        }

        @Override
        public void a(d sink) throws IOException {
            OutputStream output = sink.d();
            InputStream input = null;
            try {
                input = new FileInputStream(file);
                // Skip the part of the file that was already uploaded
                if (offset > 0) {
                    long skipped = 0;
                    // skip may move fewer bytes than asked, so it loops until offset bytes are
                    // passed.
                    do {
                        skipped += input.skip(offset - skipped);
                    } while (skipped < offset);
                }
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
        void consume(aa response) throws IOException;
    }
}
