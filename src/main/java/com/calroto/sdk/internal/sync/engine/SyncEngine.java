package com.calroto.sdk.internal.sync.engine;

import android.database.sqlite.SQLiteDatabase;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.internal.data.metadata.MetadataEntry;
import com.calroto.sdk.internal.db.record.StreamMutation;
import com.calroto.sdk.internal.sync.ProgressCalculator;
import com.calroto.sdk.internal.sync.task.ConversationSyncTask;
import com.calroto.sdk.internal.sync.task.ConversationUpdateTask;
import com.calroto.sdk.internal.sync.task.GetMutationsTask;
import com.calroto.sdk.internal.sync.task.HistoricSyncTask;
import com.calroto.sdk.internal.sync.task.MembershipChangeTask;
import com.calroto.sdk.internal.sync.task.MessageSyncTask;
import com.calroto.sdk.internal.sync.task.MetadataSyncTask;
import com.calroto.sdk.internal.sync.task.ParticipantSetTask;
import com.calroto.sdk.internal.sync.task.PendingMutationTask;
import com.calroto.sdk.internal.sync.task.TimestampSyncTask;
import com.calroto.task.TaskMaster;
import com.calroto.task.config.TaskOptions;
import com.calroto.task.model.Task;
import com.calroto.transport.client.LayerEvent;
import com.calroto.transport.client.MetadataClient;
import com.calroto.transport.client.StreamIdentity;
import com.calroto.transport.client.UserMutationRecord;
import com.calroto.transport.thrift.identity.IdentityUpdatesResponse;
import com.calroto.transport.thrift.sync.StreamMetadata;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Syncs the local store with the server: the user's streams first, then (each after what it needs)
 * their members, events, mutations and metadata, and the local mutations, membership changes and
 * metadata going out. Every request retries with back-off when it fails.
 */
public class SyncEngine {
    /** A stream's position counts its events; its last event's sequence is position - POSITION_OFFSET. */
    public static final long POSITION_OFFSET = 1;
    /**
     * One minute (60 * 1000 ms). It is given, with the executor, to the TaskOptions that every
     * task of a sync shares.
     */
    private static final int MAX_RETRY_MILLIS = 60 * 1000;

    /** The local store as the sync tasks read and write it. */
    public interface MetadataStore extends com.calroto.sdk.internal.sync.metadata.store.MetadataStore {
        /**
         * Each database returned here must be handed back to endTransaction.
         */
        SQLiteDatabase beginTransaction();

        void endTransaction(SQLiteDatabase db);

        /** Streams the server reported that are not yet brought up to date. */
        List<StreamIdentity> getConversationStreamsToSync();

        /** Streams with events on the server that are not stored yet. */
        List<StreamIdentity> getMessageStreamsToSync();

        Collection<String> getParticipantsToSync();

        StreamIdentity getStream(Long databaseId);

        StreamIdentity getStream(UUID streamId);

        /** Every stored stream's id. */
        List<UUID> getStreamIds();

        /** Streams whose metadata was fetched before, with the time it was fetched up to. */
        Map<StreamIdentity, Long> getStreamTimestamps();

        /** Streams whose metadata was never fetched. */
        List<StreamIdentity> getStreamsWithoutMetadata();

        /**
         * Reads the event with the given database, so the read can happen inside a transaction
         * already begun.
         */
        LayerEvent getEvent(SQLiteDatabase db, Long eventId);

        /** Events made locally that the server has not got yet. */
        List<LayerEvent> getOutgoingEvents();

        List<MetadataEntry> getOutgoingMetadata();

        /** Mutations made locally that are not yet prepared for sending. */
        List<UserMutationRecord> getLocalMutations(SQLiteDatabase db);

        /** Stores the remote stream and sequence of prepared mutations; they become outgoing. */
        void updateMutations(List<UserMutationRecord> mutations);

        List<UserMutationRecord> getOutgoingMutations();

        Set<StreamMutation> getStreamMutations(StreamMutation.Type type, Iterable<UUID> conversationIds);

        Set<Integer> getSyncedPositions(UUID conversationId, UUID streamId, int from, int to);

