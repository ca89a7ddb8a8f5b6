package com.calroto.sdk.messaging;

import android.net.Uri;

/**
 * One part of a message of the bundled messaging SDK: its content with a MIME type.
 */
public abstract class MessagePart {

    public abstract Uri getId();

    public abstract String getMimeType();

    /**
     * The content comes back as one byte array.
     */
    public abstract byte[] getData();

    public abstract long getSize();
}
