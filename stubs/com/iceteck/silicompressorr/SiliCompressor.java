// Stand-in for com.iceteck.silicompressorr:silicompressor (not served by the registry): SiliCompressor.
package com.iceteck.silicompressorr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;

/**
 * Image compression: the picture scaled to fit 816x612 and re-encoded as JPEG at quality 80 with
 * Bitmap.compress. Video: copied into the destination folder as it is (no re-encoding here).
 */
public class SiliCompressor {

    private static final int MAX_WIDTH = 816, MAX_HEIGHT = 612;
    private final Context context;

    private SiliCompressor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor(context);
    }

    /** The image at the uri (file:// or content://), scaled down and JPEG-compressed. */
    public Bitmap getCompressBitmap(String imageUri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(imageUri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (bounds.outWidth / (opts.inSampleSize * 2) >= MAX_WIDTH || bounds.outHeight / (opts.inSampleSize * 2) >= MAX_HEIGHT) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = open(imageUri)) {
            bitmap = BitmapFactory.decodeStream(in, null, opts);
        }
        if (bitmap == null) throw new IOException("not an image: " + imageUri);
        float scale = Math.min(1f, Math.min((float) MAX_WIDTH / bitmap.getWidth(), (float) MAX_HEIGHT / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /** The video copied into destinationDir; returns the new file's path. */
    public String compressVideo(String videoFilePath, String destinationDir) throws URISyntaxException {
        File src = new File(videoFilePath.startsWith("file:") ? new java.net.URI(videoFilePath).getPath() : videoFilePath);
        // Whatever the source format, the bytes are kept as they are under an .mp4 name. The
        // library writes a re-encoded MP4 instead.
        File dest = new File(destinationDir, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (IOException e) {
            return null;
        }
        return dest.getAbsolutePath();
    }

    private InputStream open(String uri) throws IOException {
        Uri u = Uri.parse(uri);
        if (u.getScheme() == null || "file".equals(u.getScheme())) return new FileInputStream(u.getPath());
        InputStream in = context.getContentResolver().openInputStream(u);
        if (in == null) throw new IOException("cannot open " + uri);
        return in;
    }
}
