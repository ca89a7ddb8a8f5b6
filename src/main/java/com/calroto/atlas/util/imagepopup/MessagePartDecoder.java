package com.calroto.atlas.util.imagepopup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.MessagePart;
import com.davemorrissey.labs.subscaleview.decoder.ImageDecoder;

import java.io.FileNotFoundException;

/**
 * The image popup's whole-image decoder: decodes the bytes of the message part whose id is the
 * image's Uri, found through the LayerClient given to init.
 */
public class MessagePartDecoder implements ImageDecoder {

    /**
     * Static, so one client serves every decoder; init must have run before any decode.
     */
    private static LayerClient sLayerClient;

    public static void init(LayerClient layerClient) {
        sLayerClient = layerClient;
    }

    /** The bytes of the part with that id; fails when there is no client or no such part. */
    static byte[] partData(Uri uri) throws FileNotFoundException {
        // A missing client and a missing part fail alike, with FileNotFoundException.
        MessagePart part = sLayerClient == null ? null : sLayerClient.getMessagePart(uri);
        if (part == null) throw new FileNotFoundException("No message part " + uri);
        return part.getData();
    }

    @Override
    public Bitmap decode(Context context, Uri uri) throws Exception {
        byte[] data = partData(uri);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // decodeByteArray returns null instead of throwing on bytes it cannot decode.
        if (bitmap == null) throw new RuntimeException("Message part is not an image: " + uri);
        return bitmap;
    }
}
