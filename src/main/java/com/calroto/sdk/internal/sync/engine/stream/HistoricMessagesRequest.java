/*
 * For one page number, walks every stored stream, works out an event window from the stream's
 * position, asks the server for it and stores the events the filter accepts. A shared progress
 * calculator advances once per stream. The calculator may be shared between requests, so its total
 * is set only while it is unknown.
 */
package com.calroto.sdk.internal.sync.engine.stream;

import com.calroto.sdk.internal.sync.ProgressCalculator;
import com.calroto.sdk.internal.sync.engine.SyncEngine;
import com.calroto.sdk.internal.sync.engine.SyncEngine.MetadataStore;
import com.calroto.sdk.internal.sync.engine.SyncEngine.SyncListener;
import com.calroto.sdk.internal.sync.filter.SyncFilter;
import com.calroto.transport.client.LayerEvent;
import com.calroto.transport.client.MetadataClient;
import com.calroto.transport.client.StreamIdentity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Fetches one page of every stored stream's history (from its oldest events when forward, else
 * from its newest) and stores the events the filter accepts.
 */
public class HistoricMessagesRequest extends SyncRequest {

    /** Which page, how many events per stream, which events, and the progress to report to. */
    public static class Params {
        final Integer page;
        final int limit;
        final SyncFilter filter;
        final boolean forward;
        final AtomicReference<ProgressCalculator> cursorRef;

        public Params(Integer page, int limit, SyncFilter filter, boolean forward, AtomicReference<ProgressCalculator> cursorRef) {
            this.page = page;
            this.limit = limit;
            this.filter = filter;
            this.forward = forward;
            this.cursorRef = cursorRef;
        }
    }

    private final MetadataClient transport;
    private final MetadataStore store;
    private final SyncListener listener;
    private final Params params;

    public HistoricMessagesRequest(MetadataClient transport, MetadataStore store, SyncListener listener, Params params) {
        this.transport = transport;
        this.store = store;
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected void perform() throws Exception {
        List<UUID> ids = store.getStreamIds();
        ProgressCalculator progress = params.cursorRef.get();
        // The total counts every stored stream, including those skipped below for lacking a remote
        // id or position; each of them still adds one step in the progress block.
        if (progress != null && !progress.isTotalKnown()) progress.setTotal(ids.size());
        // A null page means the first page.
        int page = params.page == null ? 0 : params.page;
        for (UUID id : ids) {
            StreamIdentity stream = store.getStream(id);
            if (stream.hasRemoteId() && stream.hasPosition()) {
                int last = (int) (stream.getPosition() - SyncEngine.POSITION_OFFSET);
                // Example: position 10 gives last 9; with limit 4, backward page 0 is 6..9, page 1
                // is 2..5, and page 2 is -2..1, which is clamped to 0..1; forward page 0 is 0..3.
                int from = params.forward ? page * params.limit : last - (page + 1) * params.limit + 1;
                int to = params.forward ? from + params.limit - 1 : last - page * params.limit;
                List<LayerEvent> kept = new ArrayList<>();
                // The bounds are clamped to 0..last, so a window that runs past either end of the
                // history asks only for sequences that exist.
                for (LayerEvent event : transport.getEvents(stream.getRemoteId(), Math.max(0, from), Math.min(last, to))) {
                    if (params.filter == null || params.filter.accept(event)) kept.add(event);
                }
                // Called even when the server returned no events or the filter kept none.
                store.putEvents(id, kept);
            }
            if (progress != null) {
                progress.addProgress(1);
                if (listener != null) listener.onSyncProgress(progress.getPercent());
            }
        }
    }
}
