/*
 * When enabled is true, wraps one ConversationStateRequest for the conversation as a child task;
 * when false, nothing is queued. execute marks the task state 3 and returns false if it holds no
 * children. Otherwise it starts each child already in state 1 and returns true, and onStateChanged
 * starts any child that reaches state 1 later.
 */
package com.calroto.sdk.internal.sync.task;

import com.calroto.sdk.internal.sync.engine.stream.ConversationStateRequest;
import com.calroto.task.TaskMaster;
import com.calroto.task.config.TaskOptions;
import com.calroto.task.model.Task;
import com.calroto.transport.client.MetadataClient;

/**
 * Queues a conversation state request when enabled.
 */
public class ConversationStateTask extends TaskMaster {
    private final MetadataClient transport;
    private final String conversationId;
    private final boolean enabled;

    /**
     * @param enabled Whether the state request should be queued
     */
    public ConversationStateTask(TaskOptions options, MetadataClient transport, String conversationId, boolean enabled) {
        super(options);
        this.transport = transport;
        this.conversationId = conversationId;
        this.enabled = enabled;
    }

    @Override
    public boolean execute() {
        // With enabled false the task ends at once in state 3, unless children were already added
        // to it.
        if (enabled) {
            addTasks(new ConversationStateRequest(transport, conversationId).toTask());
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
