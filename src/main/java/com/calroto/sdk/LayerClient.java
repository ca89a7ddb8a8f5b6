package com.calroto.sdk;

import com.calroto.sdk.listeners.LayerProgressListener;
import android.net.Uri;

import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessageOptions;
import com.calroto.sdk.messaging.MessagePart;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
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

    /** A new part holding data of that MIME type. */
    public MessagePart newMessagePart(final String mimeType, final byte[] data) {
        final Uri id = Uri.parse("layer:///parts/" + UUID.randomUUID());
        return new MessagePart() {
            public Uri getId() {
                return id;
            }

            public String getMimeType() {
                return mimeType;
            }

            public byte[] getData() {
                return data;
            }

            public long getSize() {
                return data.length;
            }
        };
    }

    /** A new, not yet sent message made of the parts. */
    public Message newMessage(MessagePart... parts) {
        final List<MessagePart> list = Arrays.asList(parts);
        final MessageOptions options = new MessageOptions();
        return new Message() {
            public Date getSentAt() {
                return null;
            }

            public List<MessagePart> getMessageParts() {
                return list;
            }

            public MessageOptions getOptions() {
                return options;
            }
        };
    }
}
