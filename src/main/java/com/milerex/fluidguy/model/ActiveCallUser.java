package com.milerex.fluidguy.model;

/**
 * The person who asked the question of an active call, as the active-calls list names them.
 */
public class ActiveCallUser {
    private String _id;
    private String fname;
    private String lname;

    /**
     * Null when the reply has no fname, since Gson leaves missing fields unset.
     */
    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }
}
