package com.milerex.fluidguy.model;

import java.io.Serializable;

/**
 * The account entry of a question, held by QuestionResponse.Results.
 */
public class Account implements Serializable {
    /**
     * This class has no setter, so the value is only what the object held when it was
     * deserialized.
     */
    private String accountName;

    public String getAccountName() {
        return accountName;
    }
}
