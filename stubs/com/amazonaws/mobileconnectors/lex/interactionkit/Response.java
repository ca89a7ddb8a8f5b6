/*
 * Stand-in for com.amazonaws.mobileconnectors.lex.interactionkit.Response (aws-android-sdk-lex,
 * not served by the registry): the bot's answer to one text.
 */
package com.amazonaws.mobileconnectors.lex.interactionkit;

/** The bot's text answer and the dialog state it leaves. */
public class Response {

    private final String textResponse;
    private final String dialogState;

    /**
     * Unlike the SDK's Response, this keeps only text and dialog state.
     */
    Response(String textResponse, String dialogState) {
        this.textResponse = textResponse;
        this.dialogState = dialogState;
    }

    public String getTextResponse() {
        return textResponse;
    }

    public String getDialogState() {
        return dialogState;
    }
}
