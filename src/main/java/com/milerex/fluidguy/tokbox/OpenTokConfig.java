package com.milerex.fluidguy.tokbox;

/**
 * Modify this file with the API KEY, SESSION ID and TOKEN from your TokBox account.
 */
public class OpenTokConfig {

  public static final String API_KEY = "YOUR_API_KEY";

    /**
     * Not final, so the session ID and token can be replaced at runtime.
     */
    public static String SESSION_ID = "YOUR_SESSION_ID";

    public static String TOKEN="YOUR_TOKEN";

    public static final boolean SUBSCRIBE_TO_SELF = false;
}
