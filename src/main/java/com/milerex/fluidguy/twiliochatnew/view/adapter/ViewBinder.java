/*
 * Contract that lets the adapter bind any message holder to a message and its row position.
 */
package com.milerex.fluidguy.twiliochatnew.view.adapter;

import com.milerex.fluidguy.twiliochatnew.messages.ChatMessage;

interface ViewBinder {
    void bind(ChatMessage message, int position);
}
