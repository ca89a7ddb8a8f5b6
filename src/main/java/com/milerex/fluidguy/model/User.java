package com.milerex.fluidguy.model;

import java.io.Serializable;

/**
 * A user as the server nests it in other replies (a question's user, a chat partner, a location's
 * user); its fields come with the screens that read them.
 */
public class User implements Serializable {

    private String _id;
    private String usertype;

    public String get_id() {
        return _id;
    }

    public String getUsertype() {
        return usertype;
    }
}
