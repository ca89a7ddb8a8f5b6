/*
 * Fetches a chat token from the app's server, creates the Twilio chat client with it, and opens
 * channels on that client. initialize posts the user's profile id and the device's Android id to
 * twilio/chat/generateToken. The token in the reply goes into Constants.accesstokentwilio and is
 * passed to ChatClient.create. When creation succeeds, the client is stored in Constants.newclient
 * and the user's chat identity in Constants.tokenfetcheridentity. isInitNeeded and getChannel read
 * these shared fields, so getChannel may run only after a client exists; it keeps the opened
 * channel for getMyChannel and records its id in Constants.twilioChannelIdTemp.
 */
package com.milerex.fluidguy.twiliochatnew.utils;

import android.content.Context;
import android.provider.Settings;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.service.NetworkService;
import com.twilio.chat.CallbackListener;
import com.twilio.chat.Channel;
import com.twilio.chat.ChatClient;
import com.twilio.chat.ErrorInfo;
import com.twilio.chat.StatusListener;

import org.json.JSONObject;

/**
 * Signs the user in to the chat service with a token from the server (twilio/chat/generateToken),
 * keeping the client in Constants.newclient, and opens channels on it.
 */
public class TwilioChat {

    /** Hears how signing in to the chat service went. */
    public interface InitListener {
        /**
         * Called right after the client is stored; initialize then calls onClientSync at once,
         * with no wait for a sync in between.
         */
        void clientCreated();

        void onClientSync();

        /**
         * The error text is the HTTP status message when no token came back, the SDK's error
         * message, or an exception's message.
         */
        void onError(String error);
    }

    private final Context context;
    /**
     * Null until a getChannel call succeeds; each later success replaces it.
     */
    private Channel myChannel;

    public TwilioChat(Context context) {
        this.context = context;
    }

    /**
     * Reads the shared Constants.newclient, so once any TwilioChat instance has created a client,
     * this is false for every other instance too.
     */
    public boolean isInitNeeded() {
        return Constants.newclient == null;
    }

    /** Fetches a chat token for the signed-in user and creates the chat client with it. */
    public void initialize(final InitListener listener) {
        try {
            PrefManager prefs = PrefManager.getInstance(context);
            JSONObject body = new JSONObject();
            body.put("identity", prefs.getProfileID());
            body.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    // optString with a null fallback makes a missing "token" key and an empty
                    // reply both come out as null.
                    String token = json == null ? null : json.optString("token", null);
                    if (token == null) {
                        listener.onError(status.getMessage());
                        return;
                    }
                    // The token is stored before the client is created, so it stays set even when
                    // ChatClient.create fails.
                    Constants.accesstokentwilio = token;
                    ChatClient.create(context, token, new ChatClient.Properties.Builder().createProperties(), new CallbackListener<ChatClient>() {
                        @Override
                        public void onSuccess(ChatClient client) {
                            // The client and identity are stored before the listener runs, so a
                            // listener that goes on to getChannel finds Constants.newclient set.
                            Constants.newclient = client;
                            Constants.tokenfetcheridentity = client.getMyIdentity();
                            listener.clientCreated();
                            listener.onClientSync();
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            listener.onError(errorInfo.getMessage());
                        }
                    });
                }
            };
            // The two app headers go on every request; AccessToken is added only when the user has
            // one saved.
            cb.header("support-app-id", "appid");
            cb.header("support-app-key", "appkey");
            if (prefs.getAccessToken() != null) {
                cb.header("AccessToken", prefs.getAccessToken());
            }
            // The request is asynchronous: initialize returns at once, and the listener hears back
            // later from cb.
            new AQuery(context).post(NetworkService.GLOBALURL + "twilio/chat/generateToken", body, JSONObject.class, cb);
        } catch (Exception e) {
            // Any exception while building or posting the request, such as a JSONException from
            // put, reaches the listener as onError instead of propagating.
            listener.onError(e.getMessage());
        }
    }

    /** Opens the channel on the client, making it the current chat channel. */
    public void getChannel(final String channelId, final StatusListener listener) {
        // Precondition: Constants.newclient must be set, either because initialize has succeeded
        // or because isInitNeeded returned false.
        Constants.newclient.getChannels().getChannel(channelId, new CallbackListener<Channel>() {
            @Override
            public void onSuccess(Channel channel) {
                // myChannel and the shared id are set before listener.onSuccess, so the caller can
                // read getMyChannel inside that callback. MainChatActivity falls back to the
                // stored id when it is opened without one.
                myChannel = channel;
                Constants.twilioChannelIdTemp = channelId;
                listener.onSuccess();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                listener.onError(errorInfo);
            }
        });
    }

    public Channel getMyChannel() {
        return myChannel;
    }
}
