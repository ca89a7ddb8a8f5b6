/*
 * Fetches one stream's metadata from the remote client, writes it into the local metadata store,
 * then records the response timestamp for that stream. compute chooses the path. With no
 * timestamp, the response is treated as a full snapshot: it is merged against the stored syncable
 * entries, and the keys that MetadataMerger returns are marked deleted. With a timestamp, the
 * response is applied as a delta of set keys and deleted keys. Both paths write through
 * saveMetadata and deleteMetadataKeys under the stream's object ID. Client failures and
 * LayerException from the store are recorded as a TaskError and produce a null result.
 */
package com.calroto.sdk.internal.sync.stream;

import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.persistence.model.MetadataEntry;
import com.calroto.sdk.internal.sync.engine.stream.SyncRequest;
import com.calroto.sdk.internal.sync.metadata.store.MetadataStore;
import com.calroto.sdk.internal.util.Log;
import com.calroto.sdk.internal.util.Log.Tag;
import com.calroto.sdk.internal.util.MetadataMerger;
import com.calroto.sdk.internal.util.MetadataMerger.MetadataKey;
import com.calroto.sdk.internal.util.MetadataMerger.MetadataMap;
import com.calroto.sdk.internal.util.MetadataMerger.MetadataValue;
import com.calroto.task.DependentTask;
import com.calroto.task.core.TaskError;
import com.calroto.task.model.Task;
import com.calroto.transport.client.MetadataClient;
import com.calroto.transport.client.StreamIdentity;
import com.calroto.transport.thrift.sync.StreamMetadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GetStreamMetadataTask extends DependentTask<Void, StreamMetadata> {
    private static final Tag LOG = Log.getTag(GetStreamMetadataTask.class);

    private final StreamIdentity stream;
    /**
     * A null value selects the full-snapshot path in compute. A non-null value is sent to the
     * client and selects the delta path.
     */
    private final Long timestamp;
    private final MetadataClient client;
    private final MetadataStore store;

    public GetStreamMetadataTask(StreamIdentity stream,
                                 Long timestamp,
                                 MetadataClient client,
                                 MetadataStore store) {
       // The task takes no input value, and null is the only value a Void can hold.
       super((Void) null);
        this.stream = stream;
        this.timestamp = timestamp;
        this.client = client;
        this.store = store;
    }

    public Task toTask() {
        return SyncRequest.of(this);
    }

    @Override
    protected StreamMetadata compute(Void input) throws Exception {
        if (Log.isVerbose()) Log.verbose("GetStreamMetadataTask: Run");

        StreamMetadata meta;
        try {
            meta = client.getMetadata(stream.getStreamId(), timestamp);
        }  catch (Exception e) {
            if (Log.isLoggable(android.util.Log.ERROR)) {
                Log.error(LOG, "Failed to sync metadata for stream ID: " + stream.getStreamId() + ", timestamp: " + timestamp, e);
            }
            // The error is recorded on the task instead of being rethrown. Returning here skips
            // applying changes and updating the stream timestamp.
            addError(new TaskError(this, input, e.getMessage(), e));
            return null;
        }

        try {
            // meta may be null at this point. The snapshot path then deletes every local key,
            // while the delta path ignores it.
            if (timestamp == null) {
                applyMetadataChanges(meta);
            } else {
                applyRemoteMetadata(meta);
            }

            if (meta != null) {
                // The timestamp is stored only after the changes apply without a LayerException,
                // so a failed apply leaves the previous stream timestamp in place. Other exception
                // types propagate out of compute.
                store.setStreamTimestamp(stream.getStreamId(), Long.valueOf(meta.getTimestamp()));
            }
            return meta;
        } catch (LayerException e) {
            if (Log.isLoggable(android.util.Log.ERROR)) {
                Log.error(LOG, "Failed to sync metadata for stream ID: " + stream.getStreamId() + ", timestamp: " + timestamp, e);
            }
            addError(new TaskError(this, input, e.getMessage(), e));
            return null;
        }
    }

    private void applyMetadataChanges(StreamMetadata remoteMetadata) {
        // These are the stream's currently stored syncable entries. The remote snapshot is
        // compared against them.
        MetadataMap oldMetadata = MetadataEntry.toMetadataMap(store.getEntries(MetadataEntry.ObjectType.STREAM, stream.getObjectId(), MetadataEntry.SyncCategory.SYNCABLE_METADATA));

        Long deletionTime;
        List<String> keysToDelete;
        if (remoteMetadata == null) {
            // Without remote metadata every local key is deleted, stamped with the local time.
            Collection<MetadataKey> keysToDeleteCollection = oldMetadata.keySet();
            keysToDelete = new ArrayList<>(keysToDeleteCollection.size());
            for (MetadataKey key : keysToDeleteCollection) {
                keysToDelete.add(key.toString());
            }
            deletionTime = new Date().getTime();
        } else {
            MetadataMap newMetadata = new MetadataMap();
            // The response timestamp, or the local time if it is unset, stamps every new value,
            // every deletion and every saved entry. For example, a response with timestamp 500
            // writes all of them at 500.
            deletionTime = remoteMetadata.isSetTimestamp() ? remoteMetadata.getTimestamp() : new Date().getTime();
            if (remoteMetadata.isSetMetadata() && remoteMetadata.getMetadata() != null) {
                for (Map.Entry<String, String> entry : remoteMetadata.getMetadata().entrySet()) {
                    newMetadata.put(entry.getKey(), new MetadataValue(entry.getValue(), deletionTime));
                }
            }

            // The merge result is taken as the set of keys to mark deleted.
            Collection<MetadataKey> keysToDeleteCollection = MetadataMerger.merge(oldMetadata, newMetadata);
            keysToDelete = new ArrayList<>(keysToDeleteCollection.size());
            for (MetadataKey key : keysToDeleteCollection) {
                keysToDelete.add(key.toString());
            }
        }

        // Deletions are issued before the save, so for a key in both sets the insert is the later
        // store call.
        if (!keysToDelete.isEmpty()) deleteMetadataKeys(deletionTime, keysToDelete);
        if (remoteMetadata != null && remoteMetadata.isSetMetadata()) saveMetadata(deletionTime, remoteMetadata.getMetadata());
    }

    /**
     * A null response carries no changes and is ignored; a null timestamp is never passed to this path.
     */
    private void applyRemoteMetadata(StreamMetadata remoteMetadata) {
        if (remoteMetadata == null) return;
        // The primitive timestamp is boxed here, so deleteMetadataKeys never receives null from
        // this path.
        Long timestamp = remoteMetadata.getTimestamp();
        if (remoteMetadata.isSetMetadata()) saveMetadata(timestamp, remoteMetadata.getMetadata());
        // Deleted keys are applied after the saved values and carry the same timestamp.
        if (remoteMetadata.isSetDeletedKeys()) deleteMetadataKeys(timestamp, remoteMetadata.getDeletedKeys());
    }

    private void saveMetadata(Long timestamp, Map<String, String> metadata) {
        // Each pair becomes a non-deleted STREAM entry in the syncable category, and all of them
        // are written in one insertMetadata call.
        List<MetadataEntry> entries = new ArrayList<>(metadata.size());
        for (Map.Entry<String, String> entry : metadata.entrySet()) {
            MetadataEntry e = new MetadataEntry();
            e.setObjectType(MetadataEntry.ObjectType.STREAM);
            e.setObjectId(stream.getObjectId());
            e.setSyncCategory(MetadataEntry.SyncCategory.SYNCABLE_METADATA);
            e.setKey(entry.getKey());
            e.setValue(entry.getValue());
            e.setTimestamp(timestamp);
            e.setDeleted(false);
            entries.add(e);
        }

        store.insertMetadata(entries);
    }

    private void deleteMetadataKeys(Long timestamp, Iterable<String> keysToDelete) {
        for (String keyToDelete : keysToDelete) {
            // Each key is marked deleted with its own store call. Unboxing is safe because both
            // callers pass a boxed primitive long.
            store.markDeleted(MetadataEntry.ObjectType.STREAM, stream.getObjectId(), timestamp.longValue(), keyToDelete, true);
        }
    }
}
