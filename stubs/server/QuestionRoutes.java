/*
 * Part of the server stand-in (see StubServer): the question endpoints that are more than a plain
 * collection call: a question's rating from its list row, the detail's edits and its share list.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

final class QuestionRoutes {

    private QuestionRoutes() {
    }

    static void install(StubServer server) {
        // question/edit/{id}: the fields the question detail changes (resolved, priority, assignee,
        // external id, additional info); an assignee id also gives its assignedtoObject
        server.route("POST", "question/edit/([^/]+)", false, request -> {
            JsonObject question = server.find("question", request.match.group(1));
            if (question == null) {
                return StubServer.error(404, "Not found");
            }
            synchronized (server) {
                request.body.entrySet().forEach(e -> question.add(e.getKey(), e.getValue()));
                if (request.body.has("assignedto")) {
                    JsonObject rep = server.find("user", StubServer.string(request.body, "assignedto"));
                    question.add("assignedtoObject", rep == null ? JsonNull.INSTANCE : StubServer.publicCopy(rep));
                }
                question.addProperty("updatedAt", StubServer.now());
            }
            return updated(question);
        });
        // question/updatesalesrep/{id}: the people the question is shared with, and their users
        server.route("POST", "question/updatesalesrep/([^/]+)", false, request -> {
            JsonObject question = server.find("question", request.match.group(1));
            if (question == null) {
                return StubServer.error(404, "Not found");
            }
            if (!request.body.has("shareto")) {
                return StubServer.error(400, "No shareto");
            }
            JsonArray shareto = request.body.getAsJsonArray("shareto");
            JsonArray users = new JsonArray();
            for (JsonElement id : shareto) {
                JsonObject user = server.find("user", id.getAsString());
                if (user != null) {
                    users.add(StubServer.publicCopy(user));
                }
            }
            synchronized (server) {
                question.add("shareto", shareto);
                question.add("sharetoObject", users);
                question.addProperty("updatedAt", StubServer.now());
            }
            return updated(question);
        });
        server.route("POST", "question/feedback/([^/]+)", false, request -> {
            JsonObject question = server.find("question", request.match.group(1));
            if (question == null) {
                return StubServer.error(404, "Not found");
            }
            JsonObject rating = new JsonObject();
            rating.addProperty("text", StubServer.string(request.body, "feedback"));
            rating.addProperty("userid", StubServer.string(request.body, "userid"));
            synchronized (server) {
                question.add("rating", rating);
                question.addProperty("updatedAt", StubServer.now());
            }
            JsonObject reply = StubServer.message("Feedback saved");
            reply.addProperty("status", "success");
            return new StubServer.Response(200, reply);
        });
    }

    private static StubServer.Response updated(JsonObject question) {
        JsonObject reply = StubServer.message("Question updated");
        reply.addProperty("status", "success");
        reply.add("result", question.deepCopy());
        return new StubServer.Response(200, reply);
    }
}
