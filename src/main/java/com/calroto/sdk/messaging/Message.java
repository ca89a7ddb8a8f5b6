package com.calroto.sdk.messaging;

/**
 * A message of the bundled messaging SDK, as the app's events carry it.
 */
public abstract class Message {
}
