/*
 * Turns each entry of the given stream-to-timestamp map into a GetStreamMetadataTask child
 * carrying that stream and its timestamp. An empty map ends the task in state 3 with false before
 * any child is built. Otherwise children in state 1 are started during execute, and onStateChanged
 * starts the rest as they reach state 1.
 */
package com.calroto.sdk.internal.sync.task;

import com.calroto.sdk.internal.sync.engine.SyncEngine.MetadataStore;
import com.calroto.sdk.internal.sync.stream.GetStreamMetadataTask;
import com.calroto.task.TaskMaster;
import com.calroto.task.config.TaskOptions;
import com.calroto.task.model.Task;
import com.calroto.transport.client.MetadataClient;
import com.calroto.transport.client.StreamIdentity;

import java.util.Map;

/**
 * Queues a stream metadata request for every stream and timestamp given.
 */
public class TimestampSyncTask extends TaskMaster {
    /**
     * Held as given, not copied, so the map read by execute is the caller's object.
     */
    private final Map<StreamIdentity, Long> timestamps;
    private final MetadataStore store;
    private final MetadataClient transport;

    public TimestampSyncTask(TaskOptions options, MetadataStore store, MetadataClient transport, Map<StreamIdentity, Long> timestamps) {
        super(options);

        this.store = store;
        this.transport = transport;
        this.timestamps = timestamps;
    }

    @Override
    public boolean execute() {
        if (timestamps.isEmpty()) {
            setState(3);
            return false;
        }

        for (Map.Entry<StreamIdentity, Long> stream : timestamps.entrySet()) {
            addTasks(new GetStreamMetadataTask(stream.getKey(), stream.getValue(), transport, store).toTask());
        }

        // Repeats the empty check after building children, using the same finish-or-start rule as
        // the sibling tasks.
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
