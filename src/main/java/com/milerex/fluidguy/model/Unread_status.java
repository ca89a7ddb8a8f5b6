package com.milerex.fluidguy.model;

import java.io.Serializable;

/**
 * Unread message count of one user on a question, as listed in its unread_status arrays.
 */
public class Unread_status implements Serializable {

    private String userid;
    /**
     * A long; a missing key leaves it at 0.
     */
    private long unread_count;

    public String getUserid() {
        return userid;
    }

    public long getUnread_count() {
        return unread_count;
    }
}
