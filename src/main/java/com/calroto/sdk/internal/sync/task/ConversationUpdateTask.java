/*
 * Reads the store's outgoing metadata, drops entries whose stream is unknown or does not list
 * participantId, and groups the rest by StreamIdentity. Each group becomes one
 * ConversationUpdateRequest, carrying the stream's position minus SyncEngine.POSITION_OFFSET when
 * the stream has a position. The task ends in state 3 with false when nothing is queued. Otherwise
 * it starts children in state 1, and onStateChanged starts later ones.
 */
package com.calroto.sdk.internal.sync.task;

import com.calroto.sdk.internal.data.metadata.MetadataEntry;
import com.calroto.sdk.internal.sync.engine.SyncEngine;
import com.calroto.sdk.internal.sync.engine.SyncEngine.MetadataStore;
import com.calroto.sdk.internal.sync.engine.stream.ConversationUpdateRequest;
import com.calroto.task.TaskMaster;
import com.calroto.task.config.TaskOptions;
import com.calroto.task.model.Task;
import com.calroto.transport.client.MetadataClient;
import com.calroto.transport.client.StreamIdentity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups outgoing metadata by stream and queues one update request per stream
 * whose participants include the given participant.
 */
public class ConversationUpdateTask extends TaskMaster {
    private final MetadataStore store;
    private final MetadataClient transport;
    private final String participantId;

    public ConversationUpdateTask(TaskOptions options, String participantId, MetadataStore store, MetadataClient transport) {
        super(options);
        this.participantId = participantId;
        this.store = store;
        this.transport = transport;
    }

    @Override
    public boolean execute() {
        List<MetadataEntry> metadatas = store.getOutgoingMetadata();
        // Empty outgoing metadata ends the task before any stream lookups.
        if (metadatas.isEmpty()) {
            setState(3);
            return false;
        }
        Map<StreamIdentity, Iterable<MetadataEntry>> metadataGroups = new HashMap<StreamIdentity, Iterable<MetadataEntry>>();
        // Caches accepted stream lookups by stream id; rejected ids are not cached, so each of
        // their entries triggers a fresh store.getStream call.
        Map<Long, StreamIdentity> identityMap = new HashMap<Long, StreamIdentity>();
        for (MetadataEntry metadata : metadatas) {
            Long streamId = metadata.getStreamId();

            // Group metadata records by streamId
            StreamIdentity streamIdentity = identityMap.get(streamId);
            if (streamIdentity == null) {
                streamIdentity = store.getStream(streamId);
                // Example: entries for streams 5, 5 and 7, where only stream 5 lists
                // participantId, yield one group holding the two stream 5 entries; the stream 7
                // entry is skipped.
                if (streamIdentity == null || streamIdentity.getParticipantIds() == null
                        || !streamIdentity.getParticipantIds().contains(participantId)) {
                    continue;
                }
                identityMap.put(streamId, streamIdentity);
            }
            // The cast holds because every value put into this map is an ArrayList.
            List<MetadataEntry> group = (List<MetadataEntry>) metadataGroups.get(streamIdentity);
            if (group == null) {
                group = new ArrayList<MetadataEntry>();
                metadataGroups.put(streamIdentity, group);
            }
            group.add(metadata);
        }

        for (Map.Entry<StreamIdentity, Iterable<MetadataEntry>> entry : metadataGroups.entrySet()) {
            StreamIdentity streamIdentity = entry.getKey();
            // Stays null when the stream has no position, so the request gets no last mutated id.
            Long lastMutatedMessageId = null;
            if (streamIdentity.hasPosition()) {
                lastMutatedMessageId = streamIdentity.getPosition() - SyncEngine.POSITION_OFFSET;
            }
            addTasks(new ConversationUpdateRequest(entry.getKey(), entry.getValue(), lastMutatedMessageId, transport, store).toTask());
        }

        // Can still be empty when every entry was filtered out by the participant check.
        if (getTasks().isEmpty()) {
            setState(3);
            return false;
        } else {
            for (Task task : getTasks()) {
                if (task.getState() == 1) {
                    startTask(task);
                }
            }
            return true;
        }
    }

    @Override
    protected void onStateChanged(Task task, int oldState, int newState) {
        if (newState == 1) {
            startTask(task);
        }
    }
}
