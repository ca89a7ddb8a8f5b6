package com.calroto.sdk.internal.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reconciles an object's local metadata with the server's.
 */
public final class MetadataMerger {
    private MetadataMerger() {
    }

    /** A metadata key (dotted path). */
    public static final class MetadataKey {
        private final String key;

        public MetadataKey(String key) {
            this.key = key;
        }

        @Override
        public boolean equals(Object o) {
            // Keys compare by their string. The key must not be null, because equals and hashCode
            // dereference it.
            return o instanceof MetadataKey && key.equals(((MetadataKey) o).key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public String toString() {
            return key;
        }
    }

    /** A value and the time it was set. */
    public static final class MetadataValue {
        final String value;
        final Long timestamp;

        public MetadataValue(String value, Long timestamp) {
            this.value = value;
            this.timestamp = timestamp;
        }
    }

    /** Values by key. */
    public static class MetadataMap extends HashMap<MetadataKey, MetadataValue> {
        /**
         * This overload wraps the string key, so callers don't have to build a MetadataKey.
         */
        public MetadataValue put(String key, MetadataValue value) {
            return put(new MetadataKey(key), value);
        }
    }

    /**
     * The local keys to delete: those the server no longer has, unless set locally after the
     * server's values.
     */
    public static Collection<MetadataKey> merge(MetadataMap local, MetadataMap remote) {
        // remoteTime is the newest remote timestamp. It stays Long.MIN_VALUE when the remote map
        // is empty or has no timestamps. In that case, only local keys whose timestamp is null (or
        // MIN_VALUE) are deleted.
        long remoteTime = Long.MIN_VALUE;
        for (MetadataValue value : remote.values()) {
            if (value.timestamp != null) remoteTime = Math.max(remoteTime, value.timestamp);
        }
        List<MetadataKey> deleted = new ArrayList<>();
        for (Map.Entry<MetadataKey, MetadataValue> entry : local.entrySet()) {
            // Keys the server still has are never deleted here, whatever their times.
            if (remote.containsKey(entry.getKey())) continue;
            Long localTime = entry.getValue().timestamp;
            // Example: remote {a@100, b@200} gives remoteTime 200. Local c@150 is deleted, d@250
            // is kept, e with a null timestamp is deleted, and a is kept because the server has
            // it.
            if (localTime == null || localTime <= remoteTime) deleted.add(entry.getKey());
        }
        return deleted;
    }
}
