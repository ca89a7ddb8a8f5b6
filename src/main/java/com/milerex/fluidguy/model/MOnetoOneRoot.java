package com.milerex.fluidguy.model;

import com.calroto.sdk.messaging.Conversation;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One-to-one conversations as the server returns them: one page of results and the server total.
 */
public class MOnetoOneRoot {

    private Results[] results;
    /**
     * The server total; when it is larger than results.length, another page exists.
     */
    private long total_count;

    public Results[] getResults() {
        return results;
    }

    /**
     * A new list over the array each call; null when there are no results.
     */
    public ArrayList<Results> getResultsList() {
        // Copied because Arrays.asList is fixed-size; changing the list does not change results.
        return results == null ? null : new ArrayList<>(Arrays.asList(results));
    }

    public void setResults(ArrayList<Results> results) {
        // Stored back as an array; a null list clears results.
        this.results = results == null ? null : results.toArray(new Results[results.size()]);
    }

    /**
     * Appends a page after the current results, in order.
     */
    public void addResults(Results[] page) {
        // Works on a fresh list, because a fixed-size Arrays.asList view cannot take the page's
        // items.
        ArrayList<Results> data = new ArrayList<>();
        if (results != null) {
            data.addAll(Arrays.asList(results));
        }
        // A null page keeps the current results, but when both are null, results becomes an empty
        // array.
        if (page != null) {
            data.addAll(Arrays.asList(page));
        }
        results = data.toArray(new Results[data.size()]);
    }

    public long getTotal_count() {
        return total_count;
    }

    public static class Results {
        private String _id;
        private String layerConversationId;
        private User chatUser;
        /** The conversation's chat channel. */
        private String twilioChannelId;
        /** The SDK conversation matched on the device; not part of the reply. */
        private transient Conversation conversation;

        public String get_id() {
            return _id;
        }

        public String getLayerConversationId() {
            return layerConversationId;
        }

        public User getChatUser() {
            return chatUser;
        }

        public String getTwilioChannelId() {
            return twilioChannelId;
        }

        public void setConversation(Conversation conversation) {
            this.conversation = conversation;
        }
    }
}
