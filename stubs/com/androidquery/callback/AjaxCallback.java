/*
 * Stand-in for AQuery's AjaxCallback (com.googlecode.android-query:android-query), which the
 * project keeps in stubs/ because the served 0.25.9 lacks post(String, JSONObject, Class,
 * AjaxCallback). Callers subclass it and override callback(url, object, status); headers set with
 * header() go out with the request. The request itself runs here with HttpURLConnection on a
 * background pool, and callback() is always called on the main looper.
 */
package com.androidquery.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AjaxCallback<T> {

    private static final ExecutorService NETWORK = Executors.newFixedThreadPool(4);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int TIMEOUT_MS = 30000;
    private static final byte[] CRLF = {'\r', '\n'};

    private final Map<String, String> headers = new LinkedHashMap<>();

    public AjaxCallback<T> header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /**
     * Called on the main thread with the converted body, or with null when the request failed;
     * status then says why. Subclasses override it (some call super, so it is not abstract).
     */
    public void callback(String url, T object, AjaxStatus status) {
    }

    /** Ends this callback without a request: callback() gets null with this code and message. */
    public void failure(int code, String message) {
        deliver(null, null, new AjaxStatus(code, message, null));
    }

    /**
     * Sends the request on the background pool (called by AQuery). body is null (none), a
     * JSONObject (sent as JSON) or a Map (multipart when a value is a File or byte[], else a form,
     * or JSON when this callback's Content-Type header is application/json).
     */
    public void async(String method, String url, Object body, Class<T> type) {
        NETWORK.execute(() -> run(method, url, body, type));
    }

    private void run(String method, String url, Object body, Class<T> type) {
        T result = null;
        AjaxStatus status;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(method);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                if (h.getKey() != null && h.getValue() != null) conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (body != null) writeBody(conn, body);
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                InputStream err = conn.getErrorStream();
                String error = err == null ? null : new String(readAll(err), StandardCharsets.UTF_8);
                status = new AjaxStatus(code, conn.getResponseMessage(), error);
            } else {
                byte[] data = readAll(conn.getInputStream());
                status = new AjaxStatus(code, "OK", null);
                if (data.length > 0) {
                    try {
                        result = convert(data, type);
                    } catch (Exception e) {
                        status = new AjaxStatus(AjaxStatus.TRANSFORM_ERROR, "transform error",
                                new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            status = new AjaxStatus(AjaxStatus.NETWORK_ERROR, "network error", null);
        } finally {
            if (conn != null) conn.disconnect();
        }
        deliver(url, result, status);
    }

    private void deliver(String url, T result, AjaxStatus status) {
        MAIN.post(() -> callback(url, result, status));
    }

    /**
     * Only byte[], Bitmap, JSONObject, JSONArray, String and Object bodies convert in this stub,
     * and any other type ends as a transform error, whereas AQuery also has further conversions
     * and lets a custom transformer be set.
     */
    private static <T> T convert(byte[] data, Class<T> type) throws Exception {
        Object out;
        if (type == byte[].class) {
            out = data;
        } else if (type == Bitmap.class) {
            out = BitmapFactory.decodeByteArray(data, 0, data.length);
        } else {
            String text = new String(data, StandardCharsets.UTF_8);
            if (type == JSONObject.class) out = new JSONObject(text);
            else if (type == JSONArray.class) out = new JSONArray(text);
            else if (type == String.class || type == Object.class) out = text;
            else throw new IllegalArgumentException("no conversion to " + type);
        }
        if (out == null) throw new IllegalArgumentException("body is not a " + type.getSimpleName());
        return type.cast(out);
    }

    private void writeBody(HttpURLConnection conn, Object body) throws IOException {
        conn.setDoOutput(true);
        String content;
        if (body instanceof Map) {
            Map<?, ?> params = (Map<?, ?>) body;
            for (Object v : params.values()) {
                if (v instanceof File || v instanceof byte[]) {
                    writeMultipart(conn, params);
                    return;
                }
            }
            if (isJsonRequest()) {
                content = new JSONObject(params).toString();
            } else {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<?, ?> e : params.entrySet()) {
                    if (e.getValue() == null) continue;
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
                content = form.toString();
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            }
        } else {
            content = body.toString();
            conn.setRequestProperty("Content-Type", "application/json");
        }
        try (OutputStream out = conn.getOutputStream()) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean isJsonRequest() {
        for (Map.Entry<String, String> h : headers.entrySet()) {
            if ("Content-Type".equalsIgnoreCase(h.getKey()) && h.getValue() != null
                    && h.getValue().toLowerCase().startsWith("application/json")) return true;
        }
        return false;
    }

    /** File and byte[] values go as file parts (a byte[] part is named after its key), others as fields. */
    private static void writeMultipart(HttpURLConnection conn, Map<?, ?> params) throws IOException {
        String boundary = "AQueryBoundary" + System.nanoTime();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        List<Object> parts = new ArrayList<>(); // byte[] and File pieces, in order
        for (Map.Entry<?, ?> e : params.entrySet()) {
            Object value = e.getValue();
            if (value == null) continue;
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
            if (value instanceof File || value instanceof byte[]) {
                String fileName = value instanceof File ? ((File) value).getName() : String.valueOf(e.getKey());
                head += "; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream";
            } else {
                value = String.valueOf(value).getBytes(StandardCharsets.UTF_8);
            }
            parts.add((head + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            parts.add(value);
            parts.add(CRLF);
        }
        parts.add(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        long length = 0;
        for (Object p : parts) length += p instanceof File ? ((File) p).length() : ((byte[]) p).length;
        conn.setFixedLengthStreamingMode(length);
        try (OutputStream out = conn.getOutputStream()) {
            for (Object p : parts) {
                if (p instanceof File) {
                    try (InputStream in = new FileInputStream((File) p)) {
                        copy(in, out);
                    }
                } else {
                    out.write((byte[]) p);
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(stream, out);
            return out.toByteArray();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
    }
}
