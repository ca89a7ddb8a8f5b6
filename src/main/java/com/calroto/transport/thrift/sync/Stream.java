package com.calroto.transport.thrift.sync;

import java.util.Set;

/**
 * A stream (a conversation) on the wire: its id, members and the position of its last event and
 * last mutation.
 */
public class Stream {
    public String id;
    public Set<String> participants;
    /**
     * StreamIdentity widens these to Long and keeps nulls.
     */
    public Integer position;
    public Integer mutationPosition;
}
