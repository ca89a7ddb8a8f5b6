/*
 * Coordinates child tasks: run() calls execute(), which registers children with addTasks and
 * starts them with startTask. The master then settles by watching each child's state changes. Once
 * every child is FINISHED or FAILED, it moves to FINISHED, or to FAILED after copying every
 * child's errors. The executed flag and the done guard make it settle once, only after execute()
 * returned, whichever thread's listener sees the last change.
 */
package com.calroto.task;

import com.calroto.task.config.TaskOptions;
import com.calroto.task.model.Task;
import com.calroto.task.model.TaskError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A Task that queues child tasks in execute() and finishes when they all have finished (fails when
 * one of them failed).
 */
public abstract class TaskMaster extends Task {
    private final TaskOptions options;
    /**
     * Copy-on-write, so checkTasks can iterate while execute() still adds children or while
     * listeners on other threads call it.
     */
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    /**
     * Set by the first checkTasks call that sees every child settled; later calls return, so the
     * final state change and error copying happen once.
     */
    private final AtomicBoolean done = new AtomicBoolean(false);
    /**
     * Stays false until execute() returns, so children finishing while execute() is still adding
     * tasks cannot settle the master on a partial list.
     */
    private volatile boolean executed = false;
    private final Task.Listener childListener = new Task.Listener() {
        @Override
        public void onStateChanged(Task task, int fromState, int toState) {
            TaskMaster.this.onStateChanged(task, fromState, toState);
            // Every child state change, including READY to RUNNING, triggers a full recheck of all
            // children.
            checkTasks();
        }
    };

    public TaskMaster(TaskOptions options) {
        this.options = options;
    }

    /**
     * Queues and starts the children; false when there was nothing to do.
     */
    public abstract boolean execute();

    /** A child changed state. */
    protected void onStateChanged(Task task, int oldState, int newState) {
    }

    protected List<Task> getTasks() {
        return tasks;
    }

    protected void addTasks(Task... added) {
        for (Task task : added) {
            tasks.add(task);
            // The listener is attached before markReady, so the child's move to READY already
            // reaches onStateChanged. A child with unfinished dependencies stays NOT_READY until
            // its dependencies' listeners call markReady.
            task.addListener(childListener);
            task.markReady();
        }
    }

    protected void startTask(Task task) {
        // start() only runs a child that is READY; a child not ready or already started is left
        // alone.
        task.start(options);
    }

    @Override
    public void run() {
        boolean waiting;
        try {
            waiting = execute();
        } catch (RuntimeException e) {
            fail(e);
            return;
        }
        executed = true;
        if (waiting) {
            // All children may have settled during execute(), before executed was set, and then no
            // further state change would arrive to trigger the check.
            checkTasks();
        } else {
            setState(STATE_COMPUTED);
            setState(STATE_FINISHED);
        }
    }

    private void checkTasks() {
        if (!executed) return;
        boolean failed = false;
        for (Task task : tasks) {
            // A failed child does not end the wait. With A FAILED and B RUNNING the check returns;
            // when B finishes, the master fails with A's errors.
            if (task.getState() == STATE_FAILED) failed = true;
            else if (task.getState() != STATE_FINISHED) return;
        }
        if (!done.compareAndSet(false, true)) return;
        if (failed) {
            for (Task task : tasks) {
                for (TaskError error : task.getErrors()) addError(error);
            }
            setState(STATE_FAILED);
        } else {
            setState(STATE_COMPUTED);
            setState(STATE_FINISHED);
        }
    }
}
