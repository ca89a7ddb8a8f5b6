/*
 * Event carrying whether an invite was received, exactly as passed in.
 */
package com.milerex.fluidguy.event;

public class IncomingInviteEvent {

    public boolean isReceived = false;


    public IncomingInviteEvent(boolean isReceived) {
        this.isReceived = isReceived;
    }
}
