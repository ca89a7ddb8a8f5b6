package com.calroto.atlas.messagetypes.text;

import com.calroto.atlas.messagetypes.MessageSender;

/**
 * The messaging SDK's text sender, which sends a line of text to its conversation. The SDK has no
 * way in the tree to make a text message, so a sender sends nothing.
 */
public class TextSender extends MessageSender {

    /**
     * Whether the text went out; false without a conversation.
     */
    public boolean requestSend(String text) {
        return false;
    }

    /** As requestSend(text), for a text of the given type. */
    public boolean requestSend(String text, String type) {
        // The type is not used; the result is always that of requestSend(text).
        return requestSend(text);
    }
}
