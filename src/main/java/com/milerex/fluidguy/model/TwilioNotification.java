package com.milerex.fluidguy.model;

import com.google.gson.annotations.SerializedName;

/**
 * A call announcement from a push: the channel title (the question id for an incoming call) and
 * the text. Gson reads it from a chat push's data keys; an incoming-call push fills it in.
 */
public class TwilioNotification {

    /**
     * The push's data keys are snake_case; these annotations map them to the camelCase fields.
     */
    @SerializedName("channel_title")
    private String channelTitle;
    @SerializedName("twi_body")
    private String twiBody;

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public void setTwiBody(String twiBody) {
        this.twiBody = twiBody;
    }
}
