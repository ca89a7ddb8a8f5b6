/*
 * Deprecated class with no members, fields or behaviour of its own.
 */
package com.milerex.fluidguy.twilio;

@Deprecated
public class VideoRoomGroupActivity {
}
