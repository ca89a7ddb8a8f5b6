package com.calroto.transport.client;

/**
 * Which kind of call a response answered.
 */
public enum ResponseType {
    /**
     * Reordering changes ordinals; append any new constant at the end.
     */
    SYNC, IDENTITY, POLICY
}
