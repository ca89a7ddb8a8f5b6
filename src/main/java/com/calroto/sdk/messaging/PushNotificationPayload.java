package com.calroto.sdk.messaging;

/**
 * The push notification sent with a message of the bundled messaging SDK: the text recipients see.
 */
public class PushNotificationPayload {

    private final String text;

    /**
     * The constructor is private, so payloads are made only through Builder.
     */
    private PushNotificationPayload(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public static class Builder {
        private String text;

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /**
         * Text that was never set builds a payload whose text is null. A builder can build again
         * after further changes.
         */
        public PushNotificationPayload build() {
            return new PushNotificationPayload(text);
        }
    }
}
