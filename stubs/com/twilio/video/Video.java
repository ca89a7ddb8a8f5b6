/*
 * Stand-in for Twilio Video's Video entry point (com.twilio:video-android, whose native WebRTC
 * engine cannot load here): connects to an in-process room service in which everyone who connects
 * with the same room name sees the others, subscribes to their tracks and gets their data messages.
 * The access token is read as a JWT whose grants name the identity (and the room when none is given).
 */
package com.twilio.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Video {

    /** The connected rooms of the process, by room name: each member's own Room. */
    static final Map<String, List<Room>> ROOMS = new HashMap<>();

    public static Room connect(@NonNull Context context, @NonNull ConnectOptions options, @NonNull Room.Listener listener) {
        String identity = null;
        String roomName = options.roomName;
        try {
            // Only the token's grants are read here; signature and expiry go unchecked, while
            // Twilio refuses a token that fails either.
            String[] parts = options.accessToken.split("\\.");
            JSONObject grants = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING),
                    StandardCharsets.UTF_8)).getJSONObject("grants");
            identity = grants.getString("identity");
            if (roomName == null) roomName = grants.getJSONObject("video").optString("room", null);
        } catch (Exception e) {
            // an unreadable token is refused below
        }
        Room room = new Room(roomName, identity == null ? null : new LocalParticipant("PA" + java.util.UUID.randomUUID().toString().replace("-", ""), identity), listener);
        room.local().tracks.addAll(options.tracks);
        new Handler(Looper.getMainLooper()).post(room::join);
        return room;
    }

    static synchronized List<Room> members(String name) {
        List<Room> members = ROOMS.get(name);
        if (members == null) ROOMS.put(name, members = new ArrayList<>());
        return members;
    }
}
