package com.calroto.task;

import com.calroto.sdk.backoff.BackOff;
import com.calroto.task.core.TaskError;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A Task that uses a BackOff instance to retry if an Exception is thrown while computing.
 *
 * @param <Targs> input type
 * @param <Tresults> result type
 */
public abstract class BackoffTask<Targs, Tresults> extends Task2<Targs, Tresults> {

    /**
     * Listener on this BackoffTask, notified for various events.
     */
    public interface Listener {

        /**
         * Notifies that a BackoffTask has started running.
         *
         * Called on the background thread before {@link #compute(Object)}.
         *
         * @param task BackoffTask that is starting.
         */
        void onStart(BackoffTask task);

        /**
         * Notifies that a BackoffTask threw an exception while running and will retry after the delay.
         *
         * Called on the background thread after {@link #compute(Object)}.
         *
         * @param task BackoffTask that threw an exception.
         * @param delay The delay in milliseconds before retrying.
         * @param e The exception thrown by the task.
         */
        void onRetry(BackoffTask task, long delay, Throwable e);

        /**
         * Notifies that a BackoffTask has failed.
         *
         * Called on the background thread.
         *
         * @param task BackoffTask that threw an error.
         * @param reason Reason the BackoffTask wasn't a success.
         * @param cause Throwable thrown by task, may be null if nothing was thrown.
         */
        void onFailure(BackoffTask task, FailureReason reason, Throwable cause);

        /**
         * Notifies that a BackoffTask has run to completion and computed its result.
         * @param task BackoffTask that completed.
         */
        void onSuccess(BackoffTask task);
    }

    /**
     * @see Listener#onFailure(BackoffTask, FailureReason, Throwable)
     */
    public enum FailureReason {
        CANCELLED, RETRY_LIMIT, ERROR
    }

    private final BackOff backoff;
    private final Listener listener;
    private final AtomicInteger attemptCount = new AtomicInteger(0);
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    private final AtomicBoolean retryLimitExceeded = new AtomicBoolean(false);
    private final AtomicReference<Thread> runningThread = new AtomicReference<>();

    public BackoffTask(BackOff backoff, Listener listener, Targs input) {
        super(input);
        this.backoff = backoff;
        this.listener = listener;
    }

    /**
     * Cancelling only sets a flag unless an interrupt is requested, so a running compute call is
     * never stopped midway.
     */
    public void cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);

        if (mayInterruptIfRunning) {
            Thread thread = runningThread.get();
            if (thread != null) {
                thread.interrupt();
            }
        }
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    public boolean hasExceededRetryLimit() {
        return retryLimitExceeded.get();
    }

    public Task2 markReady() {
        setState(STATE_READY);
        return this;
    }

    @Override
    public void run() {
        // The thread is recorded so cancel(true) can interrupt it; it is cleared in the finally
        // block once the loop ends.
        runningThread.set(Thread.currentThread());

        // Unlike Task2, an unbuilt BackoffTask may be run directly and is marked ready first.
        if (getState() == STATE_NOT_BUILT) {
            markReady();
        }

        if (listener != null) {
            listener.onStart(this);
        }

        if (getState() != STATE_READY) {
            addError(new TaskError(this, null, "Task run while not ready"));
        } else {
            try {
                setState(STATE_RUNNING);

                // Each failed attempt asks the backoff for a delay and sleeps, then retries.
                // Cancellation is checked only between attempts, so an attempt already under way
                // runs to its end.
                while (!isCancelled()) {
                    try {
                        attemptCount.incrementAndGet();
                        result = compute(getInput());
                        break;
                    } catch (Exception e) {
                        // The exception caught here can only leave the loop through the rethrow
                        // below, so it reaches the outer catch and is recorded as a task error.
                        long delay = backoff.nextBackOff();
                        // -1 means no further retries are allowed
                        if (delay == -1L) {
                            retryLimitExceeded.set(true);
                            // The exception is rethrown after the limit flag is set, so it lands
                            // in the outer catch and is recorded there. The final state is then
                            // reported as RETRY_LIMIT rather than ERROR.
                            throw e;
                        } else if (listener != null) {
                            listener.onRetry(this, delay, e);
                        }
                        // An interrupt from cancel(true) cuts the sleep short, and the loop
                        // condition then sees the cancelled flag.
                        try {
                            TimeUnit.MILLISECONDS.sleep(delay);
                        } catch (InterruptedException ignore) {
                            // cancelled
                        }
                    }
                }
            } catch (Exception e) {
                addError(new TaskError(this, null, "Uncaught Task exception", e));
            } finally {
                runningThread.set(null);
            }
        }

        // The checks run in priority order: cancellation wins over the retry limit, and the retry
        // limit wins over a plain error. The failure reason reported to the listener follows the
        // same order.
        if (isCancelled() || hasExceededRetryLimit() || !getErrors().isEmpty()) {
            setState(STATE_FAILED);

            Throwable cause = null;
            if (!getErrors().isEmpty()) {
                // peek returns the first error added, which supplies the cause passed to the
                // listener.
                TaskError taskError = getErrors().peek();
                cause = taskError != null ? taskError.getCause() : null;
            }
            if (listener != null) {
                if (isCancelled()) {
                    listener.onFailure(this, FailureReason.CANCELLED, cause);
                } else if (hasExceededRetryLimit()) {
                    listener.onFailure(this, FailureReason.RETRY_LIMIT, cause);
                } else {
                    listener.onFailure(this, FailureReason.ERROR, cause);
                }
            }
        } else {
            setState(STATE_COMPUTED);
            if (listener != null) {
                listener.onSuccess(this);
            }
        }
    }
}
