/*
 * Stand-in for Twilio Programmable Chat's ChatClient (com.twilio:chat-android), which the registry
 * does not serve: a client of the in-process chat service (see Channels), signed in as the
 * identity that its access token grants.
 */
package com.twilio.chat;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

public class ChatClient {

    private final String identity;
    private final Channels channels;

    private ChatClient(String identity) {
        this.identity = identity;
        this.channels = new Channels(identity);
    }

    /**
     * Creates a client for the identity in the token's grants (a JWT's payload
     * {"grants":{"identity":...}}); an error when the token grants none.
     */
    public static void create(Context context, String accessToken, Properties properties, CallbackListener<ChatClient> listener) {
        String identity = null;
        try {
            // Unlike Twilio, whose service verifies the token's signature, this stub only reads
            // the payload.
            String payload = new String(Base64.decode(accessToken.split("\\.")[1], Base64.URL_SAFE), "UTF-8");
            identity = new JSONObject(payload).getJSONObject("grants").optString("identity", null);
        } catch (Exception e) {
            identity = null;
        }
        if (identity == null || identity.isEmpty()) {
            listener.onError(new ErrorInfo("Invalid access token"));
        } else {
            listener.onSuccess(new ChatClient(identity));
        }
    }

    public String getMyIdentity() {
        return identity;
    }

    public Channels getChannels() {
        return channels;
    }

    /** How a client is set up; the stand-in keeps no settings. */
    public static class Properties {

        public static class Builder {

            public Properties createProperties() {
                return new Properties();
            }
        }
    }

    /** The channels and their messages are kept in this client, so a push brings nothing to fetch. */
    public void handleNotification(NotificationPayload payload) {
    }
}
