/*
 * Queues one MetadataSyncRequest over the store and transport and starts it if its state is 1. If
 * not, onStateChanged starts it later when it reaches state 1.
 */
package com.calroto.sdk.internal.sync.task;

import com.calroto.sdk.internal.sync.engine.SyncEngine.MetadataStore;
import com.calroto.sdk.internal.sync.engine.stream.MetadataSyncRequest;
import com.calroto.task.TaskMaster;
import com.calroto.task.config.TaskOptions;
import com.calroto.task.model.Task;
import com.calroto.transport.client.MetadataClient;

/**
 * Queues a single metadata sync request.
 */
public class MetadataSyncTask extends TaskMaster {

    private final MetadataStore store;
    private final MetadataClient transport;

    public MetadataSyncTask(TaskOptions options, MetadataStore store, MetadataClient transport) {
        super(options);
        this.store = store;
        this.transport = transport;
    }

    @Override
    public boolean execute() {
        // A child is always added, so unlike the other sync tasks there is no empty check and
        // execute always returns true.
        addTasks(new MetadataSyncRequest(store, transport).toTask());
        for (Task task : getTasks()) {
            if (task.getState() == 1) {
                startTask(task);
            }
        }
        return true;
    }

    @Override
    protected void onStateChanged(Task task, int oldState, int newState) {
        if (newState == 1) {
            startTask(task);
        }
    }
}
