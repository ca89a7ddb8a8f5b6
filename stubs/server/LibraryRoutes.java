/*
 * Part of the server stand-in (see StubServer): the library's languages, views of its documents
 * (kept in "libraryviews") and the feed. Feed items carry their author as a nested user; one item
 * by id comes as a one-item page; a new item comes as JSON or as a multipart form (the item's
 * JSON in "data", a picture in "image"). Favourites and the rest of the library are
 * ServiceRoutes' and the generic collections'.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Set;
import java.util.TreeSet;

final class LibraryRoutes {

    private LibraryRoutes() {
    }

    static void install(StubServer server) {
        server.route("GET", "library/languages", false, request -> {
            Set<String> languages = new TreeSet<>();
            for (JsonObject document : server.collection("library")) {
                if (StubServer.string(document, "companyid").equals(request.query.get("companyid"))
                        && !StubServer.string(document, "language").isEmpty()) {
                    languages.add(StubServer.string(document, "language"));
                }
            }
            JsonArray list = new JsonArray();
            languages.forEach(list::add);
            JsonObject reply = new JsonObject();
            reply.add("language", list);
            return new StubServer.Response(200, reply);
        });
        server.route("POST", "library/view/([^/]+)", false, request -> {
            JsonObject view = request.body.deepCopy();
            view.addProperty("libraryid", request.match.group(1));
            return new StubServer.Response(200, server.insert("libraryviews", view));
        });
        server.route("GET", "classes/feed", false, request -> {
            JsonObject reply = server.list("feed", request.query);
            reply.getAsJsonArray("results").forEach(item -> withAuthor(server, item));
            return new StubServer.Response(200, reply);
        });
        server.route("GET", "classes/feed/([^/]+)", false, request -> {
            JsonObject item = server.find("feed", request.match.group(1));
            if (item == null) {
                return StubServer.error(404, "Not found");
            }
            JsonArray results = new JsonArray();
            results.add(withAuthor(server, server.view("feed", item)));
            JsonObject reply = new JsonObject();
            reply.add("results", results);
            reply.addProperty("total_count", 1);
            return new StubServer.Response(200, reply);
        });
        server.route("POST", "classes/feed", false, request -> {
            JsonObject item = request.body.has("data")
                    ? JsonParser.parseString(request.body.get("data").getAsString()).getAsJsonObject() : request.body;
            StubServer.Upload image = request.files.get("image");
            if (image != null) {
                item.addProperty("image", server.store(image));
            }
            return new StubServer.Response(200, server.insert("feed", item));
        });
    }

    private static JsonElement withAuthor(StubServer server, JsonElement item) {
        JsonObject author = server.find("user", StubServer.string(item.getAsJsonObject(), "userid"));
        if (author != null) {
            item.getAsJsonObject().add("user", StubServer.publicCopy(author));
        }
        return item;
    }
}
