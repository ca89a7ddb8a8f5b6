package com.calroto.sdk.internal.sync.metadata.store;

import com.calroto.sdk.internal.persistence.model.MetadataEntry;

import java.util.List;
import java.util.UUID;

/**
 * Where objects' metadata is kept locally.
 */
public interface MetadataStore {
    /**
     * Returns the entries of one object in one sync category.
     */
    List<MetadataEntry> getEntries(MetadataEntry.ObjectType type, String objectId, MetadataEntry.SyncCategory category);

    /** Inserts or replaces the entries (by object and key). */
    void insertMetadata(List<MetadataEntry> entries);

    /**
     * Sets or clears the deleted mark of one key of the object, along with the time of that
     * change.
     */
    void markDeleted(MetadataEntry.ObjectType type, String objectId, long timestamp, String key, boolean deleted);

    /** The time of the stream's newest metadata change that was applied. */
    void setStreamTimestamp(UUID streamId, Long timestamp);
}
