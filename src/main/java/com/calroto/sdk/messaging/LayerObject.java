package com.calroto.sdk.messaging;

import android.net.Uri;

/**
 * An object of the messaging SDK, named by its id.
 */
public interface LayerObject {
    /**
     * The id is a Uri, as Conversation.getId() is.
     */
    Uri getId();
}
