package com.calroto.transport.thrift.sync;

import java.util.List;
import java.util.Map;

/**
 * A stream's metadata on the wire: the values, the keys deleted since the asked time, and the time
 * of the newest change.
 */
public class StreamMetadata {
    private Map<String, String> metadata;
    private List<String> deletedKeys;
    private Long timestamp;

    /**
     * The isSet methods tell absent from empty: an empty map or list still counts as set.
     */
    public boolean isSetMetadata() {
        return metadata != null;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public boolean isSetDeletedKeys() {
        return deletedKeys != null;
    }

    public List<String> getDeletedKeys() {
        return deletedKeys;
    }

    public boolean isSetTimestamp() {
        return timestamp != null;
    }

    /**
     * Call only after isSetTimestamp(); unboxing a null timestamp throws NullPointerException.
     */
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "StreamMetadata{metadata=" + metadata + ", deletedKeys=" + deletedKeys + ", timestamp=" + timestamp + '}';
    }
}
