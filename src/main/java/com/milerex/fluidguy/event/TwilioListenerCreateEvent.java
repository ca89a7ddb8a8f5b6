/*
 * Carries only a public success flag that starts true, and no constructor is declared.
 */
package com.milerex.fluidguy.event;

public class TwilioListenerCreateEvent {

    public Boolean isSuccess = true;
}
