package com.milerex.fluidguy.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Template categories as the server returns them: one page of results and the server total.
 */
public class MTemplateCategory {

    private Results[] results;
    private long total_count;

    public Results[] getResults() {
        return results;
    }

    /**
     * A new list over the array each call; null when there are no results.
     */
    public ArrayList<Results> getResultsList() {
        return results == null ? null : new ArrayList<>(Arrays.asList(results));
    }

    /**
     * Appends a page after the current results, in order.
     */
    public void addResults(Results[] page) {
        ArrayList<Results> data = new ArrayList<>();
        if (results != null) {
            data.addAll(Arrays.asList(results));
        }
        if (page != null) {
            data.addAll(Arrays.asList(page));
        }
        results = data.toArray(new Results[data.size()]);
    }

    public long getTotal_count() {
        return total_count;
    }

    public static class Results {
    }
}
