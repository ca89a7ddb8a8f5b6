/*
 * Part of the server stand-in (see StubServer): the products a scan looks up and the instrument
 * data subscriptions. product/byName/{code} lists the company's products whose name is the scanned
 * code, each with its question template categories (title and categories) from
 * questionTemplateCategory; an unknown code gives an empty list. instruments/subscribe keeps the
 * caller's subscription in "instruments", instruments/unsubscribe removes it; both answer
 * {"status": "success"}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ProductRoutes {

    private ProductRoutes() {
    }

    static void install(StubServer server) {
        server.route("GET", "product/byName/([^/]+)", false, request -> {
            JsonArray results = new JsonArray();
            synchronized (server) {
                for (JsonObject product : server.collection("product")) {
                    if (request.match.group(1).equalsIgnoreCase(StubServer.string(product, "productname"))
                            && StubServer.string(product, "companyid").equals(request.query.getOrDefault("companyid", ""))) {
                        results.add(withTemplates(server, product));
                    }
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("results", results);
            reply.addProperty("total_count", results.size());
            return new StubServer.Response(200, reply);
        });
        server.route("POST", "instruments/subscribe", false, request -> {
            String userid = StubServer.string(request.body, "userid");
            synchronized (server) {
                server.collection("instruments").removeIf(s -> userid.equals(StubServer.string(s, "userid")));
                JsonObject subscription = new JsonObject();
                subscription.addProperty("userid", userid);
                server.insert("instruments", subscription);
            }
            return success();
        });
        server.route("POST", "instruments/unsubscribe", false, request -> {
            String userid = StubServer.string(request.body, "userid");
            synchronized (server) {
                server.collection("instruments").removeIf(s -> userid.equals(StubServer.string(s, "userid")));
            }
            return success();
        });
    }

    /** The product with its "templates" ids expanded into questionTemplateCategory entries. */
    private static JsonObject withTemplates(StubServer server, JsonObject product) {
        JsonObject copy = product.deepCopy();
        JsonArray categories = new JsonArray();
        if (product.has("templates")) {
            for (JsonElement id : product.getAsJsonArray("templates")) {
                JsonObject template = server.find("questionTemplateCategory", id.getAsString());
                if (template != null) {
                    categories.add(template.deepCopy());
                }
            }
        }
        copy.add("questionTemplateCategory", categories);
        return copy;
    }

    private static StubServer.Response success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        return new StubServer.Response(200, reply);
    }
}
