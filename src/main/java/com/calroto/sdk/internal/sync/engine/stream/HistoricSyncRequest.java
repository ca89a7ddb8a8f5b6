/*
 * Lists the server's streams, or just one when a conversation id is given. It keeps those whose
 * participant list is absent or names identifier, and stores each as a stream to sync, with a
 * starting sequence chosen by policy. Each stored stream's id goes into the shared pendingIds set,
 * and progress advances per stream. The abort flag can stop the loop early; the streams stored so
 * far are then published through getPendingStreams.
 */
package com.calroto.sdk.internal.sync.engine.stream;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.internal.sync.ProgressCalculator;
import com.calroto.sdk.internal.sync.engine.SyncEngine;
import com.calroto.sdk.internal.sync.engine.SyncEngine.MetadataStore;
import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncListener;
import com.calroto.transport.client.MetadataClient;
import com.calroto.transport.client.StreamIdentity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Fetches the user's streams (or the one conversation asked for) and stores them as streams to
 * sync; a stream new here starts its events where the history policy says.
 */
public class HistoricSyncRequest extends SyncRequest {
    private final UUID conversationId;
    private final String identifier;
    private final MetadataClient transport;
    private final MetadataStore store;
    private final LayerClient.Options.HistoricSyncPolicy policy;
    private final AtomicReference<ProgressCalculator> sessionRef;
    private final AtomicBoolean abortFlag;
    private final AtomicReference<HashSet<UUID>> pendingIds;
    private final SyncListener listener;
    /**
     * Null until perform completes; volatile, so a caller on another thread sees the list that
     * perform built.
     */
    private volatile List<StreamIdentity> pendingStreams;

    public HistoricSyncRequest(UUID conversationId, String identifier, MetadataClient transport, MetadataStore store,
                               LayerClient.Options.HistoricSyncPolicy policy, AtomicReference<ProgressCalculator> sessionRef,
                               AtomicBoolean abortFlag, AtomicReference<HashSet<UUID>> pendingIds, SyncListener listener) {
        this.conversationId = conversationId;
        this.identifier = identifier;
        this.transport = transport;
        this.store = store;
        this.policy = policy;
        this.sessionRef = sessionRef;
        this.abortFlag = abortFlag;
        this.pendingIds = pendingIds;
        this.listener = listener;
    }

    @Override
    protected void perform() throws Exception {
        List<StreamIdentity> remote = conversationId == null ? transport.getStreams()
                : Collections.singletonList(transport.getStream(conversationId));
        ProgressCalculator progress = sessionRef.get();
        // Unlike in HistoricMessagesRequest, the calculator must be present here; the total
        // includes streams the participant check later skips, and those add no progress.
        progress.setTotal(remote.size());
        List<StreamIdentity> pending = new ArrayList<>();
        for (StreamIdentity stream : remote) {
            if (abortFlag.get()) break;
            if (stream.getParticipantIds() != null && !stream.getParticipantIds().contains(identifier)) continue;
            // Example: position 10 gives last 9, so FROM_LAST_MESSAGE starts at 9 and other
            // policies at 0; position 0 gives -1, which max raises to 0.
            int last = stream.hasPosition() ? (int) (stream.getPosition() - SyncEngine.POSITION_OFFSET) : 0;
            int first = policy == LayerClient.Options.HistoricSyncPolicy.FROM_LAST_MESSAGE ? Math.max(0, last) : 0;
            pending.add(store.putStream(stream, true, first));
            // The id added is the server stream's id, not one read from the stored stream that
            // putStream returned.
            pendingIds.get().add(stream.getStreamId());
            progress.addProgress(1);
            if (listener != null) listener.onSyncProgress(progress.getPercent());
        }
        pendingStreams = pending;
    }

    public List<StreamIdentity> getPendingStreams() {
        return pendingStreams;
    }
}
