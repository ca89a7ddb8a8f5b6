package com.milerex.fluidguy.model;

/**
 * The server's answer to conversation/onetoone: the conversation made (or found) for the pair,
 * with the chat channel it is held in.
 */
public class MConversationCreateRoot {
    private Conversation conversation;

    /**
     * Null when the reply has no conversation, so check it before reading the channel id.
     */
    public Conversation getConversation() {
        return conversation;
    }

    public static class Conversation {
        private String twilioChannelId;

        public String getTwilioChannelId() {
            return twilioChannelId;
        }
    }
}
