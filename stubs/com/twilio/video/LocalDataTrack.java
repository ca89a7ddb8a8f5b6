/*
 * Stand-in for Twilio Video's LocalDataTrack (com.twilio:video-android): a message sent here
 * reaches, on the main thread, every other member of the in-process room that subscribed to it.
 */
package com.twilio.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocalDataTrack {

    final List<RemoteDataTrack> copies = new ArrayList<>();

    public static LocalDataTrack create(Context context) {
        return new LocalDataTrack();
    }

    public boolean send(String message) {
        for (RemoteDataTrack copy : new ArrayList<>(copies)) {
            new Handler(Looper.getMainLooper()).post(() -> copy.deliver(message));
        }
        return true;
    }

    public void release() {
        copies.clear();
    }
}
