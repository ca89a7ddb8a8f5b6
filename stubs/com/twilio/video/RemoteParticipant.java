/*
 * Stand-in for Twilio Video's RemoteParticipant (com.twilio:video-android): another member of a
 * room of the in-process room service, whose tracks this side subscribes to.
 */
package com.twilio.video;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class RemoteParticipant implements Participant {

    private final String sid;
    private final String identity;
    private Listener listener;
    /**
     * These publications hold each track's enabled flag as it was when the participant was seen,
     * so a later enable call on the publishing side never changes them, unlike the Twilio SDK,
     * whose remote tracks follow the publisher.
     */
    final List<RemoteAudioTrackPublication> audio = new ArrayList<>();
    final List<RemoteVideoTrackPublication> video = new ArrayList<>();
    final List<RemoteDataTrackPublication> data = new ArrayList<>();

    RemoteParticipant(String sid, String identity) {
        this.sid = sid;
        this.identity = identity;
    }

    @Override
    public String getSid() {
        return sid;
    }

    @Override
    public String getIdentity() {
        return identity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Only the data tracks can be read; the Twilio SDK also returns the audio and video
     * publications.
     */
    public List<RemoteDataTrackPublication> getRemoteDataTracks() {
        return data;
    }

    /** Reports the tracks as subscribed (and first as published when the participant just arrived). */
    void subscribeAll(boolean published) {
        if (listener == null) return;
        for (RemoteAudioTrackPublication p : audio) {
            if (published) listener.onAudioTrackPublished(this, p);
            listener.onAudioTrackSubscribed(this, p, p.getRemoteAudioTrack());
        }
        for (RemoteVideoTrackPublication p : video) {
            if (published) listener.onVideoTrackPublished(this, p);
            listener.onVideoTrackSubscribed(this, p, p.getRemoteVideoTrack());
        }
        for (RemoteDataTrackPublication p : data) {
            if (published) listener.onDataTrackPublished(this, p);
            listener.onDataTrackSubscribed(this, p, p.getRemoteDataTrack());
        }
    }

    /** What a remote participant's tracks do; a listener overrides what it hears, the rest do nothing. */
    public interface Listener {
        /**
         * The stub calls only the published and subscribed callbacks; enable, disable, unpublish,
         * unsubscribe and failure events never arrive, although the Twilio SDK reports them.
         */
        default void onAudioTrackPublished(@NonNull RemoteParticipant participant, @NonNull RemoteAudioTrackPublication publication) {
        }

        default void onAudioTrackUnpublished(@NonNull RemoteParticipant participant, @NonNull RemoteAudioTrackPublication publication) {
        }

        default void onAudioTrackSubscribed(@NonNull RemoteParticipant participant, @NonNull RemoteAudioTrackPublication publication, @NonNull RemoteAudioTrack track) {
        }

        default void onAudioTrackSubscriptionFailed(@NonNull RemoteParticipant participant, @NonNull RemoteAudioTrackPublication publication, @NonNull TwilioException exception) {
        }

        default void onAudioTrackUnsubscribed(@NonNull RemoteParticipant participant, @NonNull RemoteAudioTrackPublication publication, @NonNull RemoteAudioTrack track) {
        }

        default void onVideoTrackPublished(@NonNull RemoteParticipant participant, @NonNull RemoteVideoTrackPublication publication) {
        }

        default void onVideoTrackUnpublished(@NonNull RemoteParticipant participant, @NonNull RemoteVideoTrackPublication publication) {
        }

        default void onVideoTrackSubscribed(@NonNull RemoteParticipant participant, @NonNull RemoteVideoTrackPublication publication, @NonNull RemoteVideoTrack track) {
        }

        default void onVideoTrackSubscriptionFailed(@NonNull RemoteParticipant participant, @NonNull RemoteVideoTrackPublication publication, @NonNull TwilioException exception) {
        }

        default void onVideoTrackUnsubscribed(@NonNull RemoteParticipant participant, @NonNull RemoteVideoTrackPublication publication, @NonNull RemoteVideoTrack track) {
        }

        default void onDataTrackPublished(@NonNull RemoteParticipant participant, @NonNull RemoteDataTrackPublication publication) {
        }

        default void onDataTrackSubscribed(@NonNull RemoteParticipant participant, @NonNull RemoteDataTrackPublication publication, @NonNull RemoteDataTrack track) {
        }

        default void onDataTrackSubscriptionFailed(@NonNull RemoteParticipant participant, @NonNull RemoteDataTrackPublication publication, @NonNull TwilioException exception) {
        }

        default void onDataTrackUnpublished(@NonNull RemoteParticipant participant, @NonNull RemoteDataTrackPublication publication) {
        }

        default void onDataTrackUnsubscribed(@NonNull RemoteParticipant participant, @NonNull RemoteDataTrackPublication publication, @NonNull RemoteDataTrack track) {
        }

        default void onAudioTrackEnabled(@NonNull RemoteParticipant participant, @NonNull RemoteAudioTrackPublication publication) {
        }

        default void onAudioTrackDisabled(@NonNull RemoteParticipant participant, @NonNull RemoteAudioTrackPublication publication) {
        }

        default void onVideoTrackEnabled(@NonNull RemoteParticipant participant, @NonNull RemoteVideoTrackPublication publication) {
        }

        default void onVideoTrackDisabled(@NonNull RemoteParticipant participant, @NonNull RemoteVideoTrackPublication publication) {
        }
    }
}
