/*
 * Part of the server stand-in (see StubServer): the dashboard's own calls. The company's
 * newest-document highlight with the counts of what is new this week, recent template
 * submissions, the recently added library documents and the company's external ids.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;

final class DashRoutes {

    private DashRoutes() {
    }

    static void install(StubServer server) {
        server.route("GET", "dashboard", false, request -> {
            String companyid = request.query.get("companyid");
            String weekAgo = Instant.now().minus(7, ChronoUnit.DAYS).toString();
            JsonObject reply = new JsonObject();
            reply.addProperty("newQuestionCount", recent(server, "question", companyid, weekAgo));
            reply.addProperty("newLibraryCount", recent(server, "library", companyid, weekAgo));
            reply.addProperty("newFeedCount", recent(server, "feed", companyid, weekAgo));
            JsonArray documents = newest(server, "library", Map.of("companyid", companyid, "limit", "1")).getAsJsonArray("results");
            if (documents.size() > 0) {
                JsonObject document = documents.get(0).getAsJsonObject();
                JsonObject highlight = new JsonObject();
                highlight.add("title", document.get("title"));
                highlight.add("docurl", document.get("docurl"));
                reply.add("highlight", highlight);
            }
            return new StubServer.Response(200, reply);
        });
        server.route("GET", "library/recent", false, request -> new StubServer.Response(200, newest(server, "library", request.query)));
        // The user's own template answers, newest first, ten a page.
        server.route("GET", "questionTemplate/recentSubmissions", false, request -> {
            Map<String, String> query = new LinkedHashMap<>(request.query);
            query.put("limit", "10");
            return new StubServer.Response(200, newest(server, "templateanswer", query));
        });
        server.route("GET", "company/([^/]+)/externalId", false, request -> {
            JsonObject company = server.find("company", request.match.group(1));
            JsonObject reply = new JsonObject();
            reply.add("results", company != null && company.has("externalIds") ? company.get("externalIds") : new JsonArray());
            return new StubServer.Response(200, reply);
        });
    }

    private static int recent(StubServer server, String collection, String companyid, String since) {
        int count = 0;
        for (JsonObject item : server.collection(collection)) {
            count += StubServer.string(item, "companyid").equals(companyid) && StubServer.string(item, "createdAt").compareTo(since) > 0 ? 1 : 0;
        }
        return count;
    }

    /** The items matching the query's fields, newest first, paged by its skip and limit. */
    private static JsonObject newest(StubServer server, String collection, Map<String, String> query) {
        Map<String, String> sorted = new LinkedHashMap<>(query);
        sorted.put("sort", "-createdAt");
        return server.list(collection, sorted);
    }
}
