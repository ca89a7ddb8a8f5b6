/*
 * Posts each local membership event that has no server sequence yet to its stream, one event at a
 * time. The store records the server's copy, and the assigned sequence is copied back onto the
 * local event. perform() is retried with back-off by SyncRequest.run until it succeeds.
 */
package com.calroto.sdk.internal.sync.engine.stream;

import com.calroto.sdk.internal.sync.engine.SyncEngine.MetadataStore;
import com.calroto.transport.client.LayerEvent;
import com.calroto.transport.client.MetadataClient;

import java.util.List;

/**
 * Sends members added and removed locally to their streams on the server.
 */
public class MembershipChangeRequest extends SyncRequest {
    private final MetadataClient transport;
    private final MetadataStore store;
    private final List<LayerEvent> changes;

    public MembershipChangeRequest(MetadataClient transport, MetadataStore store, List<LayerEvent> changes) {
        this.transport = transport;
        this.store = store;
        this.changes = changes;
    }

    @Override
    protected void perform() throws Exception {
        for (LayerEvent change : changes) {
            // Events already holding a sequence are skipped. Because the sequence is set only
            // after a successful post, a retried perform() resumes with the first event still
            // unsent.
            if (change.hasSequence()) continue;
            LayerEvent sent = transport.postEvent(change.getStreamId(), change);
            // The store is updated before the event gets its sequence. If markEventSent throws,
            // the event stays unsequenced and is posted again on the next attempt.
            store.markEventSent(change, sent);
            change.setSequence(sent.getSequence());
        }
    }
}
