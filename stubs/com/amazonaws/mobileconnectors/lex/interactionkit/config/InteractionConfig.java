/*
 * Stand-in for com.amazonaws.mobileconnectors.lex.interactionkit.config.InteractionConfig
 * (aws-android-sdk-lex, not served by the registry): which bot, by name and alias, is talked to.
 */
package com.amazonaws.mobileconnectors.lex.interactionkit.config;

/** The bot that an InteractionClient talks to. */
public class InteractionConfig {

    private final String botName;
    private final String botAlias;

    public InteractionConfig(String botName, String botAlias) {
        this.botName = botName;
        this.botAlias = botAlias;
    }

    public String getBotName() {
        return botName;
    }

    public String getBotAlias() {
        return botAlias;
    }
}
