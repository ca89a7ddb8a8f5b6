/*
 * Pairs a success flag with a messaging Message, and the constructor sets both, replacing the
 * field defaults.
 */
package com.milerex.fluidguy.event;

import com.calroto.sdk.messaging.Message;

public class ReAnnotateQsDetailEvent {

    public ReAnnotateQsDetailEvent(Boolean isSuccess, Message message) {
        this.isSuccess = isSuccess;
        this.message = message;
    }

    public Boolean isSuccess = true;
    public Message message = null;

}
