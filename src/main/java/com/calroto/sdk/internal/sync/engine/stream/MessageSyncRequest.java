/*
 * Downloads the events of one stream from the next sequence the store expects up to the stream's
 * server position, and stores them. The request names the stream by its remote id, while the store
 * is keyed by its local stream id.
 */
package com.calroto.sdk.internal.sync.engine.stream;

import com.calroto.sdk.internal.sync.engine.SyncEngine;
import com.calroto.sdk.internal.sync.engine.SyncEngine.MetadataStore;
import com.calroto.transport.client.MetadataClient;
import com.calroto.transport.client.StreamIdentity;

/**
 * Fetches the events of a stream that are not stored yet, up to its position on the server.
 */
public class MessageSyncRequest extends SyncRequest {
    private final MetadataClient transport;
    private final MetadataStore store;
    private final StreamIdentity stream;

    public MessageSyncRequest(MetadataClient transport, MetadataStore store, StreamIdentity stream) {
        this.transport = transport;
        this.store = store;
        this.stream = stream;
    }

    @Override
    protected void perform() throws Exception {
        int from = store.getNextSequence(stream.getStreamId());
        // The stream's position minus POSITION_OFFSET gives the last sequence to fetch. getEvents
        // treats both from and to as inclusive.
        int to = (int) (stream.getPosition() - SyncEngine.POSITION_OFFSET);
        store.putEvents(stream.getStreamId(), transport.getEvents(stream.getRemoteId(), from, to));
    }
}
