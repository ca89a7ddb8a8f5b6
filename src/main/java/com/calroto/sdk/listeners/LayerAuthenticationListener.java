package com.calroto.sdk.listeners;

/**
 * The messaging SDK's listener of a client's authentication; BackgroundThread.Weak marks one
 * called off the main thread and held weakly.
 */
public interface LayerAuthenticationListener {

    interface BackgroundThread extends LayerAuthenticationListener {

        /**
         * Weak adds no methods; it marks a listener by its type alone.
         */
        interface Weak extends BackgroundThread {
        }
    }
}
