/*
 * Packs the paging inputs (page, limit, filter, direction and the shared progress reference) into
 * HistoricMessagesRequest.Params and queues one HistoricMessagesRequest that reports to the
 * listener. execute starts that child if its state is 1 and returns true, and onStateChanged
 * starts it when it reaches state 1 later.
 */
package com.calroto.sdk.internal.sync.task;

import com.calroto.sdk.internal.sync.ProgressCalculator;
import com.calroto.sdk.internal.sync.engine.SyncEngine.MetadataStore;
import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncListener;
import com.calroto.sdk.internal.sync.engine.stream.HistoricMessagesRequest;
import com.calroto.sdk.internal.sync.filter.SyncFilter;
import com.calroto.task.TaskMaster;
import com.calroto.task.config.TaskOptions;
import com.calroto.task.model.Task;
import com.calroto.transport.client.MetadataClient;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Queues a single historic messages request built from the given paging parameters.
 */
public class HistoricMessagesTask extends TaskMaster {
    /**
     * Boxed from the int constructor argument, so it is never null here.
     */
    private final Integer page;
    private final int limit;
    private final SyncFilter filter;
    private final boolean forward;
    private final SyncListener listener;
    private final MetadataStore store;
    private final MetadataClient transport;
    /**
     * Shared holder for a ProgressCalculator; the same AtomicReference object is passed into the
     * request params, so the request and the caller work on one holder.
     */
    private final AtomicReference<ProgressCalculator> cursorRef;

    public HistoricMessagesTask(TaskOptions options, MetadataStore store, MetadataClient transport, int page,
                                int limit, SyncFilter filter, boolean forward, AtomicReference<ProgressCalculator> cursorRef,
                                SyncListener listener) {
        super(options);

        this.store = store;
        this.transport = transport;
        this.page = page;
        this.limit = limit;
        this.filter = filter;
        this.forward = forward;
        this.cursorRef = cursorRef;
        this.listener = listener;
    }


    @Override
    public boolean execute() {
        HistoricMessagesRequest.Params params = new HistoricMessagesRequest.Params(page, limit, filter, forward, cursorRef);
        addTasks(new HistoricMessagesRequest(transport, store, listener, params).toTask());

        // Follows the same finish-or-start rule as the other sync tasks: no children means state 3
        // and false.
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
