package com.calroto.atlas.messagetypes;

import android.content.Context;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Message;

/**
 * The messaging SDK's base of message senders: bound to a client and a conversation, it sends
 * messages there once its Callback lets them go.
 */
public abstract class MessageSender {

    private Context mContext;
    private LayerClient mLayerClient;
    private Conversation mConversation;
    private Callback mCallback;

    /**
     * Until this runs, getContext and getLayerClient return null.
     */
    public void init(Context context, LayerClient layerClient) {
        mContext = context;
        mLayerClient = layerClient;
    }

    public void setConversation(Conversation conversation) {
        mConversation = conversation;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    protected Context getContext() {
        return mContext;
    }

    protected LayerClient getLayerClient() {
        return mLayerClient;
    }

    /**
     * Sends the message to the conversation; false when there is none or the callback holds it back.
     */
    protected boolean send(Message message) {
        // Without a conversation nothing is sent and the callback is not asked.
        if (mConversation == null) {
            return false;
        }
        // A null callback lets every message go.
        if (mCallback != null && !mCallback.beforeSend(this, mLayerClient, mConversation, message)) {
            return false;
        }
        // True only says the message was handed to Conversation.send.
        mConversation.send(message);
        return true;
    }

    /** Hears of each message before it is sent; returning false keeps it back. */
    public interface Callback {
        boolean beforeSend(MessageSender sender, LayerClient layerClient, Conversation conversation, Message message);
    }
}
