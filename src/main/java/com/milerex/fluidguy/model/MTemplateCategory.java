package com.milerex.fluidguy.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Template categories as the server returns them: one page of results and the server total.
 */
public class MTemplateCategory {

    private Results[] results;
    /**
     * The server total, which can exceed results.length while pages remain.
     */
    private long total_count;

    public Results[] getResults() {
        return results;
    }

    /**
     * A new list over the array each call; null when there are no results.
     */
    public ArrayList<Results> getResultsList() {
        // Copied because Arrays.asList is fixed-size, so callers may add or remove items.
        return results == null ? null : new ArrayList<>(Arrays.asList(results));
    }

    /**
     * Appends a page after the current results, in order.
     */
    public void addResults(Results[] page) {
        // A fresh list, because the fixed-size Arrays.asList view cannot be extended.
        ArrayList<Results> data = new ArrayList<>();
        if (results != null) {
            data.addAll(Arrays.asList(results));
        }
        // A null page keeps results as they are, but when both are null, results becomes an empty
        // array.
        if (page != null) {
            data.addAll(Arrays.asList(page));
        }
        results = data.toArray(new Results[data.size()]);
    }

    public long getTotal_count() {
        return total_count;
    }

    /** One template: its id, title, the question categories it is filed under and when it was made. */
    public static class Results implements java.io.Serializable {
        private String _id;
        private String title;
        /** "instruction" for an instruction template. */
        private String type;
        private ArrayList<String> categories;
        private String createdAt;
        /**
         * Not transient, unlike MLocationRoot's, so Gson reads and writes it; it is false when the
         * reply omits it.
         */
        private boolean selected;
        /** A template answer (the dashboard's recent submissions) names the template it answers, and whether it is a draft. */
        private String questionTemplateId;
        /**
         * Gson matches by field name, so the JSON key is isDraft.
         */
        private boolean isDraft;

        public String getQuestionTemplateId() {
            return questionTemplateId;
        }

        public boolean isDraft() {
            return isDraft;
        }

        public String get_id() {
            return _id;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public ArrayList<String> getCategories() {
            return categories;
        }

        /** The categories joined by ", "; "" when there are none. */
        public String getCategoriesString() {
            // An empty list also gives ""; a null entry would print as "null".
            return categories == null ? "" : android.text.TextUtils.join(", ", categories);
        }

        /** createdAt (ISO, UTC) as "MMM dd, yyyy"; "" when it is missing or unreadable. */
        public String getDatePosted() {
            // A new formatter on every call, because SimpleDateFormat is not thread-safe.
            try {
                java.text.SimpleDateFormat in = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.ENGLISH);
                // The quoted Z is only a literal, so UTC has to be set here or the time would be
                // read as local.
                in.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                // Formatted in the device's zone, so near midnight the day can differ from the UTC
                // day.
                return new java.text.SimpleDateFormat("MMM dd, yyyy", java.util.Locale.ENGLISH).format(in.parse(createdAt));
            } catch (Exception e) {
                return "";
            }
        }

        public boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
