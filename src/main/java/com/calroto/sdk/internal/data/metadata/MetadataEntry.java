package com.calroto.sdk.internal.data.metadata;

/**
 * A conversation's metadata value set locally and not yet sent: its row, its stream's row, key
 * and value.
 */
public class MetadataEntry {
    /**
     * databaseId is the outgoing_metadata row, deleted once sent. streamId is the streams table's
     * _id, not the stream's UUID.
     */
    private final Long databaseId;
    private final Long streamId;
    private final String key;
    private final String value;

    public MetadataEntry(Long databaseId, Long streamId, String key, String value) {
        this.databaseId = databaseId;
        this.streamId = streamId;
        this.key = key;
        this.value = value;
    }

    public Long getDatabaseId() {
        return databaseId;
    }

    public Long getStreamId() {
        return streamId;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
