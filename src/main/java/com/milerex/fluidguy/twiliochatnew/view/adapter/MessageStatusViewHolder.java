/*
 * Shows a chat status line by putting the message body into a single text view; the positional
 * bind leaves the row untouched.
 */
package com.milerex.fluidguy.twiliochatnew.view.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.twiliochatnew.messages.ChatMessage;

public class MessageStatusViewHolder extends RecyclerView.ViewHolder implements ViewBinder{

    private TextView textViewStatus;

    public MessageStatusViewHolder(View itemView) {
        super(itemView);
        textViewStatus = itemView.findViewById(R.id.textViewStatusMessage);
    }

    /**
     * Fills the view found in the constructor, so it can only run after that lookup has set the
     * field.
     */
    public void bind(final ChatMessage message) {
        String s=message.getMessageBody();
        textViewStatus.setText(s);




    }

    @Override
    public void bind(ChatMessage message, int position) {

    }
}
