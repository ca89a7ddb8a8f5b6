/*
 * Holds one media attachment (image, audio or video) and tracks where its data lives: an in-memory
 * Bitmap, a local content Uri, a cache-file Uri or an uploaded filename. getBitmap(Context) loads
 * the bitmap lazily from the local Uri or the cache file. saveBitmapToCache writes the in-memory
 * bitmap to a temp PNG on a background task, stores that file's Uri in cacheFile and then notifies
 * the BitmapCacheListener. After deserialization the bitmap and listener are gone, because the
 * bitmap is transient and writeObject leaves the listener out.
 */
package com.milerex.fluidguy.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.milerex.fluidguy.Utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

public class MediaFile implements Serializable {
    public static final String TAG = MediaFile.class.getSimpleName();
    public transient Bitmap bitmap = null;
    public String caption = null;
    public String filename = null;
    private String thumbNail;
    /**
     * localUri and cacheFile are kept as Strings so default serialization can write them; their
     * accessors convert to and from Uri.
     */
    private String localUri;
    private String cacheFile;
    private String localPath = null;
    private String thumbnail;
    private boolean isAnnotated = false;
    private boolean uploaded = false;
    private boolean tagRequired;
    private UUID id = UUID.randomUUID();
    private TYPE type;
    private ArrayList<Annotations> annotations;
    private BitmapCacheListener cacheListener;

    public MediaFile() {
    }

    public MediaFile(Bitmap bitmap, String caption) {
        this.bitmap = bitmap;
        this.caption = caption;
        this.filename = null;
        this.type = TYPE.IMAGE;

    }

    public MediaFile(String filename) {
        this.filename = filename;
    }

    public void setCacheListener(BitmapCacheListener cacheListener) {
        this.cacheListener = cacheListener;
    }

    /**
     * Clears cacheListener only while default serialization runs, so the listener is not written.
     * The finally block restores it, so the live object keeps its listener even if writing throws.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        BitmapCacheListener listener = cacheListener;
        cacheListener = null;
        try {
            out.defaultWriteObject();
        } finally {
            cacheListener = listener;
        }
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public BitmapCacheListener getCacheListener() {
        return cacheListener;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public TYPE getType() {
        // An explicit type wins. Otherwise the type is guessed by substring of filename:
        // "clip.mp4" gives VIDEO, while "photo.png" matches nothing and gives null. The jpg test
        // has no dot, so any name containing jpg counts as IMAGE.
        if(type != null)
            return type;
        else if(filename != null) {
            if(filename.contains(".mp4")) {
                return TYPE.VIDEO;
            } else if (filename.contains("jpg") || filename.contains(".jpeg")) {
                return TYPE.IMAGE;
            } else if(filename.contains(".mp3")) {
                return TYPE.AUDIO;
            }
        }
        return null;
    }

    public boolean isUploaded() {
        // Any non-null filename counts as uploaded whatever the flag holds; setFilename(null)
        // clears the flag so this falls back to false.
        return uploaded || filename != null;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isTagRequired() {
        return tagRequired;
    }

    public void setTagRequired(boolean tagRequired) {
        this.tagRequired = tagRequired;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public UUID getId() {
        return id;
    }

    /**
     * Tries the in-memory bitmap, then the local Uri, then the cache file. A decoded result is
     * kept in the field, so later calls skip the decode. An IOException is printed and the field's
     * current value, possibly null, is returned.
     */
    public Bitmap getBitmap(Context context) {
        try {
            if (bitmap != null)
                return bitmap;
            else if (this.getLocalUri() != null)
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), this.getLocalUri());
             else if (this.getCacheFile() != null) {
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), this.getCacheFile());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The save is asynchronous, and completion is signalled only through cacheListener.onCached.
     * With no bitmap the listener gets an error, and nothing happens if no listener is set.
     */
    public void saveBitmapToCache(Context context, String name) {
        if(bitmap != null) {
            new SaveToCacheTask(context, bitmap, name).execute();
        } else if( cacheListener != null) {
            cacheListener.error("Bitmap not found");
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        if (filename == null) {
            this.setUploaded(false);
        }
        this.filename = filename;
    }

    public ArrayList<Annotations> getAnnotations() {
        return annotations;
    }

    public void setAnnotations(ArrayList<Annotations> annotations) {
        this.annotations = annotations;
        // Only a non-empty list sets the annotated flag; null or empty input leaves the flag as it
        // was.
        if (this.annotations != null && this.annotations.size() > 0) {
            setAnnotated(true);
        }
    }

    public boolean isAnnotated() {
        return isAnnotated;
    }

    public void setAnnotated(boolean annotated) {
        isAnnotated = annotated;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }


    /**
     * Any exception from parsing is printed and turned into a null result, as in getCacheFile.
     */
    public Uri getLocalUri() {
        try {
            return Uri.parse(localUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri != null ? localUri.toString() : null;
    }

    public Uri getCacheFile() {
        try {
            return Uri.parse(cacheFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setCacheFile(Uri cacheFile) {
        this.cacheFile = cacheFile != null ? cacheFile.toString() : null;
    }

    public String getThumbNail() {
        return thumbNail;
    }

    public void setThumbNail(String thumbNail) {
        this.thumbNail = thumbNail;
    }

    public interface BitmapCacheListener {
        void onCached();

        void error(String message);
    }

    public enum TYPE {
        IMAGE, AUDIO, VIDEO
    }

    private class SaveToCacheTask extends AsyncTask {

        private final Bitmap bitmap;
        private final Context context;
        private final String file;

        public SaveToCacheTask(Context context, Bitmap bitmap, String file) {
            this.context = context;
            this.bitmap = bitmap;
            this.file = file;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            Uri uri = null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();
            if (bitmapdata != null) {
                // Integer division truncates to whole megabytes: 3,500,000 bytes gives 3417 KB,
                // then 3 MB, and anything under 1 MB logs 0.
                long size = (bitmapdata.length / 1024) / 1024;
                Log.d(TAG, "Size =  " + size + " MB");
            }
            File cacheFile = Utility.getTempFile(context, file);

            if (cacheFile != null && Utility.writeBytesToFile(bitmapdata, cacheFile)) {
                uri = Uri.fromFile((cacheFile));
            }
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return uri;
        }

        @Override
        protected void onPostExecute(Object o) {
            // On the main thread, a null result leaves cacheFile unchanged and calls no listener
            // method. cacheFile is set before onCached so the listener can read it.
            if (o != null) {
                Uri uri = (Uri) o;
                MediaFile.this.setCacheFile(uri);
                if (cacheListener != null) {
                    cacheListener.onCached();
                }
            }
        }

    }
}
