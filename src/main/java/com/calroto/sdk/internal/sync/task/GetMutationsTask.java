package com.calroto.sdk.internal.sync.task;

import com.calroto.sdk.internal.db.record.StreamMutation;
import com.calroto.sdk.internal.sync.engine.SyncEngine.MetadataStore;
import com.calroto.sdk.internal.sync.engine.stream.GetMutationsRequest;
import com.calroto.sdk.internal.util.Log;
import com.calroto.task.TaskMaster;
import com.calroto.task.config.TaskOptions;
import com.calroto.task.model.Task;
import com.calroto.transport.client.MetadataClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Splits each pending mutation stream into position ranges that are not yet synced and queues one
 * request per range.
 */
public class GetMutationsTask extends TaskMaster {
    private static final Log.Logger LOG = Log.getLogger(HistoricSyncTask.class);
    private final MetadataStore store;
    private final MetadataClient transport;
    private final Iterable<UUID> conversationIds;

    public GetMutationsTask(TaskOptions options, MetadataStore store, MetadataClient transport, Iterable<UUID> conversationIds) {
        super(options);
        this.store = store;
        this.transport = transport;
        this.conversationIds = conversationIds;
    }


    @Override
    public boolean execute() {
        if (Log.isDebugEnabled()) Log.debug("GetMutationsTaskMaster: execute");
        // Only MUTATION records for the given conversations are read; each record can give several
        // ranges.
        Set<StreamMutation> streamMutationSet = store.getStreamMutations(StreamMutation.Type.MUTATION, conversationIds);
        for (StreamMutation streamMutation : streamMutationSet) {
            for (int[] range : computeRanges(store, streamMutation)) {
                // Ranges are end-exclusive, while the request takes an inclusive end, hence
                // range[1] - 1; [0, 3] asks for positions 0 to 2.
                addTasks(new GetMutationsRequest(transport, store, streamMutation.streamId, range[0], (range[1] - 1)).toTask());
            }
        }
        // When no record yields a range, the task ends in state 3 and returns false.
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

    /**
     * Compute sections of the stream that need to be mutated based on mutation
     * sequences. This lets us break the request into smaller requests.
     *
     * @param streamMutation mutation task record
     * @return list of int[] of size two containing from, to for each range. Range is exclusive of the to position, 0, 10 is 0 to 9
     */
    protected static List<int[]> computeRanges(MetadataStore store, StreamMutation streamMutation) {
        List<int[]> ranges = new ArrayList<int[]>();
        // A record with no end position gives no ranges at all.
        if (streamMutation.endPosition == null) return ranges;

        // Without a synced range, everything from the start position up to the end is collected
        if (streamMutation.syncedStartPosition == null || streamMutation.syncedEndPosition == null) {
            Set<Integer> synced = store.getSyncedPositions(streamMutation.conversationId, streamMutation.streamId, 0, 0);
            // endPosition is inclusive, so it is passed as endPosition + 1 to get an exclusive
            // bound.
            collectRanges(streamMutation.startPosition, streamMutation.endPosition + 1, synced, ranges);
            return ranges;
        }

        // The synced range already covers the whole stream
        if (streamMutation.syncedStartPosition.equals(streamMutation.startPosition)
                && streamMutation.syncedEndPosition.equals(streamMutation.endPosition + 1)) {
            return ranges;
        }

        // Collect the parts before and after the synced range
        Set<Integer> synced = store.getSyncedPositions(streamMutation.conversationId, streamMutation.streamId,
                streamMutation.syncedStartPosition, streamMutation.syncedEndPosition);
        collectRanges(streamMutation.startPosition, streamMutation.syncedStartPosition, synced, ranges);
        collectRanges(streamMutation.syncedEndPosition, streamMutation.endPosition + 1, synced, ranges);
        return ranges;
    }

    /**
     * Appends end-exclusive runs in [from, to) that skip synced positions. Example: from 0, to 10,
     * synced {3} gives [0, 3] and [4, 10].
     */
    private static void collectRanges(int from, int to, Set<Integer> synced, List<int[]> ranges) {
        if (from > to) return;
        int[] range = new int[]{from, from};
        while (true) {
            // A synced position is skipped by moving the run start forward.
            if (synced.contains(range[0])) {
                range[0]++;
            } else if (range[0] < to) {
                range[1] = range[0] + 1;
                // The run grows until it meets a synced position or the bound; the stopping
                // position is not part of the run.
                while (!synced.contains(range[1]) && range[1] < to) {
                    range[1]++;
                }
                ranges.add(range);
                // The next run starts one past the end, since the end was either synced or at or
                // beyond the bound.
                range = new int[]{range[1] + 1, 0};
            } else {
                break;
            }
        }
    }
}