        /** Stores the server's view of a stream; firstSequence is where its event sync starts when it is new. */
        StreamIdentity putStream(StreamIdentity remote, boolean toSync, int firstSequence);

        /** The first sequence of the stream's events that is not stored yet. */
        int getNextSequence(UUID streamId);

        void putEvents(UUID streamId, List<LayerEvent> events);

        void markEventSent(LayerEvent local, LayerEvent remote);

        void markMetadataSent(Iterable<MetadataEntry> entries, StreamMetadata remote);

        void markMutationSent(UserMutationRecord local, UserMutationRecord remote);

        /** Applies the server's mutations of positions from..to and records them as synced. */
        void applyMutations(UUID streamId, List<UserMutationRecord> mutations, int from, int to);

        void putIdentities(IdentityUpdatesResponse identities);
    }

    /** Hears how far a sync has come. */
    public interface SyncListener {
        void onSyncProgress(int percent);
    }

    private final MetadataStore store;
    private final MetadataClient transport;
    private final String participantId;
    private final Executor executor;

    public SyncEngine(MetadataStore store, MetadataClient transport, String participantId, Executor executor) {
        this.store = store;
        this.transport = transport;
        this.participantId = participantId;
        this.executor = executor;
    }

    /**
     * Starts one sync of every conversation; the returned task finishes (or fails) when all its
     * tasks have.
     */
    public Task sync(LayerClient.Options.HistoricSyncPolicy policy, SyncListener listener) {
        // A single options object is shared by all tasks of this sync, so they all run on the same
        // executor with the same retry limit.
        final TaskOptions options = new TaskOptions(executor, MAX_RETRY_MILLIS);
        // This calculator is shared by reference, so progress from the historic step goes to one
        // total.
        AtomicReference<ProgressCalculator> progress = new AtomicReference<>(new ProgressCalculator());
        // For this sync, the abort flag starts cleared and the pending id set starts empty.
        TaskMaster historic = new HistoricSyncTask(null, participantId, options, store, transport, policy, progress,
                new AtomicBoolean(false), new AtomicReference<>(new HashSet<UUID>()), listener);
        TaskMaster mutations = new PendingMutationTask(options, store, transport);
        TaskMaster conversations = new ConversationSyncTask(options, store, transport);
        // Conversation sync waits for both the stream fetch and the outgoing mutations.
        conversations.dependsOn(historic, mutations);
        // These tasks wait on conversation sync and are started by the master below, not by the
        // starter. The GetMutationsTask supplier calls getStreamIds() only when it is used, so it
        // sees the streams stored by earlier tasks. getStreamTimestamps() is read now, before any
        // task has run.
        Task[] last = {
                new MessageSyncTask(options, store, transport).dependsOn(conversations),
                new ParticipantSetTask(options, store, transport).dependsOn(conversations),
                new GetMutationsTask(options, store, transport, () -> store.getStreamIds().iterator()).dependsOn(conversations),
                new MetadataSyncTask(options, store, transport).dependsOn(conversations),
                new TimestampSyncTask(options, store, transport, store.getStreamTimestamps()).dependsOn(conversations),
                new MembershipChangeTask(options, store, transport).dependsOn(conversations),
                new ConversationUpdateTask(options, participantId, store, transport).dependsOn(conversations)};
        // Runs after conversation sync. It adopts the last tasks and starts each one, so the
        // returned task covers them.
        TaskMaster all = new TaskMaster(options) {
            @Override
            public boolean execute() {
                addTasks(last);
                for (Task task : getTasks()) startTask(task);
                return true;
            }
        };
        // Starts a task as soon as it turns ready. A task that never reaches STATE_READY is never
        // started.
        Task.Listener starter = (task, from, to) -> {
            if (to == Task.STATE_READY) task.start(options);
        };
        // Listeners are added before any markReady call; a task marked ready before this would
        // miss its start.
        for (Task task : new Task[]{historic, mutations, conversations}) task.addListener(starter);
        all.addListener(starter);
        // The returned task becomes ready only once conversation sync is done.
        all.dependsOn(conversations);
        // Only these two have no dependencies, so they are made ready directly. The starter then
        // runs them.
        historic.markReady();
        mutations.markReady();
        return all;
    }
}
