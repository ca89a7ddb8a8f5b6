package com.calroto.sdk;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.calroto.sdk.internal.sync.engine.LocalStore;
import com.calroto.sdk.internal.sync.engine.SyncEngine;
import com.calroto.sdk.listeners.LayerProgressListener;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessageOptions;
import com.calroto.sdk.messaging.MessagePart;
import com.calroto.task.model.Task;
import com.calroto.transport.client.ClientHeaders;
import com.calroto.transport.client.MetadataClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;

/**
 * The bundled messaging SDK's client: it makes messages and their parts, holds the listeners of
 * message parts' transfers and starts the sync engine.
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

    /**
     * Weak keys: a listener nobody else holds is dropped without unregistering. A listener maps to
     * one part, so registering it again replaces the earlier part.
     */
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

    /**
     * The part is not checked; the listener is removed whatever part it was registered for.
     */
    public LayerClient unregisterProgressListener(MessagePart part, LayerProgressListener listener) {
        synchronized (mProgressListeners) {
            mProgressListeners.remove(listener);
        }
        return this;
    }

    private SyncEngine mSyncEngine;

    /**
     * Starts a sync of the user's conversations with the server at baseUrl into db (the engine is
     * made on the first call); the returned task finishes when the sync has.
     */
    public Task startSync(String baseUrl, String userId, String accessToken, SQLiteDatabase db, Options.HistoricSyncPolicy policy) {
        // Only creation is locked, so concurrent first calls make a single engine. Later calls
        // reuse it and ignore their baseUrl, userId, accessToken and db.
        synchronized (this) {
            if (mSyncEngine == null) {
                MetadataClient transport = new MetadataClient(baseUrl, new ClientHeaders(null, userId, null, "LayerSDK"), accessToken);
                mSyncEngine = new SyncEngine(new LocalStore(db), transport, userId, Executors.newCachedThreadPool());
            }
        }
        return mSyncEngine.sync(policy, null);
    }

    /** The listeners of a part's transfers: those registered for it and those for every part. */
    public List<LayerProgressListener> getProgressListeners(MessagePart part) {
        List<LayerProgressListener> listeners = new ArrayList<>();
        synchronized (mProgressListeners) {
            for (Map.Entry<LayerProgressListener, MessagePart> e : mProgressListeners.entrySet()) {
                // Parts are matched by identity, so a different part object gets only the
                // every-part listeners.
                if (e.getValue() == null || e.getValue() == part) listeners.add(e.getKey());
            }
        }
        // A copy, so listeners may register or unregister while the caller walks it.
        return listeners;
    }

    /**
     * Every part made by newMessagePart stays here by id; this class never removes one.
     */
    private final Map<Uri, MessagePart> mParts = java.util.Collections.synchronizedMap(new java.util.HashMap<Uri, MessagePart>());

    /** The part made by this client with that id, or null. */
    public MessagePart getMessagePart(Uri id) {
        return mParts.get(id);
    }

    /** A new part holding data of that MIME type. */
    public MessagePart newMessagePart(final String mimeType, final byte[] data) {
        // A random UUID keeps ids distinct, so put never replaces an earlier part.
        final Uri id = Uri.parse("layer:///parts/" + UUID.randomUUID());
        MessagePart part = new MessagePart() {
            public Uri getId() {
                return id;
            }

            public String getMimeType() {
                return mimeType;
            }

            public byte[] getData() {
                // Returns the array passed in, not a copy; changes to it show through.
                return data;
            }

            public long getSize() {
                return data.length;
            }
        };
        mParts.put(id, part);
        return part;
    }

    /** A new, not yet sent message made of the parts. */
    public Message newMessage(MessagePart... parts) {
        // Arrays.asList is fixed-size and backed by parts, so later writes to that array show in
        // the message.
        final List<MessagePart> list = Arrays.asList(parts);
        final MessageOptions options = new MessageOptions();
        return new Message() {
            public Date getSentAt() {
                // The message is never sent from here, so there is no sent time.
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
