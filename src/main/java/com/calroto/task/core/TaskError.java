package com.calroto.task.core;

/**
 * An error a Task2 recorded: the task, its input, a message and the exception that caused it.
 */
public class TaskError {
    /**
     * This is the error type of Task2. It is a different class from
     * com.calroto.task.model.TaskError.
     */
    private final Object task;
    private final Object input;
    private final String message;
    private final Throwable cause;

    public TaskError(Object task, Object input, String message) {
        // With no cause, getCause() returns null. SyncRequest turns that into a
        // CancellationException or an IllegalStateException.
        this(task, input, message, null);
    }

    public TaskError(Object task, Object input, String message, Throwable cause) {
        this.task = task;
        this.input = input;
        this.message = message;
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }

    @Override
    public String toString() {
        return "TaskError{" + task + ", input=" + input + ", message='" + message + "', cause=" + cause + '}';
    }
}
