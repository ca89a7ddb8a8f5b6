/*
 * A plain bean for one stored metadata value, identified by object type and id, sync category and
 * key. LocalStore fills these from its metadata table and writes them back. toMetadataMap turns a
 * list of them into the merger's map, leaving out entries marked deleted.
 */
package com.calroto.sdk.internal.persistence.model;

import com.calroto.sdk.internal.util.MetadataMerger;

import java.util.List;

/**
 * One stored metadata value of an object: key, value, when it was set and whether it is deleted.
 */
public class MetadataEntry {
    public enum ObjectType {
        STREAM
    }

    public enum SyncCategory {
        SYNCABLE_METADATA
    }

    private ObjectType objectType;
    private String objectId;
    private SyncCategory syncCategory;
    private String key;
    private String value;
    /**
     * Can be null; LocalStore sets it from a nullable column.
     */
    private Long timestamp;
    /**
     * A deleted entry keeps its row and timestamp and is not removed from storage.
     */
    private boolean deleted;

    public ObjectType getObjectType() {
        return objectType;
    }

    public void setObjectType(ObjectType objectType) {
        this.objectType = objectType;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public SyncCategory getSyncCategory() {
        return syncCategory;
    }

    public void setSyncCategory(SyncCategory syncCategory) {
        this.syncCategory = syncCategory;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /** The live (not deleted) entries as a metadata map. */
    public static MetadataMerger.MetadataMap toMetadataMap(List<MetadataEntry> entries) {
        MetadataMerger.MetadataMap map = new MetadataMerger.MetadataMap();
        for (MetadataEntry entry : entries) {
            // Deleted entries are skipped, so a key whose only entry is deleted is absent from the
            // map. Each value is paired with its timestamp, which can be null.
            if (!entry.isDeleted()) map.put(entry.getKey(), new MetadataMerger.MetadataValue(entry.getValue(), entry.getTimestamp()));
        }
        return map;
    }
}
