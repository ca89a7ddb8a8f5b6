package com.calroto.transport.client;

import com.calroto.transport.thrift.identity.IdentityUpdatesResponse;
import com.calroto.transport.thrift.identity.Presence;
import com.calroto.transport.thrift.sync.StreamMetadata;

import java.util.List;

/**
 * Callbacks for a sync run. Results arrive through onSyncResult, onIdentityUpdates and onPresence.
 * shouldRetry decides whether a failed attempt is repeated, onError reports a failure, and
 * onFinished signals that the requests are done.
 */
public interface SyncListener {
    /**
     * Called with a sync result
     * @param userId user ID
     * @param deviceId device ID
     * @param events List of sync events
     * @param streamIdentity the stream
     * @param streamMetadata metadata associated with the streams
     */
    void onSyncResult(String userId, String deviceId, List<LayerEvent> events, StreamIdentity streamIdentity, StreamMetadata streamMetadata);

    /**
     * Determine if a failed attempt should be retried
     * @param e The throwable that caused the failure
     * @return true if the attempt should be retried, false otherwise
     */
    boolean shouldRetry(Throwable e);

    /**
     * Called with an identity updates result
     * @param resp identity updates responses
     */
    void onIdentityUpdates(IdentityUpdatesResponse resp);

    /**
     * Called with a presence result
     * @param presences presence objects
     */
    void onPresence(List<Presence> presences);

    /**
     * Called to notify the listener that the requests have finished.
     */
    void onFinished();

    /**
     * Called to notify the listener that an error occurred.
     * @param e Exception object
     */
    void onError(Exception e);
}
