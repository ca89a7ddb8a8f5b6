/*
 * Extends a sync event with local storage fields: its own database id, the database id of its
 * stream, and the stream UUID. It also exposes the event's client id as a UUID rather than raw
 * bytes. The UuidConverter converts in both directions. Equality and hashing cover the parent
 * event plus all three local fields.
 */
package com.calroto.transport.client;

import com.calroto.transport.util.UuidConverter;
import com.calroto.transport.thrift.sync.Event;

import java.util.UUID;

public class LayerEvent extends Event {
    private Long databaseId;
    private Long streamDatabaseId;
    private UUID streamId;

    public LayerEvent(Long databaseId) {
        this.databaseId = databaseId;
    }

    public LayerEvent() {
        // The Long cast picks the Long constructor; a bare null would be ambiguous with the Event
        // constructor.
        this((Long)null);
    }

    public LayerEvent(Long databaseId, Event e) {
        super(e);
        this.databaseId = databaseId;
    }

    /**
     * Used when wrapping events from a response, so the database id starts as null.
     */
    public LayerEvent(Event e) {
        this(null, e);
    }

    public Long getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(Long databaseId) {
        this.databaseId = databaseId;
    }

    public Long getStreamDatabaseId() {
        return streamDatabaseId;
    }

    public void setStreamDatabaseId(Long streamDatabaseId) {
        this.streamDatabaseId = streamDatabaseId;
    }

    public UUID getStreamId() {
        return streamId;
    }

    public void setStreamId(UUID streamId) {
        this.streamId = streamId;
    }

    public UUID getClientId() {
        // Returns null when the client id is not set; otherwise the stored bytes are turned into a
        // UUID.
        return hasClientId() ? UuidConverter.toUuid(getClientIdBytes()) : null;
    }

    public void setClientId(UUID clientId) {
        // Passing null clears the client id bytes instead of converting, so the getter then
        // returns null again.
        setClientIdBytes(clientId == null ? null : UuidConverter.toBytes(clientId));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LayerEvent)) return false;
        if (!super.equals(o)) return false;

        LayerEvent event = (LayerEvent) o;

        // Each local field is compared null-safely; two events whose ids are both null match on
        // that field.
        if (databaseId != null ? !databaseId.equals(event.databaseId) : event.databaseId != null) return false;
        if (streamDatabaseId != null ? !streamDatabaseId.equals(event.streamDatabaseId) : event.streamDatabaseId != null) return false;
        return streamId != null ? streamId.equals(event.streamId) : event.streamId == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds in each local field with the multiplier 31, in the same order as the checks in
        // equals. A null field adds 0.
        result = 31 * result + (databaseId != null ? databaseId.hashCode() : 0);
        result = 31 * result + (streamDatabaseId != null ? streamDatabaseId.hashCode() : 0);
        result = 31 * result + (streamId != null ? streamId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Event{" +
                "mDatabaseId=" + databaseId +
                ", clientId=" + (getClientId() == null ? "null" : getClientId().toString()) +
                ", mStreamDatabaseId=" + streamDatabaseId +
                ", mStreamId=" + streamId +
                "} extends " + super.toString();
    }
}
