/*
 * Part of the server stand-in (see StubServer): the chatbot. The company's bot definition (kept in
 * "lexbot": name, alias, intents with their utterances, the clarification prompt) answers the Lex
 * stand-in's PostText (bot/{name}/alias/{alias}/user/{user}/text): an intent's own message, the
 * company's open orders (kept in "chatbotorder") as a list answer, or else, as the bot's library
 * intent does, the askAI answer: the stored library document or answered question whose title
 * shares most words with the query. Every exchange is kept in "chatbotlog", which
 * conversation/chatbotlog/recent/all/{user id or email} lists, oldest first.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

final class BotRoutes {

    private BotRoutes() {
    }

    static void install(StubServer server) {
        server.route("POST", "bot/([^/]+)/alias/([^/]+)/user/([^/]+)/text", false, request -> {
            JsonObject bot = null;
            for (JsonObject item : server.collection("lexbot")) {
                if (StubServer.string(item, "botName").equals(request.match.group(1))
                        && StubServer.string(item, "botAlias").equals(request.match.group(2))
                        && inCompany(request.user, StubServer.string(item, "companyid"))) {
                    bot = item;
                }
            }
            if (bot == null) {
                return StubServer.error(404, "No such bot");
            }
            String text = StubServer.string(request.body, "inputText");
            String message = null;
            String logged = null;
            String intentName = StubServer.string(bot, "libraryIntent");
            for (JsonElement element : bot.getAsJsonArray("intents")) {
                JsonObject intent = element.getAsJsonObject();
                if (message == null && saysAny(text, intent.getAsJsonArray("utterances"))) {
                    intentName = StubServer.string(intent, "name");
                    if (intent.has("orders")) {
                        JsonArray rows = new JsonArray();
                        for (JsonObject order : server.collection("chatbotorder")) {
                            if (StubServer.string(order, "companyid").equals(StubServer.string(bot, "companyid"))
                                    && StubServer.string(order, "OrderStatus").equals(StubServer.string(intent, "orders"))) {
                                rows.add(order.toString());
                            }
                        }
                        logged = StubServer.string(intent, "message") + " (" + rows.size() + ")";
                        JsonObject list = new JsonObject();
                        list.addProperty("totalrecords", rows.size());
                        list.addProperty("messagedata", logged);
                        list.addProperty("messagetype", "list");
                        list.add("responseData", rows);
                        JsonArray answer = new JsonArray();
                        answer.add(list);
                        message = answer.toString();
                    } else {
                        message = StubServer.string(intent, "message");
                    }
                }
            }
            if (message == null) {
                message = libraryAnswer(server, StubServer.string(bot, "companyid"), text);
            }
            if (message == null) {
                message = StubServer.string(bot, "clarificationPrompt");
            }
            log(server, request.user, text, logged != null ? logged : message);
            JsonObject reply = new JsonObject();
            // Every reply here reports dialogState ElicitIntent, whichever intent matched. Lex's
            // PostText instead reports states such as ReadyForFulfillment or Fulfilled once an
            // intent is matched and complete.
            reply.addProperty("dialogState", "ElicitIntent");
            reply.addProperty("intentName", intentName);
            reply.addProperty("message", message);
            reply.add("sessionAttributes", request.body.has("sessionAttributes") ? request.body.get("sessionAttributes") : new JsonObject());
            return new StubServer.Response(200, reply);
        });
        server.route("POST", "askAI", false, request -> {
            String query = StubServer.string(request.body, "query");
            String answer = null;
            for (JsonElement company : companies(request.user)) {
                if (answer == null) {
                    answer = libraryAnswer(server, company.getAsString(), query);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", answer == null ? "notfound" : "success");
            if (answer != null) {
                reply.addProperty("answer", answer);
                log(server, request.user, query, answer).addProperty("conversationid", StubServer.string(request.body, "conversationid"));
            }
            return new StubServer.Response(200, reply);
        });
        server.route("GET", "conversation/chatbotlog/recent/all/([^/]+)", false, request -> {
            JsonArray results = new JsonArray();
            for (JsonObject entry : server.collection("chatbotlog")) {
                if (request.match.group(1).equals(StubServer.string(entry, "userid"))
                        || request.match.group(1).equalsIgnoreCase(StubServer.string(entry, "email"))) {
                    results.add(entry.deepCopy());
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "success");
            reply.add("results", results);
            reply.addProperty("total_count", results.size());
            return new StubServer.Response(200, reply);
        });
    }

    /** The company's document or answered question whose title shares most words with the query, or null. */
    private static String libraryAnswer(StubServer server, String companyid, String query) {
        Set<String> words = words(query);
        String best = null;
        int bestScore = 0;
        for (String collection : new String[]{"library", "question"}) {
            for (JsonObject item : server.collection(collection)) {
                String content = collection.equals("question") ? StubServer.string(item, "lastAnswer")
                        : item.has("text") ? StubServer.string(item, "text") : StubServer.string(item, "docurl");
                Set<String> shared = words(StubServer.string(item, "title"));
                shared.retainAll(words);
                if (StubServer.string(item, "companyid").equals(companyid) && !content.isEmpty() && shared.size() > bestScore) {
                    bestScore = shared.size();
                    best = StubServer.string(item, "title") + "</br> " + content;
                }
            }
        }
        return best;
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>(Arrays.asList(text.toLowerCase().split("[^\\p{L}0-9-]+")));
        words.removeIf(word -> word.length() < 3);
        return words;
    }

    private static boolean saysAny(String text, JsonArray utterances) {
        for (JsonElement utterance : utterances) {
            if (text.toLowerCase().contains(utterance.getAsString().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray companies(JsonObject user) {
        JsonElement companyid = user.get("companyid");
        if (companyid != null && companyid.isJsonArray()) {
            return companyid.getAsJsonArray();
        }
        JsonArray one = new JsonArray();
        one.add(StubServer.string(user, "companyid"));
        return one;
    }

    private static boolean inCompany(JsonObject user, String companyid) {
        for (JsonElement company : companies(user)) {
            if (company.getAsString().equals(companyid)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject log(StubServer server, JsonObject user, String query, String answer) {
        JsonObject entry = new JsonObject();
        entry.addProperty("userid", StubServer.string(user, "_id"));
        entry.addProperty("email", StubServer.string(user, "email"));
        entry.addProperty("query", query);
        entry.addProperty("answer", answer);
        return server.insert("chatbotlog", entry);
    }
}
