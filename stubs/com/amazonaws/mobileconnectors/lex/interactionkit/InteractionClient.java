/*
 * Stand-in for com.amazonaws.mobileconnectors.lex.interactionkit.InteractionClient
 * (aws-android-sdk-lex, not served by the registry; the Lex service cannot be reached). A text goes,
 * as Lex's PostText does, to bot/{botName}/alias/{botAlias}/user/{userId}/text, here on the
 * stand-in server (NetworkService.GLOBALURL, with the signed-in user's access token), which answers
 * from the bot definition it holds for the user's company. The listener hears the answer on the
 * main thread.
 */
package com.amazonaws.mobileconnectors.lex.interactionkit;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobileconnectors.lex.interactionkit.config.InteractionConfig;
import com.amazonaws.mobileconnectors.lex.interactionkit.listeners.InteractionListener;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.lexrts.model.DialogState;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.service.NetworkService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InteractionClient {

    private final Context context;
    private final InteractionConfig config;
    private InteractionListener listener;

    /**
     * The credentials provider and region are ignored here. The AWS library uses them to sign its
     * requests to Lex.
     */
    public InteractionClient(Context context, AWSCredentialsProvider credentialsProvider, Regions region,
                             InteractionConfig config) {
        this.context = context;
        this.config = config;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    /** Sends the text with the session attributes; the bot's answer comes to the listener. */
    public void textInForTextOut(String text, Map<String, String> sessionAttributes) {
        JSONObject body = new JSONObject();
        try {
            body.put("inputText", text);
            body.put("sessionAttributes", new JSONObject(sessionAttributes == null ? new HashMap<>() : sessionAttributes));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (listener == null) {
                    return;
                }
                if (json == null) {
                    listener.onInteractionError(null, new Exception(status.getCode() + " " + status.getError()));
                    return;
                }
                Response response = new Response(json.optString("message", null), json.optString("dialogState"));
                if (DialogState.Failed.toString().equals(response.getDialogState())) {
                    listener.onInteractionError(response, new Exception(response.getTextResponse()));
                    return;
                }
                Map<String, String> attributes = new HashMap<>();
                JSONObject returned = json.optJSONObject("sessionAttributes");
                for (Iterator<String> keys = returned == null ? null : returned.keys(); keys != null && keys.hasNext(); ) {
                    String key = keys.next();
                    attributes.put(key, returned.optString(key));
                }
                // Every dialog state except Failed reaches promptUserToRespond here. The library
                // instead calls onReadyForFulfillment for ReadyForFulfillment. The next text is
                // sent with the session attributes the server returned.
                listener.promptUserToRespond(response, next -> textInForTextOut(next, attributes));
            }
        };
        PrefManager prefs = PrefManager.getInstance(context);
        callback.header("support-app-id", "appid");
        callback.header("support-app-key", "appkey");
        if (prefs.getAccessToken() != null) {
            callback.header("AccessToken", prefs.getAccessToken());
        }
        new AQuery(context).post(NetworkService.GLOBALURL + "bot/" + config.getBotName() + "/alias/" + config.getBotAlias()
                + "/user/" + prefs.getProfileID() + "/text", body, JSONObject.class, callback);
    }
}
