package com.calroto.sdk.internal.sync.engine.stream;

import com.calroto.task.BackoffTask;
import com.calroto.task.DependentTask;
import com.calroto.task.Task2;
import com.calroto.task.core.TaskError;
import com.calroto.task.model.Task;

import java.util.concurrent.CancellationException;

/**
 * One call of the sync engine to the server as a Task: perform() is attempted until it succeeds,
 * waiting the options' back-off between attempts, and the task fails when the back-off gives up.
 */
public abstract class SyncRequest extends Task {

    /**
     * A SyncRequest already is a Task, so this returns itself.
     */
    public Task toTask() {
        return this;
    }

    protected abstract void perform() throws Exception;

    @Override
    public void run() {
        // Each run gets a fresh back-off and so the full retry time. getOptions() is set by
        // start(), so run() must come after start().
        BackoffTask<Void, Void> attempts = new BackoffTask<Void, Void>(getOptions().newBackOff(), null, null) {
            @Override
            protected Void compute(Void input) throws Exception {
                perform();
                return null;
            }
        };
        attempts.run();
        // The task steps through COMPUTED to FINISHED because setState ignores a move down, and
        // listeners see both steps.
        if (attempts.getState() == Task2.STATE_COMPUTED) {
            setState(STATE_COMPUTED);
            setState(STATE_FINISHED);
        } else {
            TaskError error = attempts.getErrors().peek();
            // When the attempts recorded no error with a cause, the failure is a
            // CancellationException naming the attempts.
            fail(error == null || error.getCause() == null ? new CancellationException(attempts.toString()) : error.getCause());
        }
    }

    /** A DependentTask as a sync-engine Task: built and run once; it fails if it recorded an error. */
    public static Task of(final DependentTask<?, ?> task) {
        // perform() stays empty because run() is overridden: the wrapped task runs once, without
        // back-off.
        return new SyncRequest() {
            @Override
            protected void perform() {
            }

            @Override
            public void run() {
                task.build();
                task.run();
                TaskError error = task.getErrors().peek();
                // Success needs both no recorded error and FINISHED. Any other end state fails,
                // with String.valueOf giving "null" when there was no error.
                if (error == null && task.getState() == Task2.STATE_FINISHED) {
                    setState(STATE_COMPUTED);
                    setState(STATE_FINISHED);
                } else {
                    fail(error == null || error.getCause() == null ? new IllegalStateException(String.valueOf(error)) : error.getCause());
                }
            }
        };
    }
}
