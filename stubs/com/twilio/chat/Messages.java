/*
 * Stand-in for Twilio Programmable Chat's Messages (com.twilio:chat-android): a channel's messages,
 * kept in memory by the in-process chat service; a sent message reaches the channel's listeners.
 */
package com.twilio.chat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Messages {

    private final Channel.State state;
    private final String identity;

    Messages(Channel.State state, String identity) {
        this.state = state;
        this.identity = identity;
    }

    /**
     * Adds the message, written by this client's identity, to the channel and hands it to the
     * channel's listeners; reports to the listener, when one is given.
     */
    public void sendMessage(Message.Options options, StatusListener listener) {
        Message.Media media = null;
        if (options.media != null) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = options.media.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                media = new Message.Media("ME" + UUID.randomUUID().toString().replace("-", ""),
                        options.mediaType, options.mediaFileName, bytes.toByteArray());
            } catch (IOException e) {
                if (listener != null) {
                    listener.onError(new ErrorInfo(e.getMessage()));
                }
                return;
            }
        }
        Message message = new Message(identity, options.body, options.attributes, media);
        List<ChannelListener> listeners;
        synchronized (state) {
            state.messages.add(message);
            listeners = new ArrayList<>(state.listeners);
        }
        // Unlike Twilio, which calls back asynchronously, this stub runs both callbacks on the
        // calling thread.
        if (listener != null) {
            listener.onSuccess();
        }
        for (ChannelListener channelListener : listeners) {
            channelListener.onMessageAdded(message);
        }
    }

    /** The channel's last count messages, oldest first. */
    public void getLastMessages(int count, CallbackListener<List<Message>> listener) {
        List<Message> last;
        synchronized (state) {
            int size = state.messages.size();
            last = new ArrayList<>(state.messages.subList(Math.max(0, size - count), size));
        }
        listener.onSuccess(last);
    }
}
