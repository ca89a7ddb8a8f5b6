/*
 * Holds a channel's messages as UserMessage rows and picks a layout for each one. setMessages
 * replaces the whole list and addMessage appends one. Both mark a message as the user's own when
 * its author equals Constants.tokenfetcheridentity, which TwilioChat sets when it creates the
 * client. getItemViewType chooses a row kind, onCreateViewHolder inflates a matching holder, and
 * each holder binds itself through ViewBinder. Text and media rows can remove themselves through
 * the shared deleteListener.
 */
package com.milerex.fluidguy.twiliochatnew.view.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.twiliochatnew.messages.ChatMessage;
import com.milerex.fluidguy.twiliochatnew.messages.UserMessage;
import com.twilio.chat.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a chat channel: text, media (photos, videos, documents), links to library files and
 * template requests, each as sent by the user or received.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns only these seven values; onCreateViewHolder maps any other value to
     * the incoming text row.
     */
    private static final int TYPE_MESSAGE_INCOMING = 0;
    private static final int TYPE_MESSAGE_OUTING = 1;
    private static final int TYPE_MEDIA = 4;
    private static final int TYPE_MEDIA_SEND = 6;
    private static final int TYPE_FILE_SEND = 7;
    private static final int TYPE_FILE = 8;
    private static final int TYPE_TEMPLATE = 9;

    /** Told by a row that its message was deleted. */
    public interface DeleteListener {
        void onDelete(int position);
    }

    private final List<ChatMessage> messages = new ArrayList<>();

    private final DeleteListener deleteListener = new DeleteListener() {
        @Override
        public void onDelete(int position) {
            // Removes the row and redraws everything, because the positions of all later rows
            // shift down by one.
            messages.remove(position);
            notifyDataSetChanged();
        }
    };

    public void setMessages(List<Message> list) {
        messages.clear();
        for (Message message : list) {
            messages.add(toUserMessage(message));
        }
        notifyDataSetChanged();
    }

    public void addMessage(Message message) {
        messages.add(toUserMessage(message));
        // Only the new last row is announced, so the rows already shown are not rebound.
        notifyItemInserted(messages.size() - 1);
    }

    private UserMessage toUserMessage(Message message) {
        UserMessage userMessage = new UserMessage(message);
        // Before a client exists the identity is null, so every message shows as received.
        if (Constants.tokenfetcheridentity != null && Constants.tokenfetcheridentity.equals(message.getAuthor())) {
            userMessage.setClientAsTheAuthor();
        }
        return userMessage;
    }

    @Override
    public int getItemViewType(int position) {
        // The cast holds because the list is filled only with UserMessage objects from
        // toUserMessage.
        UserMessage message = (UserMessage) messages.get(position);
        boolean mine = message.isClientTheAuthor();
        String body = message.getMessageBody();
        // The order of checks decides the kind: a template with media is still a template, and a
        // media message is a media row even when its body begins with "http". For example, a
        // message the user sent with no media and a body beginning with "http" gives
        // TYPE_FILE_SEND.
        if (message.getAttributes().has("templateId")) {
            return TYPE_TEMPLATE;
        } else if (message.getMedia() != null) {
            return mine ? TYPE_MEDIA_SEND : TYPE_MEDIA;
        } else if (body != null && body.startsWith("http")) {
            return mine ? TYPE_FILE_SEND : TYPE_FILE;
        }
        return mine ? TYPE_MESSAGE_OUTING : TYPE_MESSAGE_INCOMING;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_MESSAGE_OUTING:
                return new UserMessageViewHolder(inflater.inflate(R.layout.message_sent_chatbot, parent, false), viewType, deleteListener);
            case TYPE_MEDIA:
                return new UserMessageViewHolderVideo(inflater.inflate(R.layout.chat_message_affiliate_twiliochat_video, parent, false), viewType, deleteListener);
            case TYPE_MEDIA_SEND:
                return new UserMessageViewHolderVideo(inflater.inflate(R.layout.chat_message_affiliate_twiliochat_video_send, parent, false), viewType, deleteListener);
            case TYPE_FILE:
                return new UserMessageViewHolderFile(inflater.inflate(R.layout.chat_message_affiliate_twiliochat_file, parent, false));
            case TYPE_FILE_SEND:
                return new UserMessageViewHolderFile(inflater.inflate(R.layout.chat_message_affiliate_twiliochat_file_send, parent, false));
            case TYPE_TEMPLATE:
                return new TemplateRequestHolder(inflater.inflate(R.layout.chat_template_request, parent, false));
            // Used for TYPE_MESSAGE_INCOMING and for any unmatched value.
            default:
                return new UserMessageViewHolder(inflater.inflate(R.layout.message_response_chatbot, parent, false), viewType, deleteListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewBinder) holder).bind(messages.get(position), position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
