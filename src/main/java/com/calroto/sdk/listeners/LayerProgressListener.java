package com.calroto.sdk.listeners;

import com.calroto.sdk.messaging.MessagePart;

/**
 * Hears the progress of a message part's content moving to or from the server.
 */
public interface LayerProgressListener {

    /**
     * Tells whether a call refers to the part's content going to the server or coming from it.
     */
    enum Operation {
        DOWNLOAD,
        UPLOAD
    }

    void onProgressStart(MessagePart part, Operation operation);

    void onProgressUpdate(MessagePart part, Operation operation, long bytes);

    void onProgressComplete(MessagePart part, Operation operation);

    void onProgressError(MessagePart part, Operation operation, Throwable cause);

    /** A listener called on a background thread. */
    interface BackgroundThread extends LayerProgressListener {

        /** A background-thread listener that the client holds weakly. */
        interface Weak extends BackgroundThread {
        }
    }
}
