/*
 * Stand-in for com.amazonaws.mobileconnectors.lex.interactionkit.continuations.LexServiceContinuation
 * (aws-android-sdk-lex, not served by the registry).
 */
package com.amazonaws.mobileconnectors.lex.interactionkit.continuations;

/** Carries the user's next text into the open dialog. */
public interface LexServiceContinuation {

    void continueWithTextInForTextOut(String text);
}
