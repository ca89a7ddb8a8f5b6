/*
 * Part of the server stand-in (see StubServer): the video and audio calls. twilio/generateToken
 * gives a room token (an unsigned JWT whose grants name the user as "fname_userid" and the room,
 * as the Twilio Video stand-in reads it) and records the user in that room's call (a room named
 * "<caller>_<callerid>@<questionid>" belongs to that question); callnotify/active lists the
 * company's questions with a call that not everyone has stopped (BaseRoutes keeps the invitations
 * and stops); callnotify/history/{questionId} a question's calls with their length and people.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

final class CallRoutes {

    private CallRoutes() {
    }

    static void install(StubServer server) {
        server.route("POST", "twilio/generateToken", false, request -> {
            String roomName = StubServer.string(request.body, "roomName");
            JsonObject user = server.find("user", StubServer.string(request.body, "user"));
            if (user == null || roomName.isEmpty()) {
                return StubServer.error(400, "A token needs a known user and a room name");
            }
            String userid = StubServer.string(user, "_id");
            synchronized (server) {
                JsonObject call = call(server, roomName);
                if (call == null) {
                    call = new JsonObject();
                    call.addProperty("roomName", roomName);
                    String questionid = roomName.contains("@") ? roomName.substring(roomName.lastIndexOf('@') + 1) : "";
                    if (server.find("question", questionid) != null) call.addProperty("questionid", questionid);
                    call.add("participants", new JsonArray());
                    call = server.insert("videocall", call);
                }
                JsonArray participants = call.getAsJsonArray("participants");
                if (!participants.contains(user.get("_id"))) participants.add(userid);
            }
            JsonObject video = new JsonObject();
            video.addProperty("room", roomName);
            JsonObject grants = new JsonObject();
            grants.addProperty("identity", StubServer.string(user, "fname") + "_" + userid);
            grants.add("video", video);
            JsonObject payload = new JsonObject();
            payload.addProperty("jti", UUID.randomUUID().toString());
            payload.addProperty("sub", userid);
            payload.add("grants", grants);
            // The header names alg none, the signature part is empty, and the payload carries no
            // iss or exp, so the token is unsigned and never expires. Twilio's video access
            // tokens, by contrast, are HS256-signed with an API key secret and carry an issuer and
            // an expiry time.
            JsonObject reply = StubServer.message(jwt("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + jwt(payload.toString()) + ".");
            reply.addProperty("status", "success");
            return new StubServer.Response(200, reply);
        });
        server.route("GET", "callnotify/active", false, request -> {
            String companyid = request.query.getOrDefault("companyid", "");
            JsonArray results = new JsonArray();
            for (JsonObject call : calls(server)) {
                JsonObject question = server.find("question", StubServer.string(call, "questionid"));
                if (question == null || !companyid.equals(StubServer.string(question, "companyid")) || stopped(server, call).size() >= call.getAsJsonArray("participants").size()) {
                    continue;
                }
                JsonObject item = question.deepCopy();
                JsonObject about = new JsonObject();
                about.addProperty("roomName", StubServer.string(call, "roomName"));
                about.addProperty("type", type(server, call));
                item.add("call", about);
                results.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "success");
            reply.add("results", results);
            return new StubServer.Response(200, reply);
        });
        server.route("GET", "callnotify/history/([^/]+)", false, request -> {
            List<JsonObject> calls = new ArrayList<>();
            for (JsonObject call : calls(server)) {
                if (request.match.group(1).equals(StubServer.string(call, "questionid"))) calls.add(call);
            }
            calls.sort((a, b) -> StubServer.string(b, "createdAt").compareTo(StubServer.string(a, "createdAt")));
            int skip = Integer.parseInt(request.query.getOrDefault("skip", "0"));
            int limit = Integer.parseInt(request.query.getOrDefault("limit", "10"));
            JsonArray results = new JsonArray();
            for (JsonObject call : calls.subList(Math.min(skip, calls.size()), Math.min(skip + limit, calls.size()))) {
                JsonObject item = new JsonObject();
                item.add("_id", call.get("_id"));
                item.add("roomName", call.get("roomName"));
                item.addProperty("type", type(server, call));
                item.add("createdAt", call.get("createdAt"));
                String end = null;
                for (JsonObject notice : notices(server, call, "stop")) end = StubServer.string(notice, "createdAt");
                Instant start = Instant.parse(StubServer.string(call, "createdAt"));
                item.addProperty("duration", String.valueOf(Duration.between(start, end == null ? Instant.now() : Instant.parse(end)).getSeconds()));
                JsonArray people = new JsonArray();
                for (int i = 0; i < call.getAsJsonArray("participants").size(); i++) {
                    JsonObject user = server.find("user", call.getAsJsonArray("participants").get(i).getAsString());
                    if (user == null) continue;
                    JsonObject person = new JsonObject();
                    for (String field : new String[]{"_id", "fname", "lname", "image"}) {
                        if (user.has(field)) person.add(field, user.get(field));
                    }
                    people.add(person);
                }
                item.add("participantsObject", people);
                results.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.add("results", results);
            reply.addProperty("total_count", calls.size());
            return new StubServer.Response(200, reply);
        });
    }

    private static String jwt(String part) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(part.getBytes(StandardCharsets.UTF_8));
    }

    private static List<JsonObject> calls(StubServer server) {
        synchronized (server) {
            return new ArrayList<>(server.collection("videocall"));
        }
    }

    private static JsonObject call(StubServer server, String roomName) {
        for (JsonObject call : calls(server)) {
            if (roomName.equals(StubServer.string(call, "roomName"))) return call;
        }
        return null;
    }

    /** BaseRoutes' callnotify notices of that kind for the call's room, oldest first. */
    private static List<JsonObject> notices(StubServer server, JsonObject call, String kind) {
        List<JsonObject> notices = new ArrayList<>();
        synchronized (server) {
            for (JsonObject notice : server.collection("callnotify")) {
                if (kind.equals(StubServer.string(notice, "kind")) && StubServer.string(call, "roomName").equals(StubServer.string(notice, "roomName"))) {
                    notices.add(notice);
                }
            }
        }
        return notices;
    }

    /** The participants who have stopped the call. */
    private static Set<String> stopped(StubServer server, JsonObject call) {
        Set<String> users = new HashSet<>();
        for (JsonObject notice : notices(server, call, "stop")) users.add(StubServer.string(notice, "from"));
        return users;
    }

    /** The type of the call's last invitation ("video" or "audio"); video without one. */
    private static String type(StubServer server, JsonObject call) {
        String type = "video";
        for (JsonObject notice : notices(server, call, "invite")) {
            if (!StubServer.string(notice, "type").isEmpty()) type = StubServer.string(notice, "type");
        }
        return type;
    }
}
