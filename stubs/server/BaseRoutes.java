/*
 * Part of the server stand-in (see StubServer): the endpoints that every screen's base class,
 * BaseVideoActivity, calls: device installation, call notifications, chat annotations and files,
 * the chat and translation tokens, what a notification's conversation id names, and a question's
 * templates. Each stores what it is sent.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class BaseRoutes {

    private BaseRoutes() {
    }

    static void install(StubServer server) {
        server.route("POST", "installation", false, request -> new StubServer.Response(200, server.insert("installation", request.body)));
        // callnotify (a call to a user), callnotify/join, callnotify/invite, callnotify/stop
        server.route("POST", "callnotify(?:/(join|invite|stop))?", false, request -> {
            JsonObject notice = request.body.deepCopy();
            notice.addProperty("kind", request.match.group(1) == null ? "notify" : request.match.group(1));
            notice.addProperty("from", StubServer.string(request.user, "_id"));
            server.insert("callnotify", notice);
            JsonObject reply = StubServer.message("Sent");
            reply.addProperty("status", "success");
            return new StubServer.Response(200, reply);
        });
        server.route("POST", "twilio/chat/generateToken", false, request -> {
            JsonObject grant = request.body.deepCopy();
            // shaped as a JWT whose payload grants the identity, which the chat stand-in reads
            Base64.Encoder jwt = Base64.getUrlEncoder().withoutPadding();
            String grants = "{\"grants\":{\"identity\":" + grant.get("identity") + "}}";
            // The token only has the shape of a JWT: its header names alg none and its third part
            // is a random UUID instead of a signature. Twilio's chat access tokens, by contrast,
            // are signed with HS256 using an API key secret.
            grant.addProperty("token", jwt.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                    + jwt.encodeToString(grants.getBytes(StandardCharsets.UTF_8)) + "." + UUID.randomUUID());
            server.insert("chattoken", grant);
            JsonObject reply = new JsonObject();
            reply.addProperty("sucesss", "success");
            reply.add("token", grant.get("token"));
            return new StubServer.Response(200, reply);
        });
        server.route("GET", "translate/generateAccessToken", false, request -> {
            JsonObject token = new JsonObject();
            token.addProperty("userid", StubServer.string(request.user, "_id"));
            token.addProperty("token", UUID.randomUUID().toString());
            return new StubServer.Response(200, server.insert("translatetoken", token));
        });
        server.route("POST", "classes/chatfiles", false, request -> {
            StubServer.Upload doc = request.files.get("doc");
            if (doc == null) {
                return StubServer.error(400, "No file");
            }
            JsonObject file = new JsonObject();
            file.addProperty("filename", doc.filename);
            file.addProperty("docurl", server.url() + StubServer.FILES + server.store(doc));
            file.addProperty("data", StubServer.string(request.body, "data"));
            JsonObject chatfiles = new JsonObject();
            chatfiles.add("chatfiles", server.insert("chatfiles", file));
            JsonArray success = new JsonArray();
            success.add(chatfiles);
            JsonObject reply = new JsonObject();
            reply.add("success", success);
            return new StubServer.Response(200, reply);
        });
        // what a push notification's conversation id names: a one-to-one conversation or a question's chat
        server.route("GET", "notification/checkType/([^/]+)", false, request -> {
            String id = request.match.group(1);
            JsonObject reply = new JsonObject();
            for (JsonObject conversation : server.collection("onetoone")) {
                if (id.equals(StubServer.string(conversation, "layerConversationId"))) {
                    reply.addProperty("type", "conversation");
                    reply.add("conversation", conversation.deepCopy());
                    return new StubServer.Response(200, reply);
                }
            }
            for (JsonObject question : server.collection("question")) {
                if (id.equals(StubServer.string(question, "twilioChannelId"))) {
                    reply.addProperty("type", "question");
                    reply.add("question", server.view("question", question));
                    return new StubServer.Response(200, reply);
                }
            }
            return StubServer.error(404, "Not found");
        });
        server.route("GET", "questionTemplate/listTemplates/([^/]+)", false, request -> {
            Map<String, String> query = new LinkedHashMap<>(request.query);
            query.put("questionid", request.match.group(1));
            return new StubServer.Response(200, server.list("questionTemplateAnswer", query));
        });
    }
}
