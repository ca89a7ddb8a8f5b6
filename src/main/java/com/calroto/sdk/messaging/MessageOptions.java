package com.calroto.sdk.messaging;

/**
 * How a message of the bundled messaging SDK is sent: the push notification that goes with it.
 */
public class MessageOptions {

    private PushNotificationPayload defaultPushNotificationPayload;

    /**
     * Returns this so calls can be chained. A null payload is kept as given and read back as null.
     */
    public MessageOptions defaultPushNotificationPayload(PushNotificationPayload payload) {
        defaultPushNotificationPayload = payload;
        return this;
    }

    public PushNotificationPayload getDefaultPushNotificationPayload() {
        return defaultPushNotificationPayload;
    }
}
