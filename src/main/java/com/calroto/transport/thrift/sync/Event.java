/*
 * Models one stream event: its type, the sending and affected members, the body, a timestamp, an
 * optional client-chosen id as raw bytes and the sequence the server assigns. A null seq or
 * clientId means not yet set, tested with hasSequence and hasClientId. Equality and hashing cover
 * every field, comparing the id bytes by content.
 */
package com.calroto.transport.thrift.sync;

import java.util.Arrays;
import java.util.Objects;

/**
 * An event of a stream on the wire: a message or a membership change, with its sequence in the
 * stream once the server has assigned one.
 */
public class Event {
    public enum Type {
        MESSAGE, MEMBER_ADDED, MEMBER_REMOVED
    }

    private Integer seq;
    private Type type;
    private byte[] clientId;
    private String senderId;
    private String memberId;
    private String body;
    private Long timestamp;

    public Event() {
    }

    public Event(Event other) {
        seq = other.seq;
        type = other.type;
        // The id array is cloned so that the copy and the source do not share bytes.
        clientId = other.clientId == null ? null : other.clientId.clone();
        senderId = other.senderId;
        memberId = other.memberId;
        body = other.body;
        timestamp = other.timestamp;
    }

    public boolean hasSequence() {
        return seq != null;
    }

    /**
     * Unboxes seq, so it throws NullPointerException when no sequence is set; check hasSequence
     * first.
     */
    public int getSequence() {
        return seq;
    }

    public void setSequence(Integer seq) {
        this.seq = seq;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public boolean hasClientId() {
        return clientId != null;
    }

    public byte[] getClientIdBytes() {
        return clientId;
    }

    public void setClientIdBytes(byte[] clientId) {
        this.clientId = clientId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Event)) return false;
        Event e = (Event) o;
        // Arrays.equals compares the id bytes by content; plain equals on arrays would compare
        // references.
        return Objects.equals(seq, e.seq) && type == e.type && Arrays.equals(clientId, e.clientId)
                && Objects.equals(senderId, e.senderId) && Objects.equals(memberId, e.memberId)
                && Objects.equals(body, e.body) && Objects.equals(timestamp, e.timestamp);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode hashes the bytes by content, keeping hashCode consistent with equals for
        // events whose ids are equal but separate arrays.
        return Objects.hash(seq, type, Arrays.hashCode(clientId), senderId, memberId, body, timestamp);
    }

    @Override
    public String toString() {
        return "Event{seq=" + seq + ", type=" + type + ", senderId=" + senderId + ", memberId=" + memberId + ", body=" + body + '}';
    }
}
