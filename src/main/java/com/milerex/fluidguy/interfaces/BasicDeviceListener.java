package com.milerex.fluidguy.interfaces;

/**
 * Callbacks for when the device starts and stops listening for incoming connections.
 */
public interface BasicDeviceListener {
    /**
     * this method is called when we started listening
     */
    void onDeviceStartedListening();

    /**
     * this method is called when we stopped listening
     *
     * @param e if we stopped listening due to error we will recieve the exception that caused it to stop
     */
    void onDeviceStoppedListening(Exception e);
}
