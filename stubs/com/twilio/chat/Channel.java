/*
 * Stand-in for Twilio Programmable Chat's Channel (com.twilio:chat-android): one client's view of a
 * channel of the in-process chat service, whose members, messages and listeners it shares.
 */
package com.twilio.chat;

import java.util.ArrayList;
import java.util.List;

public class Channel {

    /** What every client's view of one channel shares. */
    static class State {
        final String sid;
        final List<String> members = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();
        final List<ChannelListener> listeners = new ArrayList<>();

        State(String sid) {
            this.sid = sid;
        }
    }

    private final State state;
    private final Messages messages;

    Channel(State state, String identity) {
        this.state = state;
        this.messages = new Messages(state, identity);
    }

    public String getSid() {
        return state.sid;
    }

    /** The channel's name; the service names a channel by its SID. */
    public String getFriendlyName() {
        // Unlike Twilio, where a friendly name is a separate field that can be set, this stub
        // always gives the SID.
        return state.sid;
    }

    public Messages getMessages() {
        return messages;
    }

    /** The identities of the channel's members. */
    public List<String> getMembers() {
        return new ArrayList<>(state.members);
    }

    /** Tells the other members that this one types; the service keeps no typing state. */
    public void typing() {
    }

    public void addListener(ChannelListener listener) {
        synchronized (state) {
            state.listeners.add(listener);
        }
    }

    public void removeListener(ChannelListener listener) {
        synchronized (state) {
            state.listeners.remove(listener);
        }
    }
}
