package com.milerex.fluidguy.layerutils.util;

import android.app.Activity;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.listeners.LayerAuthenticationListener;

/**
 * Adapter between the Layer SDK's authentication callbacks/challenges and the app's own
 * authentication.  Implementations also receive the Layer authentication events through
 * {@link LayerAuthenticationListener}.
 */
public interface AuthenticationProvider<Tcredentials> extends LayerAuthenticationListener.BackgroundThread.Weak {

    /**
     * Receive success or failure of a login attempt.
     */
    public interface Callback {
        /**
         * Called with the user id that the login attempt authenticated.
         */
        void onSuccess(AuthenticationProvider provider, String userId);

        /**
         * Called with a human-readable reason when the login attempt fails.
         */
        void onError(AuthenticationProvider provider, String message);
    }

    /**
     * Starts the login flow for the given user.
     *
     * @return true if the login request was handled
     */
    boolean routeLogin(LayerClient layerClient, String userId, Activity activity);

    /**
     * Determine if this {@link AuthenticationProvider} can provide the credentials required for an
     * authentication attempt.
     *
     * @return {@code true} if we have credentials, {@code false} otherwise
     */
    boolean hasCredentials();

    /**
     * Sets the credentials used for authentication.
     *
     * @param credentials the credentials to authenticate with
     * @return the provider
     */
    AuthenticationProvider<Tcredentials> setCredentials(Tcredentials credentials);

    /**
     * Sets the receiver of login success or failure and returns this provider so calls can be
     * chained.
     */
    AuthenticationProvider<Tcredentials> setCallback(Callback callback);
}
