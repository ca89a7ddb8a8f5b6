/*
 * Wraps one LayerPushMessage, and isSuccess starts true because no constructor changes it.
 */
package com.milerex.fluidguy.event;

import com.milerex.fluidguy.model.LayerPushMessage;

public class PushMessageEvent {

    public boolean isSuccess = true;
    public LayerPushMessage pushMessage;

    public PushMessageEvent(LayerPushMessage pushMessage) {
        this.pushMessage = pushMessage;
    }
}
