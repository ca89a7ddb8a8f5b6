package com.calroto.sdk.listeners;

/**
 * The messaging SDK's typing indicators, which a conversation sends while its user types.
 */
public interface LayerTypingIndicatorListener {

    /**
     * These are the values Conversation.send(TypingIndicator) takes.
     */
    enum TypingIndicator {
        STARTED,
        FINISHED
    }
}
