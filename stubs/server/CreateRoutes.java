/*
 * Part of the server stand-in (see StubServer): asking a question. A new question or draft comes
 * as a multipart form (its fields as JSON in "data", the picture or video as a file); suggestions
 * for a question text come from the company's resolved questions, library and instructions.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

final class CreateRoutes {

    private CreateRoutes() {
    }

    static void install(StubServer server) {
        // question: a new question; draft/question: a draft, kept in "draft"
        server.route("POST", "question", false, request -> create(server, "question", request));
        server.route("POST", "draft/question", false, request -> create(server, "draft", request));
        // question/{id} DELETE: a draft (as the draft list deletes them) or a question
        server.route("DELETE", "question/([^/]+)", false, request -> {
            String id = request.match.group(1);
            for (String name : new String[]{"draft", "question"}) {
                JsonObject item = server.find(name, id);
                if (item != null) {
                    synchronized (server) {
                        server.collection(name).remove(item);
                    }
                    JsonObject reply = StubServer.message("Deleted");
                    reply.addProperty("status", "success");
                    return new StubServer.Response(200, reply);
                }
            }
            return StubServer.error(404, "Not found");
        });
        // user/{id}/categories: the categories a user may ask in: the user's own, else the company's
        // (its "categories", else those its questions are filed under)
        server.route("GET", "user/([^/]+)/categories", false, request -> {
            JsonObject user = server.find("user", request.match.group(1));
            String companyid = request.query.getOrDefault("companyid", "");
            JsonObject company = server.find("company", companyid);
            JsonArray categories = new JsonArray();
            if (user != null && user.has("categories")) {
                categories = user.getAsJsonArray("categories").deepCopy();
            } else if (company != null && company.has("categories")) {
                categories = company.getAsJsonArray("categories").deepCopy();
            } else {
                Set<String> names = new java.util.TreeSet<>();
                synchronized (server) {
                    for (JsonObject question : server.collection("question")) {
                        if (companyid.equals(StubServer.string(question, "companyid")) && question.has("category") && question.get("category").isJsonPrimitive()) {
                            names.add(StubServer.string(question, "category"));
                        }
                    }
                }
                names.forEach(categories::add);
            }
            JsonObject reply = new JsonObject();
            reply.add("categories", categories);
            return new StubServer.Response(200, reply);
        });
        // suggestions/byQuestion: what of the company shares a word (4 letters or more) with the text
        server.route("POST", "suggestions/byQuestion", false, request -> {
            String companyid = StubServer.string(request.body, "companyid");
            Set<String> words = words(StubServer.string(request.body, "question"));
            JsonObject reply = server.insert("suggestion", request.body);
            reply.add("question", matching(server, "question", companyid, words, true));
            reply.add("library", matching(server, "library", companyid, words, false));
            reply.add("questionTemplateCategory", matching(server, "questionTemplateCategory", companyid, words, false));
            reply.addProperty("status", "success");
            return new StubServer.Response(200, reply);
        });
    }

    private static StubServer.Response create(StubServer server, String collection, StubServer.Request request) {
        String data = StubServer.string(request.body, "data");
        JsonObject question = !data.isEmpty() ? JsonParser.parseString(data).getAsJsonObject() : request.body;
        if (StubServer.string(question, "title").trim().isEmpty()) {
            return StubServer.error(400, "A question needs a title");
        }
        for (String file : new String[]{"image", "video"}) {
            if (request.files.containsKey(file)) {
                question.addProperty(file, server.store(request.files.get(file)));
            }
        }
        question.addProperty("userid", StubServer.string(request.user, "_id"));
        question.add("user", StubServer.publicCopy(request.user));
        // The reps it is shared with, as the question's details show them (and as question/updatesalesrep keeps them).
        JsonArray users = new JsonArray();
        for (JsonElement id : question.has("shareto") ? question.getAsJsonArray("shareto") : new JsonArray()) {
            JsonObject user = server.find("user", id.getAsString());
            if (user != null) users.add(StubServer.publicCopy(user));
        }
        question.add("sharetoObject", users);
        question.addProperty("lastAnsweredAt", StubServer.now());
        JsonObject reply = server.insert(collection, question);
        reply.addProperty("status", "success");
        return new StubServer.Response(200, reply);
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>();
        for (String word : String.valueOf(text).toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}-]+")) {
            if (word.length() >= 4) {
                words.add(word);
            }
        }
        return words;
    }

    private static JsonArray matching(StubServer server, String collection, String companyid, Set<String> words, boolean resolvedOnly) {
        JsonArray found = new JsonArray();
        synchronized (server) {
            for (JsonObject item : server.collection(collection)) {
                if (String.valueOf(companyid).equals(StubServer.string(item, "companyid"))
                        && (!resolvedOnly || (item.has("isResolved") && item.get("isResolved").getAsBoolean()))) {
                    Set<String> shared = words(StubServer.string(item, "title"));
                    shared.retainAll(words);
                    if (!shared.isEmpty()) {
                        found.add(item.deepCopy());
                    }
                }
            }
        }
        return found;
    }
}
