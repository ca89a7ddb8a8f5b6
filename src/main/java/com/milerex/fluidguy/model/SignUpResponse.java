package com.milerex.fluidguy.model;

import java.io.Serializable;

/**
 * The server's answer to an email, invitation-code, phone or single-sign-on check: whether an
 * invitation code is needed, whether the account is registered, and the user to register.
 */
public class SignUpResponse implements Serializable {

    private String status;
    private String message;
    /**
     * Boxed: null when the reply has no code key, so check it before unboxing.
     */
    private Boolean code;
    private String contactEmail;
    /**
     * Gson matches the key "isRegistered" by this field's name; the getter's name plays no part.
     */
    private boolean isRegistered;
    /**
     * The user to register, in the same shape as LoginResponse's user data.
     */
    private LoginResponse.Userdata userdata;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getCode() {
        return code;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    public LoginResponse.Userdata getUserdata() {
        return userdata;
    }
}
