package com.calroto.sdk.internal.sync.filter;

import com.calroto.transport.client.LayerEvent;

/**
 * Which historic events a history sync keeps.
 */
public interface SyncFilter {
    /**
     * True keeps the event in the history sync; false drops it.
     */
    boolean accept(LayerEvent event);
}
