package com.calroto.task.config;

import com.calroto.backoff.ExponentialBackoff;
import com.calroto.sdk.backoff.BackOff;

import java.util.concurrent.Executor;

/**
 * Where a TaskMaster runs its tasks and how long a failing task keeps retrying.
 */
public class TaskOptions {
    private final Executor executor;
    private final int maxRetryMillis;

    public TaskOptions(Executor executor, int maxRetryMillis) {
        this.executor = executor;
        this.maxRetryMillis = maxRetryMillis;
    }

    public Executor getExecutor() {
        return executor;
    }

    /** A fresh back-off for one task's attempts. */
    public BackOff newBackOff() {
        // maxRetryMillis caps the back-off's elapsed time. A new back-off per call keeps one
        // task's elapsed time from counting against another's.
        return new ExponentialBackoff.Builder().setMaxElapsedTime(maxRetryMillis).build();
    }
}
