/*
 * Shared keys for the token-sent preference flag and the registration-complete broadcast.
 */
package com.milerex.fluidguy.twiliochatnew.pushnotification;

public class FCMPreferences {
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
