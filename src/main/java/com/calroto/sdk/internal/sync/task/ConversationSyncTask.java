/*
 * Asks the store for the conversation streams to sync and turns each into a
 * ConversationSyncRequest child task sharing the same transport and store. If the store returns
 * none, the task sets state 3 and execute returns false. Otherwise it starts the children whose
 * state is 1 and returns true. onStateChanged starts any child that moves to state 1 afterwards,
 * so a child not ready during execute is still run.
 */
package com.calroto.sdk.internal.sync.task;

import com.calroto.sdk.internal.sync.engine.SyncEngine.MetadataStore;
import com.calroto.sdk.internal.sync.engine.stream.ConversationSyncRequest;
import com.calroto.task.TaskMaster;
import com.calroto.task.config.TaskOptions;
import com.calroto.task.model.Task;
import com.calroto.transport.client.MetadataClient;
import com.calroto.transport.client.StreamIdentity;

/**
 * Queues a conversation sync request for every stream the store returns.
 */
public class ConversationSyncTask extends TaskMaster {

    private final MetadataStore store;
    private final MetadataClient transport;

    public ConversationSyncTask(TaskOptions options, MetadataStore store, MetadataClient transport) {
        super(options);
        this.store = store;
        this.transport = transport;
    }

    @Override
    public boolean execute() {
        for (StreamIdentity streamIdentity : store.getConversationStreamsToSync()) {
            addTasks(new ConversationSyncRequest(transport, store, streamIdentity).toTask());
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
