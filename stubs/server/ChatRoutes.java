/*
 * Part of the server stand-in (see StubServer): the chat's one-to-one conversations beyond the
 * generic collections: conversation/{id} DELETE removes one from "onetoone".
 */
package server;

import com.google.gson.JsonObject;

final class ChatRoutes {

    private ChatRoutes() {
    }

    static void install(StubServer server) {
        server.route("DELETE", "conversation/([^/]+)", false, request -> {
            JsonObject conversation = server.find("onetoone", request.match.group(1));
            if (conversation == null) {
                return StubServer.error(404, "Not found");
            }
            synchronized (server) {
                server.collection("onetoone").remove(conversation);
            }
            JsonObject reply = StubServer.message("Deleted");
            reply.addProperty("status", "success");
            return new StubServer.Response(200, reply);
        });
    }
}
