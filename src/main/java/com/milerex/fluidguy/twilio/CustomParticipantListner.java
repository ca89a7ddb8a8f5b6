/*
 * Callback for participant row clicks, by user or id, and for invites.
 */
package com.milerex.fluidguy.twilio;

import com.milerex.fluidguy.model.User;

public interface CustomParticipantListner {
    void ParticipantClicked(User user);
    void ParticipantClicked(String sid);
    void ParticipantInvite(User user);
}
