/*
 * Part of the server stand-in (see StubServer): the endpoints behind NetworkService's actions that
 * are more than a plain collection read: counts, a question by id, the library with the caller's
 * favourites, library categories and the caller's one-to-one conversations.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class ServiceRoutes {

    private ServiceRoutes() {
    }

    static void install(StubServer server) {
        server.route("GET", "dashboard/count/(salesrep|customer)", false, request -> {
            JsonObject where = new JsonObject();
            where.addProperty("companyid", request.query.get("companyid"));
            int open = 0, critical = 0, high = 0, resolved = 0;
            for (JsonObject question : server.collection("question")) {
                if (StubServer.matches(question, where) && involves(question, request.query.get("userid"))) {
                    boolean isResolved = question.has("isResolved") && question.get("isResolved").getAsBoolean();
                    resolved += isResolved ? 1 : 0;
                    open += isResolved ? 0 : 1;
                    critical += !isResolved && "P1".equals(StubServer.string(question, "priority")) ? 1 : 0;
                    high += !isResolved && "P2".equals(StubServer.string(question, "priority")) ? 1 : 0;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("openCount", String.valueOf(open));
            reply.addProperty("criticalPriorityCount", String.valueOf(critical));
            reply.addProperty("highPriorityCount", String.valueOf(high));
            reply.addProperty("resolveCount", String.valueOf(resolved));
            return new StubServer.Response(200, reply);
        });
        server.route("GET", "question/([^/]+)", false, request -> {
            JsonObject question = server.find("question", request.match.group(1));
            if (question == null) {
                return StubServer.error(404, "Not found");
            }
            JsonArray results = new JsonArray();
            results.add(server.view("question", question));
            results.get(0).getAsJsonObject().add("questionTemplateAnswerMaster", TemplateRoutes.attached(server, question));
            JsonObject reply = new JsonObject();
            reply.add("results", results);
            return new StubServer.Response(200, reply);
        });
        server.route("GET", "library", false, request -> {
            JsonObject reply = server.list("library", request.query);
            String userId = StubServer.string(request.user, "_id");
            for (var item : reply.getAsJsonArray("results")) {
                JsonObject document = item.getAsJsonObject();
                for (JsonObject favorite : server.collection("favorites")) {
                    if (userId.equals(StubServer.string(favorite, "userid"))
                            && StubServer.string(document, "_id").equals(StubServer.string(favorite, "libraryid"))) {
                        document.addProperty("isFavorite", true);
                        document.addProperty("favoriteid", StubServer.string(favorite, "_id"));
                    }
                }
            }
            return new StubServer.Response(200, reply);
        });
        server.route("GET", "classes/favorites", false, request -> {
            JsonObject reply = server.list("favorites", request.query);
            for (var item : reply.getAsJsonArray("results")) {
                item.getAsJsonObject().addProperty("isFavorite", true);
                item.getAsJsonObject().addProperty("favoriteid", StubServer.string(item.getAsJsonObject(), "_id"));
            }
            return new StubServer.Response(200, reply);
        });
        server.route("GET", "library/count", false, request -> {
            Map<String, Integer> byCategory = new LinkedHashMap<>();
            for (JsonObject document : server.collection("library")) {
                if (StubServer.string(document, "companyid").equals(request.query.get("companyid"))) {
                    byCategory.merge(StubServer.string(document, "category"), 1, Integer::sum);
                }
            }
            long favorites = server.collection("favorites").stream()
                    .filter(f -> StubServer.string(f, "userid").equals(request.query.get("userid"))).count();
            JsonObject reply = new JsonObject();
            reply.addProperty("favCount", favorites);
            reply.addProperty("docCount", byCategory.getOrDefault("doc", 0));
            reply.addProperty("videoCount", byCategory.getOrDefault("video", 0));
            reply.addProperty("faqCount", byCategory.getOrDefault("gbigfnrohq", 0));
            reply.addProperty("webinarsCount", byCategory.getOrDefault("gbigfnrohd", 0));
            reply.addProperty("productCount", byCategory.getOrDefault("gbigfnrohr", 0));
            return new StubServer.Response(200, reply);
        });
        server.route("GET", "library/category", false, request -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            Map<String, String> all = new LinkedHashMap<>(request.query);
            all.remove("skip");
            all.remove("limit");
            for (var item : server.list("library", all).getAsJsonArray("results")) {
                counts.merge(StubServer.string(item.getAsJsonObject(), "docCategory"), 1, Integer::sum);
            }
            JsonArray categories = new JsonArray();
            counts.forEach((name, count) -> {
                JsonObject category = new JsonObject();
                category.addProperty("category", name);
                category.addProperty("count", count);
                categories.add(category);
            });
            JsonObject reply = new JsonObject();
            reply.add("categories", categories);
            return new StubServer.Response(200, reply);
        });
        server.route("GET", "conversation/onetoone", false, request -> {
            String me = request.query.get("userid");
            Map<String, String> query = new LinkedHashMap<>(request.query);
            query.put("members", me);
            JsonObject reply = server.list("onetoone", query);
            for (var item : reply.getAsJsonArray("results")) {
                for (var member : item.getAsJsonObject().getAsJsonArray("members")) {
                    JsonObject other = server.find("user", member.getAsString());
                    if (!member.getAsString().equals(me) && other != null) {
                        item.getAsJsonObject().add("chatUser", StubServer.publicCopy(other));
                    }
                }
            }
            return new StubServer.Response(200, reply);
        });
        server.route("GET", "conversation/unread", false, request -> {
            long unread = 0;
            for (JsonObject question : server.collection("question")) {
                if (question.has("unread_status")) {
                    for (var status : question.getAsJsonArray("unread_status")) {
                        if (StubServer.string(status.getAsJsonObject(), "userid").equals(request.query.get("userid"))) {
                            unread += status.getAsJsonObject().get("unread_count").getAsLong();
                        }
                    }
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("unread_count", unread);
            return new StubServer.Response(200, reply);
        });
    }

    private static boolean involves(JsonObject question, String userId) {
        JsonObject where = new JsonObject();
        where.addProperty("shareto", userId);
        JsonObject own = new JsonObject();
        own.addProperty("userid", userId);
        return StubServer.matches(question, where) || StubServer.matches(question, own);
    }
}
