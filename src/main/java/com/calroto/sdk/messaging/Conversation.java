package com.calroto.sdk.messaging;

/**
 * A conversation of the bundled messaging SDK, as the customer, rep and user models hold it.
 */
public abstract class Conversation {
}
