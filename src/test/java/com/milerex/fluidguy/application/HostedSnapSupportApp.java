package com.milerex.fluidguy.application;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

/**
 * The application as a device's process start makes it, for Robolectric (robolectric.properties):
 * the manifest's content providers are created before the application's onCreate, which
 * Robolectric leaves undone. FirebaseInitProvider is the one the app has.
 */
public class HostedSnapSupportApp extends SnapSupportApp {

    @Override
    public void onCreate() {
        // Created before super.onCreate, as on a device, where providers come before the
        // application's onCreate.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.milerex.fluidguy.firebaseinitprovider");
        super.onCreate();
    }
}
