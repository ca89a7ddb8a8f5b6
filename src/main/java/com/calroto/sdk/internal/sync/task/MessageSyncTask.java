/*
 * Asks the store for the message streams to sync and wraps each in a MessageSyncRequest child task
 * using the shared transport and store. With no streams the task sets state 3 and execute returns
 * false. Otherwise it starts children whose state is 1 and returns true. onStateChanged starts any
 * child that reaches state 1 later, so a child not ready during execute still runs.
 */
package com.calroto.sdk.internal.sync.task;

import com.calroto.sdk.internal.sync.engine.SyncEngine.MetadataStore;
import com.calroto.sdk.internal.sync.engine.stream.MessageSyncRequest;
import com.calroto.task.TaskMaster;
import com.calroto.task.config.TaskOptions;
import com.calroto.task.model.Task;
import com.calroto.transport.client.MetadataClient;
import com.calroto.transport.client.StreamIdentity;

/**
 * Queues a message sync request for every stream the store returns.
 */
public class MessageSyncTask extends TaskMaster {

    private final MetadataStore store;
    private final MetadataClient transport;

    public MessageSyncTask(TaskOptions options, MetadataStore store, MetadataClient transport) {
        super(options);
        this.store = store;
        this.transport = transport;
    }

    @Override
    public boolean execute() {
        for (StreamIdentity streamIdentity : store.getMessageStreamsToSync()) {
            addTasks(new MessageSyncRequest(transport, store, streamIdentity).toTask());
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
