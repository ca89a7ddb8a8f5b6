/*
 * Runs in two phases. Inside one store transaction it reads local mutations, attaches each
 * stream's remote id and a sequence taken from the linked event (0 for stream mutations with no
 * event), and writes the changed records back. After the transaction ends it reads the outgoing
 * mutations and queues one PendingMutationRequest per record. With none it sets state 3 and
 * returns false; otherwise children in state 1 are started there, or later in onStateChanged.
 */
package com.calroto.sdk.internal.sync.task;

import android.database.sqlite.SQLiteDatabase;

import com.calroto.sdk.internal.sync.engine.SyncEngine.MetadataStore;
import com.calroto.sdk.internal.sync.engine.stream.PendingMutationRequest;
import com.calroto.sdk.internal.util.Log;
import com.calroto.task.TaskMaster;
import com.calroto.task.config.TaskOptions;
import com.calroto.task.model.Task;
import com.calroto.transport.client.LayerEvent;
import com.calroto.transport.client.MetadataClient;
import com.calroto.transport.client.StreamIdentity;
import com.calroto.transport.client.UserMutationRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Updates local mutations inside a transaction, then queues a request for every outgoing mutation.
 */
public class PendingMutationTask extends TaskMaster {
    private static final Log.Logger LOG = Log.getLogger(HistoricSyncTask.class);
    private final MetadataStore store;
    private final MetadataClient transport;

    public PendingMutationTask(TaskOptions options, MetadataStore store, MetadataClient transport) {
        super(options);
        this.store = store;
        this.transport = transport;
    }

    @Override
    public boolean execute() {
        SQLiteDatabase db = null;
        // The finally block ends the transaction whether or not the body throws; only a body that
        // completes calls setTransactionSuccessful.
        try {
            db = store.beginTransaction();
            List<UserMutationRecord> localMutations = store.getLocalMutations(db);
            if (localMutations.size() > 0) {
                List<UserMutationRecord> mutations = new ArrayList<UserMutationRecord>(localMutations.size());
                for (UserMutationRecord mutation : localMutations) {
                    StreamIdentity identity = store.getStream(mutation.getLocalStreamId());
                    // Mutations whose stream has no remote id yet are left out of this pass.
                    if (!identity.hasRemoteId()) continue;
                    // This sets the remote id on the record even if the switch below does not add
                    // it, but only records added to mutations are written back.
                    mutation.setRemoteStreamId(identity.getRemoteId());
                    Long eventId = mutation.getEventId();
                    LayerEvent change = null;
                    if (eventId != null) {
                        change = store.getEvent(db, eventId);
                    }
                    switch (mutation.getTargetType()) {
                        case STREAM:
                            // A stream mutation with no event id, or whose event is not found,
                            // gets sequence 0; one whose event has no sequence is not written
                            // back.
                            if (change == null) {
                                mutation.setSequence(0);
                                mutations.add(mutation);
                            } else if (change.hasSequence()) {
                                mutation.setSequence(change.getSequence());
                                mutations.add(mutation);
                            }
                            break;
                        case EVENT:
                            // An event mutation without its event throws, which skips
                            // setTransactionSuccessful, so the transaction ends without being
                            // marked successful.
                            if (change == null) {
                                if (Log.isLoggable(android.util.Log.ERROR)) {
                                    Log.error(LOG, "Mutation for event deletion doesn't have event. Mutation: " + mutation.toString());
                                }
                                throw new IllegalStateException("Mutation for event deletion doesn't have event. Mutation: " + mutation.toString());
                            } else if (change.hasSequence()) {
                                mutation.setSequence(change.getSequence());
                                mutations.add(mutation);
                            }
                            break;
                    }
                }
                if (!mutations.isEmpty()) {
                    store.updateMutations(mutations);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            store.endTransaction(db);
        }
        // Read after the transaction has ended, so the query runs after the updates above were
        // written.
        List<UserMutationRecord> outgoingMutations = store.getOutgoingMutations();
        for (UserMutationRecord mutation : outgoingMutations) {
            addTasks(new PendingMutationRequest(transport, store, mutation).toTask());
        }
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
