package com.calroto.sdk.internal.db.record;

import java.util.UUID;

/**
 * A range of a stream's positions (inclusive) still to be fetched from the server, and the part
 * of it already fetched (syncedEnd exclusive).
 */
public class StreamMutation {
    public enum Type {
        MUTATION
    }

    public Type type;
    public UUID conversationId;
    public UUID streamId;
    /**
     * endPosition is the stream's mutation position minus SyncEngine.POSITION_OFFSET, as
     * LocalStore stores it. startPosition is 0 for a new range.
     */
    public Integer startPosition;
    public Integer endPosition;
    public Integer syncedStartPosition;
    public Integer syncedEndPosition;
}
