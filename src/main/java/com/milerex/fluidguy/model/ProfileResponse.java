package com.milerex.fluidguy.model;

import java.util.List;

/**
 * The user as GET user/{id} returns it; the account screen reads the accounts of the user's roles.
 */
public class ProfileResponse {

    /**
     * Null when the reply has no userroles key, so check it before reading the accounts.
     */
    private Userroles userroles;

    public Userroles getUserroles() {
        return userroles;
    }

    /** The user's roles: the customer accounts the user looks after. */
    public static class Userroles {
        private List<Account> accounts;

        public List<Account> getAccounts() {
            return accounts;
        }
    }
}
