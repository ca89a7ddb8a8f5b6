/*
 * Sends one stream's locally set metadata entries to the server as a single key-value map under
 * the stream's remote id, together with lastMessageId. It then hands the entries and the server's
 * reply to the store so it can mark them sent.
 */
package com.calroto.sdk.internal.sync.engine.stream;

import com.calroto.sdk.internal.data.metadata.MetadataEntry;
import com.calroto.sdk.internal.sync.engine.SyncEngine.MetadataStore;
import com.calroto.transport.client.MetadataClient;
import com.calroto.transport.client.StreamIdentity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends a conversation's metadata set locally to the server.
 */
public class ConversationUpdateRequest extends SyncRequest {
    private final StreamIdentity stream;
    private final Iterable<MetadataEntry> entries;
    private final Long lastMessageId;
    private final MetadataClient transport;
    private final MetadataStore store;

    public ConversationUpdateRequest(StreamIdentity stream, Iterable<MetadataEntry> entries, Long lastMessageId,
                                     MetadataClient transport, MetadataStore store) {
        this.stream = stream;
        this.entries = entries;
        this.lastMessageId = lastMessageId;
        this.transport = transport;
        this.store = store;
    }

    @Override
    protected void perform() throws Exception {
        // Keys keep the order of the entries; a key repeated later keeps its first slot but takes
        // the later value.
        Map<String, String> values = new LinkedHashMap<>();
        for (MetadataEntry entry : entries) values.put(entry.getKey(), entry.getValue());
        // entries is iterated a second time here, so it must yield the same entries again; if
        // putMetadata throws, nothing is marked.
        store.markMetadataSent(entries, transport.putMetadata(stream.getRemoteId(), values, lastMessageId));
    }
}
