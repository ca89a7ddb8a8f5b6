package com.milerex.fluidguy.twiliochatnew.pushnotification;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Called by Firebase when the instance ID token is created or rotated; the fetch and storage
 * happen in RegistrationIntentService.
 */
public class FCMInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        //Start the IntentService to register this application with FCM.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
