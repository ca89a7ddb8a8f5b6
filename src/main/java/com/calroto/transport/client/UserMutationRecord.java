package com.calroto.transport.client;

import com.calroto.transport.thrift.sync.SyncUserMutation;

import java.util.UUID;

/**
 * A user's mutation of a stream or of one of its events, with its local rows: made locally and
 * waiting to be sent, or received from the server.
 */
public class UserMutationRecord {
    public enum TargetType {
        STREAM, EVENT
    }

    private Long databaseId;
    private Long localStreamId;
    private Long eventId;
    private UUID remoteStreamId;
    private TargetType targetType;
    private String type;
    /**
     * sequence is the target's sequence (targetSeq); position is the mutation's own seq in the
     * stream.
     */
    private Integer sequence;
    private Integer position;

    public UserMutationRecord(Long databaseId, Long localStreamId, Long eventId, TargetType targetType, String type) {
        this.databaseId = databaseId;
        this.localStreamId = localStreamId;
        this.eventId = eventId;
        this.targetType = targetType;
        this.type = type;
    }

    /**
     * A received mutation has no local rows, so its database, stream and event ids stay null.
     * valueOf throws on a target type other than STREAM or EVENT, and a malformed stream id throws
     * from UUID.fromString.
     */
    public UserMutationRecord(SyncUserMutation m) {
        this(null, null, null, TargetType.valueOf(m.targetType), m.type);
        remoteStreamId = m.streamId == null ? null : UUID.fromString(m.streamId);
        sequence = m.targetSeq;
        position = m.seq;
    }

    /** The wire form: the target's sequence and the stream the mutation is for. */
    public SyncUserMutation toSync() {
        // targetType must be set, because name() on null throws. A null remote stream id goes out
        // as null.
        SyncUserMutation m = new SyncUserMutation();
        m.streamId = remoteStreamId == null ? null : remoteStreamId.toString();
        m.targetType = targetType.name();
        m.type = type;
        m.targetSeq = sequence;
        m.seq = position;
        return m;
    }

    public Long getDatabaseId() {
        return databaseId;
    }

    public Long getLocalStreamId() {
        return localStreamId;
    }

    public Long getEventId() {
        return eventId;
    }

    public TargetType getTargetType() {
        return targetType;
    }

    public String getType() {
        return type;
    }

    public UUID getRemoteStreamId() {
        return remoteStreamId;
    }

    public void setRemoteStreamId(UUID remoteStreamId) {
        this.remoteStreamId = remoteStreamId;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    /** The stream's mutation position the server gave it. */
    public Integer getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "UserMutationRecord{db=" + databaseId + ", stream=" + localStreamId + "/" + remoteStreamId + ", event=" + eventId
                + ", " + targetType + " " + type + ", sequence=" + sequence + ", position=" + position + '}';
    }
}
