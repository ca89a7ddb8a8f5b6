/*
 * Stand-in for AQuery (com.googlecode.android-query:android-query). The registry serves 0.25.9,
 * which lacks post(String, JSONObject, Class, AjaxCallback) that the app calls, so the project
 * keeps AQuery in stubs/ with the members the app uses: JSON/form/multipart requests through
 * AjaxCallback (background HttpURLConnection, callback on the main looper) and bitmap loading
 * into the ImageView the AQuery was made on, or the one chosen with id(View).
 */
package com.androidquery;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

public class AQuery {

    /** Memory cache for image(..., memCache = true, ...), sized to an eighth of the heap. */
    private static final LruCache<String, Bitmap> MEMORY_CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String url, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
    /** The URL each ImageView waits for, so a recycled view never shows a stale late result. */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();

    private View view;

    /** For requests only; there is no view to put images into. */
    public AQuery(Context context) {
    }

    public AQuery(View view) {
        this.view = view;
    }

    /** Makes view the target of the following image(...) calls. */
    public AQuery id(View view) {
        this.view = view;
        return this;
    }

    /** GET. */
    public <K> AQuery ajax(String url, Class<K> type, AjaxCallback<K> callback) {
        callback.async("GET", url, null, type);
        return this;
    }

    /** POST of params: multipart if a value is a File or byte[], else a form (or JSON, see AjaxCallback). */
    public <K> AQuery ajax(String url, Map<String, ?> params, Class<K> type, AjaxCallback<K> callback) {
        callback.async("POST", url, params, type);
        return this;
    }

    /** POST of body as application/json. */
    public <K> AQuery post(String url, JSONObject body, Class<K> type, AjaxCallback<K> callback) {
        callback.async("POST", url, body, type);
        return this;
    }

    public <K> AQuery delete(String url, Class<K> type, AjaxCallback<K> callback) {
        callback.async("DELETE", url, null, type);
        return this;
    }

    /** Shows bitmap now (and drops any load still pending for the view). */
    public AQuery image(Bitmap bitmap) {
        ImageView imageView = imageView();
        if (imageView != null) {
            PENDING.remove(imageView);
            imageView.setImageBitmap(bitmap);
        }
        return this;
    }

    /**
     * Loads url's bitmap into the view, showing preset meanwhile and keeping it if the load fails.
     * fileCache, targetWidth, fallbackId and animId are accepted as AQuery's signature has them;
     * the app passes 0 for the ints, and only the memory cache is kept.
     */
    public AQuery image(String url, boolean memCache, boolean fileCache, int targetWidth, int fallbackId,
                        Bitmap preset, int animId) {
        ImageView imageView = imageView();
        if (imageView == null) return this;
        Bitmap cached = memCache && url != null ? MEMORY_CACHE.get(url) : null;
        if (cached != null) return image(cached);
        if (preset != null) imageView.setImageBitmap(preset);
        PENDING.put(imageView, url);
        // targetWidth is ignored, so the bitmap is decoded at full size, unlike AQuery, which
        // downsamples to it.
        new AjaxCallback<Bitmap>() {
            @Override
            public void callback(String ignored, Bitmap bitmap, AjaxStatus status) {
                if (bitmap != null && memCache) MEMORY_CACHE.put(url, bitmap);
                if (!Objects.equals(url, PENDING.get(imageView))) return;
                PENDING.remove(imageView);
                if (bitmap != null) imageView.setImageBitmap(bitmap);
            }
        }.async("GET", url, null, Bitmap.class);
        return this;
    }

    private ImageView imageView() {
        return view instanceof ImageView ? (ImageView) view : null;
    }
}
