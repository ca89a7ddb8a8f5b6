package com.calroto.task;

import com.calroto.task.core.TaskError;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A unit of work that can be performed safely on any thread.
 */
public abstract class Task2<Targs, Tresults> implements Runnable {
    private static final AtomicLong nextId = new AtomicLong(0);

    public static final int STATE_NOT_BUILT = -1;
    public static final int STATE_NOT_READY = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_COMPUTED = 3;
    public static final int STATE_FINISHED = 4;
    /**
     * FAILED is the largest value, so once it is reached setState can never leave it.
     */
    public static final int STATE_FAILED = Integer.MAX_VALUE;

    public interface TaskListener {
        /**
         * Notification that a Task has changed states. Do not perform expensive or blocking work in this callback.
         *
         * @param task Task calling back
         * @param fromState previous state
         * @param toState new state
         */
        void onStateChanged(Task2 task, int fromState, int toState);

        /**
         * Notification that an error has occurred. Do not perform expensive or blocking work in this callback.
         *
         * @param task Task calling back
         * @param error error
         */
        void onError(Task2 task, TaskError error);
    }

    /**
     * Ids come from a counter shared by every task and start at 0.
     */
    private final long id = nextId.getAndIncrement();
    private AtomicInteger state = new AtomicInteger(STATE_NOT_BUILT);
    private final ConcurrentLinkedQueue<TaskListener> listeners = new ConcurrentLinkedQueue<>();
    private final Queue<TaskError> errors = new ConcurrentLinkedQueue<>();
    private Targs input;
    protected Tresults result;

    protected Task2() {
    }

    public Task2(Targs input) {
        this();
        this.input = input;
    }

    /**
     * The loop retries its compare-and-set until it succeeds. States only move upward, so an equal
     * or lower target is ignored, and listeners are notified only after a successful change.
     */
    protected void setState(int newState) {
        int oldState;
        do {
            oldState = state.get();
            if (oldState == newState) return;
            if (oldState > newState) return; // prevent reverting a Task to a lower state
        } while (!state.compareAndSet(oldState, newState));

        // Listeners are called on the thread that made the change, after the state is already
        // visible to other threads.
        for (TaskListener listener : listeners) listener.onStateChanged(this, oldState, newState);
    }

    public int getState() {
        return state.get();
    }

    /**
     * Compute this Task on the current thread.
     *
     * @param input Task input
     * @return Task results
     * @throws java.lang.Exception
     */
    protected abstract Tresults compute(Targs input) throws java.lang.Exception;

    public Task2 addListener(TaskListener listener) {
        listeners.add(listener);
        return this;
    }

    @Override
    public void run() {
        // Running a task that is not READY, including one never built, fails it instead of
        // computing.
        if (getState() != STATE_READY) {
            setState(STATE_FAILED);
            addError(new TaskError(this, null, "Task run while not ready"));
        } else {
            try {
                setState(STATE_RUNNING);
                result = compute(getInput());
                setState(STATE_COMPUTED);
            } catch (Exception e) {
                setState(STATE_FAILED);
                addError(new TaskError(this, null, "Uncaught Task exception", e));
            }
        }
    }

    public Targs getInput() {
        return input;
    }

    public Tresults getResult() {
        return result;
    }

    protected void addError(TaskError error) {
        errors.add(error);
        for (TaskListener listener : listeners) listener.onError(this, error);
    }

    public Queue<TaskError> getErrors() {
        return errors;
    }

    public long getId() {
        return id;
    }

    /**
     * Identity depends only on the id, which is unique per instance within this process.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Task2)) return false;
        return id == ((Task2) o).id;
    }

    @Override
    public int hashCode() {
        // The long id is cast straight to int, so ids that differ by a multiple of 2^32 share a
        // hash code.
        return (int) id;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + getId();
    }
}
