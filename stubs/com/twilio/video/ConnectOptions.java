/*
 * Stand-in for Twilio Video's ConnectOptions (com.twilio:video-android): the access token, room
 * name and local tracks a connection to the in-process room service starts with.
 */
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the token, room name and tracks are kept here; the Twilio builder's other connection
 * settings, such as preferred codecs or the bandwidth profile, have no counterpart in this stub.
 */
public class ConnectOptions {

    final String accessToken;
    final String roomName;
    final List<Object> tracks;

    private ConnectOptions(Builder builder) {
        accessToken = builder.accessToken;
        roomName = builder.roomName;
        tracks = builder.tracks;
    }

    public static class Builder {
        private final String accessToken;
        private String roomName;
        private final List<Object> tracks = new ArrayList<>();

        public Builder(String accessToken) {
            this.accessToken = accessToken;
        }

        public Builder roomName(String roomName) {
            this.roomName = roomName;
            return this;
        }

        public Builder audioTracks(List<LocalAudioTrack> audioTracks) {
            tracks.addAll(audioTracks);
            return this;
        }

        public Builder videoTracks(List<LocalVideoTrack> videoTracks) {
            tracks.addAll(videoTracks);
            return this;
        }

        public Builder dataTracks(List<LocalDataTrack> dataTracks) {
            tracks.addAll(dataTracks);
            return this;
        }

        public ConnectOptions build() {
            return new ConnectOptions(this);
        }
    }
}
