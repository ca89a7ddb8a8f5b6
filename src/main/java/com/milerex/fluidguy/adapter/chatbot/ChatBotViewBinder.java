package com.milerex.fluidguy.adapter.chatbot;

import com.milerex.fluidguy.model.TextMessage;

/**
 * A chat bot row that shows one message of the conversation.
 */
public interface ChatBotViewBinder {

    void bind(TextMessage message, int position);
}
