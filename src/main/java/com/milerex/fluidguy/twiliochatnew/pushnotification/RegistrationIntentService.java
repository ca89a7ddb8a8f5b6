/*
 * Fetches the current Firebase instance token on the IntentService worker thread and stores it
 * both in Constants.FCM_TOKEN and in the default shared preferences. It then records success or
 * failure under SENT_TOKEN_TO_SERVER and finally sends a local REGISTRATION_COMPLETE broadcast.
 */
package com.milerex.fluidguy.twiliochatnew.pushnotification;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.milerex.fluidguy.Utils.Constants;
import com.google.firebase.iid.FirebaseInstanceId;

public class RegistrationIntentService extends IntentService {

    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            // getToken can return null while no token has been generated yet; the value is stored
            // as it comes.
            String token = FirebaseInstanceId.getInstance().getToken();

            Log.w("qwertyuiop", "token received");

            Constants.FCM_TOKEN=token;

            Log.w("qwertyuioptoken", "token stored");

            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("gcm_pref_token", token);
            editor.apply();

            subscribeTopics(token);

            // The flag becomes true only after every step above succeeded; any exception sets it
            // false instead.
            sharedPreferences.edit().putBoolean(FCMPreferences.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            sharedPreferences.edit().putBoolean(FCMPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }

        // Sent on success and on failure alike, so receivers must read the preference flag to
        // learn the outcome.
        Intent registrationComplete = new Intent(FCMPreferences.REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void subscribeTopics(String token) {
    }
}
