/*
 * Fetches the server's mutations for one stream's inclusive position range and applies them
 * through the store, which also records that range as synced.
 */
package com.calroto.sdk.internal.sync.engine.stream;

import com.calroto.sdk.internal.sync.engine.SyncEngine.MetadataStore;
import com.calroto.transport.client.MetadataClient;

import java.util.UUID;

/**
 * Fetches a stream's mutations at positions from..to (inclusive) and applies them locally.
 */
public class GetMutationsRequest extends SyncRequest {
    private final MetadataClient transport;
    private final MetadataStore store;
    private final UUID streamId;
    private final int from;
    private final int to;

    public GetMutationsRequest(MetadataClient transport, MetadataStore store, UUID streamId, int from, int to) {
        this.transport = transport;
        this.store = store;
        this.streamId = streamId;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void perform() throws Exception {
        // The same from and to go to both calls, so the range recorded as synced is the one
        // requested, not one taken from the reply; a failing fetch records nothing.
        store.applyMutations(streamId, transport.getMutations(streamId, from, to), from, to);
    }
}
