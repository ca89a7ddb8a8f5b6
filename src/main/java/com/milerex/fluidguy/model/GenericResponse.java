package com.milerex.fluidguy.model;

/**
 * A bus event carrying a parsed reply: whether the request succeeded and the data it returned.
 */
public class GenericResponse {

    private final boolean status;
    /**
     * An Object, so the receiver must cast it to the type it expects; a wrong cast throws.
     */
    private final Object data;

    public GenericResponse(boolean status, Object data) {
        this.status = status;
        this.data = data;
    }

    public boolean getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }
}
