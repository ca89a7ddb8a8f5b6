package com.calroto.transport.thrift.sync;

import java.util.List;
import java.util.Set;

/**
 * A sync response body: each call fills the fields it answers with.
 */
public class Response {
    /**
     * These fields are public and never initialized here, so any of them may be null.
     */
    public Error error;
    public Event event;
    public List<Event> events;
    public Stream stream;
    public Set<Stream> streams;
    public StreamMetadata streamMetadata;
    public Set<Content> contentSet;
    public SyncUserMutation syncUserMutation;
    public Set<SyncUserMutation> syncUserMutations;
}
