/*
 * Stand-in for com.amazonaws.services.lexrts.model.DialogState (aws-android-sdk-lex, not served
 * by the registry): the dialog states the Lex stand-in's bot answers with.
 */
package com.amazonaws.services.lexrts.model;

/** The state of a Lex dialog after the bot's answer. */
public enum DialogState {
    /**
     * Unlike the SDK enum, ConfirmIntent, ElicitSlot, Fulfilled and ReadyForFulfillment are
     * absent.
     */
    ElicitIntent,
    Failed
}
