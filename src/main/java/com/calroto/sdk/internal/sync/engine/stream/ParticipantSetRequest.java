/*
 * Fetches the identities of a set of user ids in one call and hands the whole response to the
 * store; as a SyncRequest it is retried with back-off until it succeeds or the back-off gives up.
 */
package com.calroto.sdk.internal.sync.engine.stream;

import com.calroto.sdk.internal.sync.engine.SyncEngine.MetadataStore;
import com.calroto.transport.client.MetadataClient;

import java.util.Set;

/**
 * Fetches the identities of the given users and stores them.
 */
public class ParticipantSetRequest extends SyncRequest {
    private final MetadataClient transport;
    private final MetadataStore store;
    private final Set<String> participants;

    public ParticipantSetRequest(MetadataClient transport, MetadataStore store, Set<String> participants) {
        this.transport = transport;
        this.store = store;
        this.participants = participants;
    }

    @Override
    protected void perform() throws Exception {
        // getIdentities joins the ids with commas into a single query parameter, so the set's
        // iteration order is the order sent.
        store.putIdentities(transport.getIdentities(participants));
    }
}
