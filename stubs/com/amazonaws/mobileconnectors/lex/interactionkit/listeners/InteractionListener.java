/*
 * Stand-in for com.amazonaws.mobileconnectors.lex.interactionkit.listeners.InteractionListener
 * (aws-android-sdk-lex, not served by the registry).
 */
package com.amazonaws.mobileconnectors.lex.interactionkit.listeners;

import com.amazonaws.mobileconnectors.lex.interactionkit.Response;
import com.amazonaws.mobileconnectors.lex.interactionkit.continuations.LexServiceContinuation;

/** Hears the bot's answers, on the main thread. */
public interface InteractionListener {

    void onReadyForFulfillment(Response response);

    void promptUserToRespond(Response response, LexServiceContinuation continuation);

    void onInteractionError(Response response, Exception e);
}
