package com.milerex.fluidguy.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The signed-in user's role check: each result names the user and, when there is one, the account
 * the user belongs to.
 */
public class RespLocation {

    /**
     * Kept as the array the server sends; getResultsList wraps it.
     */
    private Results[] results;

    /**
     * A new list over the array each call; null when there are no results.
     */
    public ArrayList<Results> getResultsList() {
        // Arrays.asList is fixed-size, so copying it into an ArrayList lets callers add or remove
        // without touching the array.
        return results == null ? null : new ArrayList<>(Arrays.asList(results));
    }

    public static class Results {
        private User user;
        /**
         * Null when the user belongs to no account.
         */
        private Account account;

        public User getUser() {
            return user;
        }

        public Account getAccount() {
            return account;
        }
    }
}
