/*
 * Part of the server stand-in (see StubServer): the notes on a question. The list carries each
 * note's author as a nested user and hides private notes from customers; adding and editing
 * answer with a "success" key, as NotesFragment checks. Deleting is the generic DELETE notes/{id}.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

final class NoteRoutes {

    private NoteRoutes() {
    }

    static void install(StubServer server) {
        server.route("GET", "notes", false, request -> {
            Map<String, String> query = new LinkedHashMap<>(request.query);
            if ("customer".equals(StubServer.string(request.user, "usertype"))) {
                JsonObject where = query.containsKey("where") ? JsonParser.parseString(query.get("where")).getAsJsonObject() : new JsonObject();
                JsonObject shared = new JsonObject();
                shared.addProperty("$ne", true);
                where.add("isPrivate", shared);
                query.put("where", where.toString());
            }
            JsonObject reply = server.list("notes", query);
            for (JsonElement note : reply.getAsJsonArray("results")) {
                JsonObject author = server.find("user", StubServer.string(note.getAsJsonObject(), "userid"));
                if (author != null) {
                    note.getAsJsonObject().add("user", StubServer.publicCopy(author));
                }
            }
            return new StubServer.Response(200, reply);
        });
        server.route("POST", "notes", false, request -> saved(server.insert("notes", request.body)));
        server.route("POST", "notes/edit/([^/]+)", false, request -> {
            JsonObject note = server.find("notes", request.match.group(1));
            if (note == null) {
                return StubServer.error(404, "Not found");
            }
            synchronized (server) {
                request.body.entrySet().forEach(e -> note.add(e.getKey(), e.getValue()));
                note.addProperty("updatedAt", StubServer.now());
            }
            return saved(note);
        });
    }

    private static StubServer.Response saved(JsonObject note) {
        JsonObject reply = StubServer.message("Note saved");
        reply.addProperty("success", true);
        reply.add("result", note.deepCopy());
        return new StubServer.Response(200, reply);
    }
}
