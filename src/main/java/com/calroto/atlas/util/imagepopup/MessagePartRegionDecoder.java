/*
 * Decodes tiles for the image popup. The static init hands the client to MessagePartDecoder, whose
 * partData supplies the part's bytes. The instance init builds a BitmapRegionDecoder over those
 * bytes and reports the image size. decodeRegion, isReady and recycle then share that decoder and
 * are synchronized on the instance.
 */
package com.calroto.atlas.util.imagepopup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import com.calroto.sdk.LayerClient;
import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder;

/**
 * The image popup's tile decoder: decodes regions of the message part whose id is the image's Uri,
 * read through the LayerClient given to init.
 */
public class MessagePartRegionDecoder implements ImageRegionDecoder {

    /**
     * Null until init(Context, Uri) runs, so decodeRegion and recycle need that call first.
     */
    private BitmapRegionDecoder mDecoder;

    public static void init(LayerClient layerClient) {
        MessagePartDecoder.init(layerClient);
    }

    @Override
    public Point init(Context context, Uri uri) throws Exception {
        byte[] data = MessagePartDecoder.partData(uri);
        mDecoder = BitmapRegionDecoder.newInstance(data, 0, data.length, false);
        return new Point(mDecoder.getWidth(), mDecoder.getHeight());
    }

    @Override
    public synchronized Bitmap decodeRegion(Rect sRect, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4, for example, returns the region at a quarter of its width and
        // height.
        options.inSampleSize = sampleSize;
        Bitmap bitmap = mDecoder.decodeRegion(sRect, options);
        if (bitmap == null) throw new RuntimeException("Message part region could not be decoded");
        return bitmap;
    }

    @Override
    public synchronized boolean isReady() {
        // False before init and after recycle, which lets the caller skip tiles in either case.
        return mDecoder != null && !mDecoder.isRecycled();
    }

    @Override
    public synchronized void recycle() {
        mDecoder.recycle();
    }
}
