package com.milerex.fluidguy.model;

import java.util.List;

/**
 * The reply of callnotify/active: a status and the questions with a call going on.
 */
public class ActiveCallsResp {
    private String status;
    /**
     * Null, not an empty list, when the reply has no results field.
     */
    private List<ActiveCallResult> results;

    public String getStatus() {
        return status;
    }

    public List<ActiveCallResult> getResults() {
        return results;
    }
}
