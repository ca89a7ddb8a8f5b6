package com.milerex.fluidguy.model;

import java.util.ArrayList;

/**
 * The calling codes the server offers for phone sign-in (countries/callingCode): one page of
 * countries and the server total.
 */
public class MCountryCode {

    private ArrayList<Results> results;
    /**
     * The total across all pages; results holds one page, so compare their sizes to know whether
     * more remain.
     */
    private int total_count;

    public ArrayList<Results> getResults() {
        return results;
    }

    /**
     * The getter is camel-cased, but the field keeps the JSON name total_count.
     */
    public int getTotalCount() {
        return total_count;
    }

    /** A country: its name, calling code (e.g. "+1") and flag image. */
    public static class Results {
        private String name;
        private String code;
        private String image;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getImage() {
            return image;
        }
    }
}
