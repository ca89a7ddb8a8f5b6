package com.milerex.fluidguy.model;

/**
 * A server reply parsed by GsonUtils; its fields come with the screens that read them.
 */
public class ErrorMessage {
    private String status;
    private String message;

    /**
     * Null when the reply has no message field.
     */
    public String getMessage() {
        return message;
    }
}
