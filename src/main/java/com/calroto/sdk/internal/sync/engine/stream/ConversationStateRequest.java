package com.calroto.sdk.internal.sync.engine.stream;

import com.calroto.transport.client.MetadataClient;

import java.util.UUID;

/**
 * Tells the server that the user has read the conversation up to its last message.
 */
public class ConversationStateRequest extends SyncRequest {
    private final MetadataClient transport;
    private final String conversationId;

    public ConversationStateRequest(MetadataClient transport, String conversationId) {
        this.transport = transport;
        this.conversationId = conversationId;
    }

    @Override
    protected void perform() throws Exception {
        // The id is kept as a String and parsed only here. An ill-formed id throws
        // IllegalArgumentException from perform.
        transport.putReadPosition(UUID.fromString(conversationId));
    }
}
