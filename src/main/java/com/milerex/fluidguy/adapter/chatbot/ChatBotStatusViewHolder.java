package com.milerex.fluidguy.adapter.chatbot;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.model.TextMessage;

/**
 * A status row of the chat bot list: the message's text as a centred line.
 */
class ChatBotStatusViewHolder extends RecyclerView.ViewHolder implements ChatBotViewBinder {

    private TextView statusMessage;

    public ChatBotStatusViewHolder(View itemView) {
        super(itemView);
        statusMessage = itemView.findViewById(R.id.statusMessage);
    }

    @Override
    public void bind(TextMessage message, int position) {
        statusMessage.setText(message.getMessage());
    }
}
