package com.calroto.transport.client;

import com.squareup.okhttp.Request;

import java.util.UUID;

/**
 * HTTP headers added to API requests.
 */
public class ClientHeaders {
    /**
     * retryLimit is fixed at 10 and is not read anywhere in this class.
     */
    private final UUID appId;
    private final String userId;
    private final String deviceId;
    private final String userAgent;
    private final Integer retryLimit = 10;

    /**
     * @param appId application ID, sent as the LAYER-APP-ID header
     * @param userId user ID
     * @param deviceId device ID
     * @param userAgent value of the User-Agent header
     */
    public ClientHeaders(UUID appId, String userId, String deviceId, String userAgent) {
        this.appId = appId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.userAgent = userAgent;
    }

    public UUID getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Maps null to "" so a missing app ID or user agent still produces a header instead of passing
     * null to the builder.
     */
    private static String valueOrEmpty(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Sends only LAYER-APP-ID and User-Agent. The user and device IDs are held here but not added.
     * Returns the builder so calls can be chained.
     */
    public Request.Builder addHeaders(Request.Builder builder) {
        return builder
                .header("LAYER-APP-ID", valueOrEmpty(getAppId()))
                .header("User-Agent", valueOrEmpty(getUserAgent()));
    }
}
