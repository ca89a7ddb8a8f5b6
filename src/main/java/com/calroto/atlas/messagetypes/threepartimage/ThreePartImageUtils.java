/*
 * Builds a three-part image message from a content URI or a file path. Both entry points read the
 * whole image into memory through read, which closes the stream. newMessage then reads the image's
 * size, decodes a subsampled copy, compresses it to a JPEG preview and asks the LayerClient for
 * three parts in a fixed order: the preview, the size as JSON, and the original bytes unchanged.
 */
package com.calroto.atlas.messagetypes.threepartimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Makes the messaging SDK's three-part image messages: a small JPEG preview, the image's size as
 * JSON, and the full image.
 */
public class ThreePartImageUtils {

    /**
     * The sampling loop stops once one more halving would bring the longest side below this, so a
     * preview of a large image has a longest side from 512 up to just under 1024 pixels.
     */
    private static final int PREVIEW_MAX = 512;

    /** The image at a content URI as a three-part message. */
    public static Message newThreePartImageMessage(Context context, LayerClient layerClient, Uri imageUri) throws IOException {
        // Goes through the content resolver, so any URI it can open works, and the whole file is
        // held in memory.
        return newMessage(layerClient, read(context.getContentResolver().openInputStream(imageUri)));
    }

    /** The image at a file URI (storage) as a three-part message. */
    public static Message newThreePartImageMessageStorage(Context context, LayerClient layerClient, Uri imageUri) throws IOException {
        // The URI's path is used directly as a local file path.
        return newMessage(layerClient, read(new FileInputStream(new File(imageUri.getPath()))));
    }

    private static Message newMessage(LayerClient layerClient, byte[] image) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight, without allocating pixels; the sampling
        // loop and the size JSON both use these values.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, bounds);
        BitmapFactory.Options sampled = new BitmapFactory.Options();
        sampled.inSampleSize = 1;
        // Worked example: for a longest side of 3000, 3000/2 = 1500 and 3000/4 = 750 both pass, so
        // the sample size reaches 4; 3000/8 = 375 fails. The preview is then about 750 pixels.
        // Images under 1024 pixels keep a sample size of 1.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sampled.inSampleSize * 2) >= PREVIEW_MAX) {
            sampled.inSampleSize *= 2;
        }
        ByteArrayOutputStream preview = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, sampled);
        // When the bytes cannot be decoded, nothing is written here, and the preview part holds
        // zero bytes.
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, preview);
        }
        // Orientation is always 0 here. Width and height are those of the original image, not of
        // the preview.
        String size = "{\"orientation\":0,\"width\":" + bounds.outWidth + ",\"height\":" + bounds.outHeight + "}";
        return layerClient.newMessage(layerClient.newMessagePart("image/jpeg+preview", preview.toByteArray()),
                layerClient.newMessagePart("application/json+imageSize", size.getBytes()),
                layerClient.newMessagePart("image/jpeg", image));
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The loop ends when read returns no more bytes; each chunk is at most 8 KB.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
