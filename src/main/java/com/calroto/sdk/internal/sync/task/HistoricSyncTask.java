/*
 * Runs one HistoricSyncRequest for a single conversation. It hands the request the identifier, the
 * sync policy and the shared session, abort flag and pending-id references, so several tasks can
 * observe and change the same values. execute queues and starts that request directly and always
 * returns true. onStateChanged records the request's pending streams the first time it reaches
 * state 4 or 3, and logs its errors when it reaches Integer.MAX_VALUE. getPendingTransports
 * exposes what was recorded.
 */
package com.calroto.sdk.internal.sync.task;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.internal.sync.ProgressCalculator;
import com.calroto.sdk.internal.sync.engine.SyncEngine.MetadataStore;
import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncListener;
import com.calroto.sdk.internal.sync.engine.stream.HistoricSyncRequest;
import com.calroto.sdk.internal.util.Log;
import com.calroto.task.TaskMaster;
import com.calroto.task.config.TaskOptions;
import com.calroto.task.model.Task;
import com.calroto.task.model.TaskError;
import com.calroto.transport.client.MetadataClient;
import com.calroto.transport.client.StreamIdentity;

import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs a single historic sync request for one conversation and keeps the streams it reports.
 */
public class HistoricSyncTask extends TaskMaster {
    private final static Log.Logger LOG = Log.getLogger(HistoricSyncTask.class);
    private final UUID conversationId;
    private final String identifier;
    private final MetadataStore store;
    private final MetadataClient transport;
    private final LayerClient.Options.HistoricSyncPolicy historicSyncPolicy;

    private final SyncListener listener;
    /**
     * Shared with the caller; the request receives these same AtomicReference and AtomicBoolean
     * objects, not copies of their values.
     */
    private final AtomicReference<ProgressCalculator> sessionRef;
    private final AtomicBoolean abortFlag;
    private final AtomicReference<HashSet<UUID>> pendingIds;

    /**
     * Null until the child first reaches state 4 or 3; set at most once, so later state changes do
     * not overwrite it.
     */
    private List<StreamIdentity> pendingTransports;

    public HistoricSyncTask(UUID conversationId,
                            String identifier,
                            TaskOptions options,
                            MetadataStore store,
                            MetadataClient transport,
                            LayerClient.Options.HistoricSyncPolicy historicSyncPolicy,
                            AtomicReference<ProgressCalculator> sessionRef,
                            AtomicBoolean abortFlag,
                            AtomicReference<HashSet<UUID>> pending,
                            SyncListener listener) {
        super(options);

        this.conversationId = conversationId;
        this.identifier = identifier;
        this.store = store;
        this.transport = transport;
        this.historicSyncPolicy = historicSyncPolicy;
        this.sessionRef = sessionRef;
        this.abortFlag = abortFlag;
        this.pendingIds = pending;
        this.listener = listener;
    }


    @Override
    public boolean execute() {

        HistoricSyncRequest historicSync = new HistoricSyncRequest(
                conversationId, identifier, transport, store, historicSyncPolicy, sessionRef, abortFlag, pendingIds, listener);
        addTasks(historicSync.toTask());
        // Started at once, without the state 1 check the sibling tasks use.
        startTask(historicSync);

        return true;
    }

    @Override
    protected void onStateChanged(Task task, int oldState, int newState) {
        switch (newState) {
            case 1:
                startTask(task);
                break;
            case 4:
                // The cast assumes the reporting child is the HistoricSyncRequest created in
                // execute, the only child this task adds.
                if (pendingTransports == null) {
                    pendingTransports = ((HistoricSyncRequest) task).getPendingStreams();
                }
                break;
            case 3:
                if (pendingTransports == null) {
                    pendingTransports = ((HistoricSyncRequest) task).getPendingStreams();
                }
                break;
            // Each error on the child is logged at error level; the task takes no further action
            // here.
            case Integer.MAX_VALUE:
                for (TaskError error : task.getErrors()) {
                    Log.error(LOG, error.toString());
                }
                break;
        }
    }

    /**
     * Returns null if called before the child has reached state 4 or 3.
     */
    public List<StreamIdentity> getPendingTransports() {
        return pendingTransports;
    }

}
