/*
 * Filters the store's outgoing events down to MEMBER_ADDED and MEMBER_REMOVED events that have a
 * stream id, and sends all of them in one MembershipChangeRequest. With none left, the task sets
 * state 3 and execute returns false. Otherwise it starts the child if it is in state 1, and
 * onStateChanged starts it later.
 */
package com.calroto.sdk.internal.sync.task;

import com.calroto.sdk.internal.sync.engine.SyncEngine.MetadataStore;
import com.calroto.sdk.internal.sync.engine.stream.MembershipChangeRequest;
import com.calroto.task.TaskMaster;
import com.calroto.task.config.TaskOptions;
import com.calroto.task.model.Task;
import com.calroto.transport.client.LayerEvent;
import com.calroto.transport.client.MetadataClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues a membership change request for outgoing member added and member removed events.
 */
public class MembershipChangeTask extends TaskMaster {
    private final MetadataStore store;
    private final MetadataClient transport;

    public MembershipChangeTask(TaskOptions options, MetadataStore store, MetadataClient transport) {
        super(options);
        this.store = store;
        this.transport = transport;

    }

    @Override
    public boolean execute() {
        List<LayerEvent> membershipChanges = store.getOutgoingEvents();
        List<LayerEvent> outgoing = new ArrayList<LayerEvent>();
        for (LayerEvent membershipChange : membershipChanges) {
            // Events without a stream id are skipped whatever their type.
            if (membershipChange.getStreamId() == null) {
                continue;
            }
            // Any other event type falls through the switch and is dropped.
            switch (membershipChange.getType()) {
                case MEMBER_ADDED:
                case MEMBER_REMOVED:
                    outgoing.add(membershipChange);
                    break;
            }
        }
        // Clears the list the store returned after its kept events were copied into outgoing,
        // which holds its own references.
        membershipChanges.clear();
        if (!outgoing.isEmpty()) {
            addTasks(new MembershipChangeRequest(transport, store, outgoing).toTask());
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
