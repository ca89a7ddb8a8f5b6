/*
 * Holds one stream's identifiers and sync state: the local row id, the client UUID, the server
 * UUID, the participant user ids, and the event and mutation positions. An instance is built
 * either from stored values or from a wire Stream. It has no setters, and equality follows the
 * client UUID alone.
 */
package com.calroto.transport.client;

import com.calroto.transport.thrift.sync.Stream;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * A stream (conversation) as the sync engine knows it: its id, its local row, the server's id once
 * the server has it, its members and positions.
 */
public class StreamIdentity {
    private Long databaseId;
    private UUID streamId;
    private UUID remoteId;
    private Set<String> participantIds;
    private Long position;
    private Long mutationPosition;

    public StreamIdentity(Long databaseId, UUID streamId, UUID remoteId, Set<String> participantIds, Long position, Long mutationPosition) {
        this.databaseId = databaseId;
        this.streamId = streamId;
        this.remoteId = remoteId;
        this.participantIds = participantIds;
        this.position = position;
        this.mutationPosition = mutationPosition;
    }

    /**
     * From the wire there is no local row yet, so databaseId is null, and the wire id serves as
     * both the client and the remote UUID. Participants are copied into a new HashSet, and the
     * Integer positions are widened to Long, with null kept as null.
     */
    public StreamIdentity(Stream s) {
        this(null, UUID.fromString(s.id), UUID.fromString(s.id),
                s.participants == null ? null : new HashSet<>(s.participants),
                s.position == null ? null : s.position.longValue(),
                s.mutationPosition == null ? null : s.mutationPosition.longValue());
    }

    public Long getDatabaseId() {
        return databaseId;
    }

    public UUID getStreamId() {
        return streamId;
    }

    /** The conversation's object id, as metadata entries are keyed. */
    public String getObjectId() {
        return "layer:///conversations/" + streamId;
    }

    public boolean hasRemoteId() {
        return remoteId != null;
    }

    public UUID getRemoteId() {
        return remoteId;
    }

    public Set<String> getParticipantIds() {
        return participantIds;
    }

    public boolean hasPosition() {
        return position != null;
    }

    public Long getPosition() {
        return position;
    }

    public Long getMutationPosition() {
        return mutationPosition;
    }

    @Override
    public boolean equals(Object o) {
        // Only streamId counts, so two identities of one stream with different positions are
        // equal; adding the newer one to a HashSet that holds the older keeps the older.
        return o instanceof StreamIdentity && streamId.equals(((StreamIdentity) o).streamId);
    }

    @Override
    public int hashCode() {
        return streamId.hashCode();
    }

    @Override
    public String toString() {
        return "StreamIdentity{" + streamId + ", db=" + databaseId + ", remote=" + remoteId + ", participants=" + participantIds
                + ", position=" + position + ", mutationPosition=" + mutationPosition + '}';
    }
}
