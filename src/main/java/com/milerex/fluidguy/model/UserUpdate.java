/*
 * Simple bean for a user update that carries only an unavailability message.
 */
package com.milerex.fluidguy.model;

public class UserUpdate {

    private String unavailabilityMessage;

    public String getUnavailabilityMessage() {
        return unavailabilityMessage;
    }

    public void setUnavailabilityMessage(String unavailabilityMessage) {
        this.unavailabilityMessage = unavailabilityMessage;
    }
}
