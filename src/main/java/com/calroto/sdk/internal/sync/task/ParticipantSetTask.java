/*
 * Collects the participant ids the store wants synced and sends them together in one
 * ParticipantSetRequest. An empty set ends the task in state 3 with false. Otherwise the child is
 * started once it is in state 1, either during execute or from onStateChanged.
 */
package com.calroto.sdk.internal.sync.task;

import com.calroto.sdk.internal.sync.engine.SyncEngine.MetadataStore;
import com.calroto.sdk.internal.sync.engine.stream.ParticipantSetRequest;
import com.calroto.task.TaskMaster;
import com.calroto.task.config.TaskOptions;
import com.calroto.task.model.Task;
import com.calroto.transport.client.MetadataClient;

import java.util.HashSet;
import java.util.Set;

/**
 * Queues one participant set request for all participants the store returns.
 */
public class ParticipantSetTask extends TaskMaster {

    private final MetadataStore store;
    private final MetadataClient transport;

    public ParticipantSetTask(TaskOptions options, MetadataStore store, MetadataClient transport) {
        super(options);
        this.store = store;
        this.transport = transport;
    }

    @Override
    public boolean execute() {
        // Copying into a HashSet removes duplicate ids, so [a, b, a] becomes one request for a and
        // b.
        Set<String> participants = new HashSet<>(store.getParticipantsToSync());
        if (participants.isEmpty()) {
            setState(3);
            return false;
        }

        addTasks(new ParticipantSetRequest(transport, store, participants).toTask());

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
