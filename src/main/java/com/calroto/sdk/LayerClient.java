package com.calroto.sdk;

import com.calroto.sdk.listeners.LayerProgressListener;
import com.calroto.sdk.messaging.MessagePart;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The bundled messaging SDK's client: it holds the listeners of message parts' transfers.
 */
public class LayerClient {

    public static class Options {

        /** How much of a conversation's history a sync fetches. */
        public enum HistoricSyncPolicy {
            ALL_MESSAGES,
            FROM_LAST_MESSAGE,
            FROM_EARLIEST_UNREAD_MESSAGE
        }
    }

    private final Map<LayerProgressListener, MessagePart> mProgressListeners = new WeakHashMap<>();

    /**
     * Registers a listener of the transfers of one part, or of every part when part is null.
     */
    public LayerClient registerProgressListener(MessagePart part, LayerProgressListener listener) {
        synchronized (mProgressListeners) {
            mProgressListeners.put(listener, part);
        }
        return this;
    }

    public LayerClient unregisterProgressListener(MessagePart part, LayerProgressListener listener) {
        synchronized (mProgressListeners) {
            mProgressListeners.remove(listener);
        }
        return this;
    }
}
