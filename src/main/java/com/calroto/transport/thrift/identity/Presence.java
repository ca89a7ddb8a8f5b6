package com.calroto.transport.thrift.identity;

/**
 * A user's presence on the wire: status and when last seen (milliseconds).
 */
public class Presence {
    public enum PresenceStatus {
        AVAILABLE, BUSY, AWAY, INVISIBLE, OFFLINE
    }

    public String userId;
    public PresenceStatus status;
    /**
     * Boxed, so it may be null; the copy constructor keeps nulls as they are.
     */
    public Long lastSeenAt;

    public Presence(Presence other) {
        userId = other.userId;
        status = other.status;
        lastSeenAt = other.lastSeenAt;
    }

    @Override
    public String toString() {
        return "Presence{userId=" + userId + ", status=" + status + ", lastSeenAt=" + lastSeenAt + '}';
    }
}
