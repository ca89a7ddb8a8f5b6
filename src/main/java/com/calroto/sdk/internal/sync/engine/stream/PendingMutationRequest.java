/*
 * Posts one stored user mutation to its remote stream and gives the store both the local record
 * and the copy the server returned.
 */
package com.calroto.sdk.internal.sync.engine.stream;

import com.calroto.sdk.internal.sync.engine.SyncEngine.MetadataStore;
import com.calroto.transport.client.MetadataClient;
import com.calroto.transport.client.UserMutationRecord;

/**
 * Sends one local mutation to the server and records the position it got.
 */
public class PendingMutationRequest extends SyncRequest {
    private final MetadataClient transport;
    private final MetadataStore store;
    private final UserMutationRecord mutation;

    public PendingMutationRequest(MetadataClient transport, MetadataStore store, UserMutationRecord mutation) {
        this.transport = transport;
        this.store = store;
        this.mutation = mutation;
    }

    @Override
    protected void perform() throws Exception {
        // markMutationSent runs only after postMutation returns. A transport failure throws first,
        // so the next attempt posts the same mutation again.
        store.markMutationSent(mutation, transport.postMutation(mutation));
    }
}
