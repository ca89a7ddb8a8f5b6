package com.milerex.fluidguy.interfaces;

/**
 * Callbacks for the lifecycle of one connection, from connecting through connected to disconnected
 * or failed. Failures carry the exception that caused them.
 */
public interface BasicConnectionListener {

    /**
     * this method is called when we try to connect
     */
    void onConnectionConnecting();

    /**
     * this method is called when we have connected
     */
    void onConnectionConnected();

    /**
     * this method is called when an incoming connection was disconnected
     */
    void onIncomingConnectionDisconnected();

    /**
     * this method is called when we try disconnecting from connection
     */
    void onConnectionDisconnecting();

    /**
     * this method is called when we are disconnected from connection
     */
    void onConnectionDisconnected();

    /**
     * this method is executed when we were unable to establish the connection
     *
     * @param e the reason we failed to establish the connection
     */
    void onConnectionFailed(Exception e);

    /**
     * this method is called when we fail to connect to the other device
     *
     * @param e exception the reason why it failed to connect
     */
    void onConnectionFailedConnecting(Exception e);
}
