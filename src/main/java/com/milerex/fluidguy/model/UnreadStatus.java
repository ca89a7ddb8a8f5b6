package com.milerex.fluidguy.model;

/**
 * One user's unread messages on a question of the active-calls list.
 */
public class UnreadStatus {
    private String userid;
    /**
     * There are no accessors; Gson still fills these private fields by reflection.
     */
    private int count;
}
