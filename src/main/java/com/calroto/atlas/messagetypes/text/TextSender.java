package com.calroto.atlas.messagetypes.text;

/**
 * The messaging SDK's text sender, which sends a line of text to its conversation. The SDK's
 * conversation binding (init, setConversation) is not in the tree yet, so a sender has no
 * conversation and sends nothing.
 */
public class TextSender {

    /**
     * Whether the text went out; false without a conversation.
     */
    public boolean requestSend(String text) {
        return false;
    }
}
