package com.milerex.fluidguy.model;

/**
 * A dashboard request's state and, once it succeeded, the server's answer.
 */
public class NetworkResource<T> {

    private NetworkStatus status;
    /**
     * Meaningful only once status is SUCCESS; check status before reading it.
     */
    private T data;
    private String message;

    public NetworkStatus getStatus() {
        return status;
    }

    public void setStatus(NetworkStatus status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }
}
