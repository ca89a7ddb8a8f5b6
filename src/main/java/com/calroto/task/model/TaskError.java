package com.calroto.task.model;

/**
 * An error a sync Task recorded, with the exception that caused it.
 */
public class TaskError {
    private final Task task;
    private final String message;
    private final Throwable cause;

    /**
     * Task.fail builds these with the cause's message, and TaskMaster copies them from children
     * into the master.
     */
    public TaskError(Task task, String message, Throwable cause) {
        this.task = task;
        this.message = message;
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }

    @Override
    public String toString() {
        return "TaskError{" + task + ", message='" + message + "', cause=" + cause + '}';
    }
}
