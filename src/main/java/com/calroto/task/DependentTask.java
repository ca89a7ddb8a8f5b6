/*
 * A task that becomes ready only when every tracked dependency has computed or finished, and
 * finishes only when every tracked child has finished. It listens to those tasks through
 * onStateChanged and keeps the last state seen for each in per-task maps. Stale notifications are
 * dropped because states only move upward. build must run first to leave STATE_NOT_BUILT. When a
 * parent is set, its result replaces the stored input.
 */
package com.calroto.task;

import com.calroto.task.core.TaskError;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public abstract class DependentTask<Targs, Tresults> extends Task2<Targs, Tresults> implements Task2.TaskListener {

    private DependentTask<?, Targs> parent;
    private final ConcurrentHashMap<Task2, Integer> dependencyStates = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Task2, Integer> childStates = new ConcurrentHashMap<>();
    /**
     * The counters are only compared for equality, so their start value merely sets where counting
     * begins.
     */
    private final AtomicLong dependencyUpdates = new AtomicLong(Integer.MIN_VALUE);
    private final AtomicLong childUpdates = new AtomicLong(Integer.MIN_VALUE);

    public DependentTask(Targs input) {
        super(input);
    }

    /**
     * Mark this DependentTask as ready when all dependencies are complete. Must be called before a DependentTask can
     * run.
     */
    public DependentTask build() {
        // build may succeed only once; a second call throws.
        if (getState() != STATE_NOT_BUILT) throw new IllegalStateException("Task built while out of the STATE_NOT_BUILT state");
        // With no tracked dependencies the check finds nothing to wait on, so the task goes
        // straight to READY.
        if (areDependenciesComplete()) {
            setState(STATE_READY);
        } else {
            setState(STATE_NOT_READY);
        }
        return this;
    }

    @Override
    public Targs getInput() {
        // Yields whatever the parent holds as its result, which is null until the parent has
        // computed.
        if (parent != null) return parent.getResult();
        else return super.getInput();
    }

    @Override
    public void run() {
        super.run();
        // Task2.run stops at COMPUTED; with no tracked children nothing else would ever move this
        // task to FINISHED.
        if (getState() == STATE_COMPUTED && childStates.isEmpty()) setState(STATE_FINISHED);
    }

    @Override
    public void onStateChanged(Task2 task, int fromState, int toState) {
        // Tasks in neither map are ignored; map lookup uses Task2's id-based equality.
        if (dependencyStates.containsKey(task)) {
            // Only the most recent dependency update may advance this task's state
            long depUpdateCount = dependencyUpdates.incrementAndGet();

            // Potentially advance the state if all dependencies are complete
            if (toState <= dependencyStates.get(task)) return;
            // Stored states only ratchet upward, e.g. a stored COMPUTED (3) is replaced by
            // FINISHED (4) but not by READY (1).
            dependencyStates.put(task, toState);
            // A dependency reaching FAILED is stored but never counts as complete, so this task
            // stays NOT_READY.
            if ((toState == STATE_COMPUTED || toState == STATE_FINISHED) && getState() == STATE_NOT_READY) {
                // If another dependency update bumped the counter meanwhile, this thread defers
                // the READY decision to that later update.
                if (areDependenciesComplete() && depUpdateCount == dependencyUpdates.get()) {
                    setState(STATE_READY);
                }
            }
        } else if (childStates.containsKey(task)) {

            // Only the most recent child update may advance this task's state
            long childUpdateCount = childUpdates.incrementAndGet();

            // Potentially advance the state if all children are complete
            if (toState <= childStates.get(task)) return;
            childStates.put(task, toState);
            // Only a child reaching FINISHED can finish this task; a COMPUTED child is not enough.
            if (toState == STATE_FINISHED && areChildrenComplete() && childUpdateCount == childUpdates.get()) {
                setState(STATE_FINISHED);
            }
        }
    }

    @Override
    public void onError(Task2 task, TaskError error) {
        // Defer to DependentTask.onStateChanged();
    }

    private boolean areDependenciesComplete() {
        for (int state : dependencyStates.values()) {
            if (state != Task2.STATE_COMPUTED && state != Task2.STATE_FINISHED) return false;
        }
        return true;
    }

    private boolean areChildrenComplete() {
        int currentState = getState();
        switch (currentState) {
        case STATE_NOT_READY:
        case STATE_READY:
        case STATE_RUNNING:
            // No children are possible/allowed up to until STATE_COMPUTED
            return false;

        case STATE_COMPUTED:
            for (Integer state : childStates.values()) {
                if (!state.equals(Task2.STATE_FINISHED)) return false;
            }
            return true;

        case STATE_FINISHED:
            return true;

        // A task that has FAILED or is still NOT_BUILT lands here, so a child notification in
        // those states throws.
        default:
            throw new IllegalStateException(this + " Unknown state: " + currentState);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + getId();
    }
}
