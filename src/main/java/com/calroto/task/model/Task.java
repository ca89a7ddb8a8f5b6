package com.calroto.task.model;

import com.calroto.task.config.TaskOptions;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A unit of the sync engine's work: a state that only moves up (the numbers of Task2), its errors,
 * and the tasks it waits for before it becomes ready.
 */
public abstract class Task implements Runnable {
    public static final int STATE_NOT_READY = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_COMPUTED = 3;
    public static final int STATE_FINISHED = 4;
    /**
     * FAILED is the highest state, so setState can reach it from any state, and nothing moves a
     * task out of it.
     */
    public static final int STATE_FAILED = Integer.MAX_VALUE;

    public interface Listener {
        void onStateChanged(Task task, int fromState, int toState);
    }

    private final AtomicInteger state = new AtomicInteger(STATE_NOT_READY);
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Queue<TaskError> errors = new ConcurrentLinkedQueue<>();
    private final List<Task> dependencies = new CopyOnWriteArrayList<>();
    private volatile TaskOptions options;

    public int getState() {
        return state.get();
    }

    public Queue<TaskError> getErrors() {
        return errors;
    }

    public Task addListener(Listener listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * A lower or equal state is ignored. So a repeated FINISHED, or a late COMPUTED after FAILED,
     * does nothing. Listeners run on the caller's thread after the change.
     */
    protected void setState(int newState) {
        int oldState;
        do {
            oldState = state.get();
            if (oldState >= newState) return;
        } while (!state.compareAndSet(oldState, newState));
        for (Listener listener : listeners) listener.onStateChanged(this, oldState, newState);
    }

    protected void addError(TaskError error) {
        errors.add(error);
    }

    /** Records the cause and moves to FAILED. */
    protected void fail(Throwable cause) {
        // The message is String.valueOf(getMessage()), so a cause without a message gives "null".
        // The cause itself must not be null.
        addError(new TaskError(this, String.valueOf(cause.getMessage()), cause));
        setState(STATE_FAILED);
    }

    protected TaskOptions getOptions() {
        return options;
    }

    /** This task becomes ready when all the given tasks have finished, and fails when one fails. */
    public Task dependsOn(Task... tasks) {
        for (Task task : tasks) {
            dependencies.add(task);
            // Every state change of a dependency re-checks readiness. Repeated checks are
            // harmless, because setState ignores moves that are not upward.
            task.addListener((t, from, to) -> markReady());
        }
        return this;
    }

    /** Moves to READY if every dependency has finished. */
    public void markReady() {
        // One failed dependency fails this task even while others still run. With no dependencies,
        // the task becomes READY at once.
        for (Task dependency : dependencies) {
            if (dependency.getState() == STATE_FAILED) {
                fail(new IllegalStateException(dependency + " failed"));
                return;
            }
            if (dependency.getState() != STATE_FINISHED) return;
        }
        setState(STATE_READY);
    }

    /** Runs this task on the options' executor if it is ready; a task already started is left alone. */
    public void start(TaskOptions options) {
        this.options = options;
        // Only a READY task moves to RUNNING. A task that is not ready stays unstarted, and a
        // second start does nothing. The options are replaced even then.
        if (!state.compareAndSet(STATE_READY, STATE_RUNNING)) return;
        // The state was moved by compareAndSet rather than setState, so the listeners are called
        // here directly.
        for (Listener listener : listeners) listener.onStateChanged(this, STATE_READY, STATE_RUNNING);
        options.getExecutor().execute(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
    }
}
