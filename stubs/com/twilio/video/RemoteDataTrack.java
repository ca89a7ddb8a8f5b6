/*
 * Stand-in for Twilio Video's RemoteDataTrack (com.twilio:video-android): another participant's
 * data track; the messages its LocalDataTrack sends arrive here on the main thread.
 */
package com.twilio.video;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

public class RemoteDataTrack {

    final LocalDataTrack source;
    private Listener listener;

    RemoteDataTrack(LocalDataTrack source) {
        this.source = source;
        source.copies.add(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    void deliver(String message) {
        if (listener != null) listener.onMessage(this, message);
    }

    public interface Listener {
        void onMessage(@NonNull RemoteDataTrack remoteDataTrack, @NonNull ByteBuffer messageBuffer);

        void onMessage(@NonNull RemoteDataTrack remoteDataTrack, @NonNull String message);
    }
}
