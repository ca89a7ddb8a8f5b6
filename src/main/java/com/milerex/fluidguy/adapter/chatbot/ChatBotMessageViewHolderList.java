/*
 * Binds a list-type bot answer: the heading text goes above a nested list of order-status rows
 * taken from getChatBotOrderResponseList(). The vertical layout manager is set once per holder,
 * while each bind gives the nested list a new adapter, so a recycled row shows only the current
 * message's orders.
 */
package com.milerex.fluidguy.adapter.chatbot;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.adapter.ChatbotOrderstatuslistAdapter;
import com.milerex.fluidguy.model.TextMessage;

/**
 * A bot answer that is a list: its heading text over one order-status card per row.
 */
class ChatBotMessageViewHolderList extends RecyclerView.ViewHolder implements ChatBotViewBinder {

    private TextView textViewMessage;
    private RecyclerView listRecyclerView;

    public ChatBotMessageViewHolderList(View itemView, int messagetype, ChatBotAdapter.DeleteListener deleteListener) {
        super(itemView);
        textViewMessage = itemView.findViewById(R.id.textViewMessage);
        listRecyclerView = itemView.findViewById(R.id.chatbotlistrecyclerview);
        listRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
    }

    @Override
    public void bind(TextMessage message, int position) {
        textViewMessage.setText(message.getMessagedata());
        listRecyclerView.setAdapter(new ChatbotOrderstatuslistAdapter(itemView.getContext(), message.getChatBotOrderResponseList()));
    }
}
