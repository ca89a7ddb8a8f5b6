/*
 * Fetches full metadata for each stream the store lists as lacking it by building and running a
 * GetStreamMetadataTask synchronously. It stops at the first task that recorded an error and
 * rethrows it, so SyncRequest's back-off retries the whole loop.
 */
package com.calroto.sdk.internal.sync.engine.stream;

import com.calroto.sdk.internal.sync.engine.SyncEngine.MetadataStore;
import com.calroto.sdk.internal.sync.stream.GetStreamMetadataTask;
import com.calroto.task.core.TaskError;
import com.calroto.transport.client.MetadataClient;
import com.calroto.transport.client.StreamIdentity;

/**
 * Fetches the whole metadata of every stream whose metadata was never fetched.
 */
public class MetadataSyncRequest extends SyncRequest {
    private final MetadataStore store;
    private final MetadataClient transport;

    public MetadataSyncRequest(MetadataStore store, MetadataClient transport) {
        this.store = store;
        this.transport = transport;
    }

    @Override
    protected void perform() throws Exception {
        for (StreamIdentity stream : store.getStreamsWithoutMetadata()) {
            GetStreamMetadataTask task = new GetStreamMetadataTask(stream, null, transport, store);
            task.build();
            task.run();
            // Only the first recorded error is looked at. A cause that is an Exception is rethrown
            // as is. An Error cause or a missing cause becomes an IllegalStateException carrying
            // the error's text, since perform() may only throw Exception.
            TaskError error = task.getErrors().peek();
            if (error != null) throw error.getCause() instanceof Exception ? (Exception) error.getCause() : new IllegalStateException(error.toString());
        }
    }
}
