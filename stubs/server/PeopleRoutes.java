/*
 * Part of the server stand-in (see StubServer): customers, reps and invitations. An invitation
 * stores the invited user, not registered yet, in the company (an email already in use is
 * refused); a one-to-one conversation is made once per pair of users, with its chat channel.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.UUID;

final class PeopleRoutes {

    private PeopleRoutes() {
    }

    static void install(StubServer server) {
        server.route("POST", "user/invite", false, request -> {
            JsonObject body = request.body;
            String email = StubServer.string(body, "email").trim();
            for (JsonObject user : server.collection("user")) {
                if (email.equalsIgnoreCase(StubServer.string(user, "email"))) {
                    JsonObject refused = StubServer.message("A user with this email already exists");
                    refused.addProperty("status", "error");
                    return new StubServer.Response(200, refused);
                }
            }
            JsonObject user = new JsonObject();
            for (String field : new String[]{"fname", "lname", "usertype", "phoneno", "region", "location", "invitedBy"}) {
                if (body.has(field) && !body.get(field).isJsonNull()) {
                    user.add(field, body.get(field));
                }
            }
            user.addProperty("email", email);
            user.addProperty("fname_lowercase", StubServer.string(body, "fname").toLowerCase(Locale.ROOT));
            user.addProperty("lname_lowercase", StubServer.string(body, "lname").toLowerCase(Locale.ROOT));
            JsonArray companies = new JsonArray();
            companies.add(StubServer.string(body, "companyid"));
            user.add("companyid", companies);
            user.addProperty("isRegistered", false);
            JsonObject reply = StubServer.message("Invitation sent");
            reply.addProperty("status", "success");
            reply.add("user", StubServer.publicCopy(server.insert("user", user)));
            return new StubServer.Response(200, reply);
        });
        server.route("POST", "conversation/onetoone", false, request -> {
            JsonArray participants = request.body.getAsJsonArray("participants");
            if (participants == null || participants.size() != 2) {
                return StubServer.error(400, "Two participants are needed");
            }
            JsonObject conversation = null;
            for (JsonObject item : server.collection("onetoone")) {
                JsonArray members = item.getAsJsonArray("members");
                if (members != null && members.size() == 2 && members.contains(participants.get(0)) && members.contains(participants.get(1))) {
                    conversation = item;
                }
            }
            if (conversation == null) {
                JsonObject created = new JsonObject();
                created.add("members", participants);
                created.addProperty("companyid", StubServer.string(request.body, "companyid"));
                created.addProperty("createdBy", StubServer.string(request.body, "createdBy"));
                String channel = "CH" + UUID.randomUUID().toString().replace("-", "");
                created.addProperty("twilioChannelId", channel);
                created.addProperty("layerConversationId", channel);
                conversation = server.insert("onetoone", created);
            }
            JsonObject reply = new JsonObject();
            reply.add("conversation", conversation.deepCopy());
            return new StubServer.Response(200, reply);
        });
    }
}
