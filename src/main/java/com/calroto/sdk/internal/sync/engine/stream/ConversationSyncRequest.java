package com.calroto.sdk.internal.sync.engine.stream;

import com.calroto.sdk.internal.sync.engine.SyncEngine.MetadataStore;
import com.calroto.transport.client.MetadataClient;
import com.calroto.transport.client.StreamIdentity;

/**
 * Brings one stream up to date from the server: members and positions (the store then knows which
 * events and mutations are missing).
 */
public class ConversationSyncRequest extends SyncRequest {
    private final MetadataClient transport;
    private final MetadataStore store;
    private final StreamIdentity stream;

    public ConversationSyncRequest(MetadataClient transport, MetadataStore store, StreamIdentity stream) {
        this.transport = transport;
        this.store = store;
        this.stream = stream;
    }

    @Override
    protected void perform() throws Exception {
        // The stream is stored with toSync false, so it is not listed for conversation sync again.
        // The first sequence 0 is used only if the stream is new here.
        store.putStream(transport.getStream(stream.getStreamId()), false, 0);
    }
}
