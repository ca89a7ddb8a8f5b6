/*
 * Holds one remote participant from a Twilio video room with an integer event code and an x/y
 * position as floats. The constructor sets all four values, and each one can then be read or
 * replaced on its own, with no checks.
 */
package com.milerex.fluidguy.Objects;

import com.twilio.video.RemoteParticipant;

public class Action {
    RemoteParticipant remoteParticipant;
    int actionEvent;
    float x;
    float y;

    public Action(RemoteParticipant remoteParticipant, int actionEvent, float x, float y) {
        this.remoteParticipant = remoteParticipant;
        this.actionEvent = actionEvent;
        this.x = x;
        this.y = y;
    }

    public RemoteParticipant getRemoteParticipant() {
        return remoteParticipant;
    }

    public void setRemoteParticipant(RemoteParticipant remoteParticipant) {
        this.remoteParticipant = remoteParticipant;
    }

    public int getActionEvent() {
        return actionEvent;
    }

    public void setActionEvent(int actionEvent) {
        this.actionEvent = actionEvent;
    }

    public float getX() {
        return x;
    }

    /**
     * Takes an int, so a value set here is always a whole number widened to the float field.
     */
    public void setX(int x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
