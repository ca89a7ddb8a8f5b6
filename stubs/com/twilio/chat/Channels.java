/*
 * Stand-in for Twilio Programmable Chat's Channels (com.twilio:chat-android): the in-process chat
 * service's channels, shared by every client in the process and kept by their SID. A channel
 * comes into being when a client first opens its SID and that client joins it as a member.
 */
package com.twilio.chat;

import java.util.HashMap;
import java.util.Map;

public class Channels {

    private static final Map<String, Channel.State> SERVICE = new HashMap<>();

    private final String identity;

    Channels(String identity) {
        this.identity = identity;
    }

    /** Answers with the channel of that SID, the client being one of its members; an error for no SID. */
    public void getChannel(String channelSidOrUniqueName, CallbackListener<Channel> listener) {
        if (channelSidOrUniqueName == null || channelSidOrUniqueName.isEmpty()) {
            listener.onError(new ErrorInfo("Channel not found: " + channelSidOrUniqueName));
            return;
        }
        Channel.State state;
        synchronized (SERVICE) {
            state = SERVICE.get(channelSidOrUniqueName);
            // Twilio fails on an unknown SID; this stub creates the channel and joins the caller.
            if (state == null) {
                state = new Channel.State(channelSidOrUniqueName);
                SERVICE.put(channelSidOrUniqueName, state);
            }
        }
        if (!state.members.contains(identity)) {
            state.members.add(identity);
        }
        listener.onSuccess(new Channel(state, identity));
    }
}
