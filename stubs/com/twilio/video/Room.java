/*
 * Stand-in for Twilio Video's Room (com.twilio:video-android): this device's view of a room of the
 * in-process room service (see Video): its local participant, the remote ones and their events.
 */
package com.twilio.video;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class Room {

    public enum State {CONNECTING, CONNECTED, RECONNECTING, DISCONNECTED}

    private final String name;
    private final LocalParticipant localParticipant;
    private final Listener listener;
    private final List<RemoteParticipant> remoteParticipants = new ArrayList<>();
    private String sid;
    private State state = State.CONNECTING;

    Room(String name, LocalParticipant localParticipant, Listener listener) {
        this.name = name;
        this.localParticipant = localParticipant;
        this.listener = listener;
    }

    LocalParticipant local() {
        return localParticipant != null ? localParticipant : new LocalParticipant(null, null);
    }

    /** Enters the room: sees who is there and is seen by them. */
    void join() {
        if (state != State.CONNECTING) return;
        if (localParticipant == null || name == null || name.isEmpty()) {
            state = State.DISCONNECTED;
            listener.onConnectFailure(this, new TwilioException(localParticipant == null ? 20101 : 53100,
                    localParticipant == null ? "Invalid Access Token" : "Room name is required"));
            return;
        }
        List<Room> members = Video.members(name);
        sid = members.isEmpty() ? "RM" + java.util.UUID.randomUUID().toString().replace("-", "") : members.get(0).sid;
        for (Room other : members) remoteParticipants.add(other.localParticipant.asRemote());
        List<Room> others = new ArrayList<>(members);
        members.add(this);
        state = State.CONNECTED;
        listener.onConnected(this);
        for (RemoteParticipant participant : remoteParticipants) participant.subscribeAll(false);
        for (Room other : others) {
            RemoteParticipant seen = localParticipant.asRemote();
            other.remoteParticipants.add(seen);
            other.listener.onParticipantConnected(other, seen);
            seen.subscribeAll(true);
        }
    }

    public String getName() {
        return name;
    }

    public String getSid() {
        return sid;
    }

    public State getState() {
        return state;
    }

    public LocalParticipant getLocalParticipant() {
        return state == State.CONNECTED ? localParticipant : null;
    }

    public List<RemoteParticipant> getRemoteParticipants() {
        return remoteParticipants;
    }

    /** Leaves the room: this side gets onDisconnected, the others onParticipantDisconnected. */
    public void disconnect() {
        if (state == State.DISCONNECTED) return;
        boolean joined = state == State.CONNECTED;
        state = State.DISCONNECTED;
        if (!joined) return;
        Video.members(name).remove(this);
        for (RemoteParticipant participant : remoteParticipants) {
            for (RemoteDataTrackPublication publication : participant.data) {
                RemoteDataTrack track = publication.getRemoteDataTrack();
                track.source.copies.remove(track);
            }
        }
        for (Object track : localParticipant.tracks) {
            if (track instanceof LocalDataTrack) ((LocalDataTrack) track).copies.clear();
        }
        remoteParticipants.clear();
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            listener.onDisconnected(this, null);
            for (Room other : new ArrayList<>(Video.members(name))) {
                for (RemoteParticipant participant : new ArrayList<>(other.remoteParticipants)) {
                    if (participant.getSid().equals(localParticipant.getSid())) {
                        other.remoteParticipants.remove(participant);
                        other.listener.onParticipantDisconnected(other, participant);
                    }
                }
            }
        });
    }

    /**
     * This stub calls only the connected, connect-failure, disconnected and participant callbacks;
     * onReconnecting, onReconnected and the recording callbacks never fire, while the Twilio SDK
     * calls them on network loss and when recording starts or stops.
     */
    public interface Listener {
        void onConnected(@NonNull Room room);

        void onConnectFailure(@NonNull Room room, @NonNull TwilioException twilioException);

        void onReconnecting(@NonNull Room room, @NonNull TwilioException twilioException);

        void onReconnected(@NonNull Room room);

        void onDisconnected(@NonNull Room room, TwilioException twilioException);

        void onParticipantConnected(@NonNull Room room, @NonNull RemoteParticipant remoteParticipant);

        void onParticipantDisconnected(@NonNull Room room, @NonNull RemoteParticipant remoteParticipant);

        void onRecordingStarted(@NonNull Room room);

        void onRecordingStopped(@NonNull Room room);
    }
}
