/*
 * Stand-in for the company's REST server (NetworkService.GLOBALURL and the other URL fields), which
 * cannot be had here: plain Java on com.sun.net.httpserver, listening on 127.0.0.1 on a free port,
 * with an in-memory store loaded at start from seed.json beside this file (its documents' files
 * from files/). It checks the app's support-app-id/support-app-key and AccessToken headers, stores
 * what is posted and answers from its store, filtering by the app's JSON "where" queries and paging
 * by skip/limit/sort.
 * Run standalone: java -cp <app classes + gson> server.StubServer [port] [seed.json]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class StubServer {

    public static final String APP_ID = "appid";
    public static final String APP_KEY = "appkey";
    public static final Path DEFAULT_SEED = Paths.get("stubs", "server", "seed.json");

    /** Where uploaded files are served, under the account URL (NetworkService.GLOBAL_IMAGE_URL). */
    public static final String FILES = "SupportAppImages/";

    /**
     * One request as the handlers see it: path after the leading slash, query, JSON body (or the
     * text fields of a multipart form), uploaded files by field name, caller.
     */
    public static class Request {
        public String method;
        public String path;
        public Matcher match;
        public Map<String, String> query = new LinkedHashMap<>();
        public JsonObject body = new JsonObject();
        public Map<String, Upload> files = new LinkedHashMap<>();
        public JsonObject user;
    }

    /** A file sent in a multipart form. */
    public static class Upload {
        public final String filename;
        public final byte[] bytes;

        public Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** A reply: an HTTP status and a JSON body. */
    public static class Response {
        public final int status;
        public final JsonElement body;

        public Response(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    private static class Route {
        final String method;
        final Pattern pattern;
        final boolean open;
        final Function<Request, Response> handler;

        Route(String method, String regex, boolean open, Function<Request, Response> handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.open = open;
            this.handler = handler;
        }
    }

    private final Map<String, List<JsonObject>> store = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;

    public StubServer(Path seed) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> collection : data.entrySet()) {
            List<JsonObject> items = collection(collection.getKey());
            for (JsonElement item : collection.getValue().getAsJsonArray()) {
                items.add(item.getAsJsonObject());
            }
        }
        // the seeded documents' files, in the folder beside the seed, served under their names
        try (Stream<Path> files = Files.list(seed.resolveSibling("files"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                uploads.put(file.getFileName().toString(), Files.readAllBytes(file));
            }
        }
        route("POST", "login", true, this::login);
        SignRoutes.install(this);
        ServiceRoutes.install(this);
        DashRoutes.install(this);
        BaseRoutes.install(this);
        CallRoutes.install(this);
        NoteRoutes.install(this);
        QuestionRoutes.install(this);
        LibraryRoutes.install(this);
        CreateRoutes.install(this);
        TemplateRoutes.install(this);
        AccountRoutes.install(this);
        SyncRoutes.install(this);
        PeopleRoutes.install(this);
        ProductRoutes.install(this);
        ChatRoutes.install(this);
        BotRoutes.install(this);
    }

    public static StubServer start(int port, Path seed) throws IOException {
        StubServer server = new StubServer(seed);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.setExecutor(Executors.newCachedThreadPool());
        server.http.start();
        // a document's address is loaded as it comes, as a real server's full file address
        for (JsonObject document : server.collection("library")) {
            if (document.has("docurl")) {
                document.addProperty("docurl", server.url() + FILES + string(document, "docurl"));
            }
        }
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? Paths.get(args[1]) : DEFAULT_SEED);
        System.out.println("Stand-in server at " + server.url());
    }

    /** The base address the app's account URL points at. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The items of a collection, created empty on first use. */
    public List<JsonObject> collection(String name) {
        return store.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
    }

    /** Adds a handler for a method and a path pattern (after the leading slash, without query). */
    public void route(String method, String regex, boolean open, Function<Request, Response> handler) {
        routes.add(new Route(method, regex, open, handler));
    }

    /** A new access token for the user with that email and password, or null. */
    public String signIn(String email, String password) {
        for (JsonObject user : collection("user")) {
            if (email.equalsIgnoreCase(string(user, "email")) && password.equals(string(user, "password"))) {
                return session(user);
            }
        }
        return null;
    }

    /** A new access token for the user. */
    public String session(JsonObject user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, string(user, "_id"));
        return token;
    }

    /** Signs a user in by email and password; the reply carries a new access token. */
    private Response login(Request request) {
        String token = signIn(string(request.body, "email"), string(request.body, "password"));
        if (token == null) {
            return error(401, "Invalid email or password");
        }
        return SignRoutes.signedIn(this, find("user", sessions.get(token)), token);
    }

    /** Keeps an uploaded file and gives the name it is served under. */
    public String store(Upload upload) {
        String name = UUID.randomUUID().toString().replace("-", "").substring(0, 10) + "_" + upload.filename;
        uploads.put(name, upload.bytes);
        return name;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        if (path.startsWith(FILES) && uploads.containsKey(path.substring(FILES.length()))) {
            byte[] file = uploads.get(path.substring(FILES.length()));
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        Response response;
        try {
            response = dispatch(exchange);
        } catch (RuntimeException e) {
            response = error(400, String.valueOf(e.getMessage()));
        }
        byte[] bytes = new Gson().toJson(response.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(response.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Response dispatch(HttpExchange exchange) throws IOException {
        if (!APP_ID.equals(exchange.getRequestHeaders().getFirst("support-app-id"))
                || !APP_KEY.equals(exchange.getRequestHeaders().getFirst("support-app-key"))) {
            return error(401, "Unknown app");
        }
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                request.query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/form-data")) {
            readMultipart(raw, type.substring(type.indexOf("boundary=") + 9), request);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : text.isEmpty() ? new String[0] : text.split("&")) {
                int eq = pair.indexOf('=');
                request.body.addProperty(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        } else if (text.startsWith("{")) {
            request.body = JsonParser.parseString(text).getAsJsonObject();
        }
        String userId = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("AccessToken")));
        request.user = userId == null ? null : find("user", userId);
        for (Route route : routes) {
            Matcher match = route.pattern.matcher(request.path);
            if (route.method.equals(request.method) && match.matches()) {
                if (!route.open && request.user == null) {
                    return error(401, "Invalid access token");
                }
                request.match = match;
                return route.handler.apply(request);
            }
        }
        return request.user == null ? error(401, "Invalid access token") : generic(request);
    }

    /** Splits a multipart form into its text fields (request.body) and files (request.files). */
    private static void readMultipart(byte[] raw, String boundary, Request request) {
        String latin = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : latin.split("--" + Pattern.quote(boundary.replace("\"", "")))) {
            int split = part.indexOf("\r\n\r\n");
            String head = split < 0 ? "" : part.substring(0, split);
            Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (filename.find()) {
                request.files.put(name.group(1), new Upload(filename.group(1), content.getBytes(StandardCharsets.ISO_8859_1)));
            } else {
                request.body.addProperty(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Collections by path: "classes/feed" and "feed" are the collection "feed"; a second segment
     * is an item id. GET lists (filtered, sorted, paged) or reads; POST stores; PUT updates;
     * DELETE removes.
     */
    private Response generic(Request request) {
        String[] parts = request.path.replaceFirst("^classes/", "").split("/");
        if (parts.length > 2 || parts[0].isEmpty()) {
            return error(404, "No such endpoint: " + request.path);
        }
        String name = parts[0];
        String id = parts.length == 2 ? parts[1] : null;
        JsonObject item = id == null ? null : find(name, id);
        switch (request.method + (id == null ? "" : " id")) {
            case "GET":
                return new Response(200, list(name, request.query));
            case "POST":
                return new Response(200, insert(name, request.body));
            case "GET id":
                return item == null ? error(404, "Not found") : new Response(200, view(name, item));
            case "PUT id":
                if (item == null) {
                    return error(404, "Not found");
                }
                synchronized (this) {
                    request.body.entrySet().forEach(e -> item.add(e.getKey(), e.getValue()));
                    item.addProperty("updatedAt", now());
                }
                return new Response(200, item);
            case "DELETE id":
                if (item == null || !collection(name).remove(item)) {
                    return error(404, "Not found");
                }
                return new Response(200, message("Deleted"));
            default:
                return error(405, "Method not allowed");
        }
    }

    /** {"results": the page, "total_count": all matches}, by where, the other query fields, sort, skip and limit. */
    public JsonObject list(String name, Map<String, String> query) {
        JsonObject where = query.containsKey("where") && !query.get("where").isEmpty()
                ? JsonParser.parseString(query.get("where")).getAsJsonObject() : new JsonObject();
        List<JsonObject> matches = new ArrayList<>();
        synchronized (this) {
            for (JsonObject item : collection(name)) {
                if (matches(item, where) && matchesFields(item, query)) {
                    matches.add(item);
                }
            }
        }
        if (query.containsKey("sort")) {
            Comparator<JsonObject> order = null;
            for (String key : query.get("sort").split(",")) {
                boolean descending = key.startsWith("-");
                String field = key.replaceFirst("^-", "");
                Comparator<JsonObject> by = Comparator.comparing(o -> string(o, field));
                by = descending ? by.reversed() : by;
                order = order == null ? by : order.thenComparing(by);
            }
            matches.sort(order);
        }
        int skip = Math.min(matches.size(), Integer.parseInt(query.getOrDefault("skip", "0")));
        int limit = Integer.parseInt(query.getOrDefault("limit", String.valueOf(matches.size())));
        JsonArray page = new JsonArray();
        matches.subList(skip, Math.min(matches.size(), skip + limit)).forEach(item -> page.add(view(name, item)));
        JsonObject reply = new JsonObject();
        reply.add("results", page);
        reply.addProperty("total_count", matches.size());
        return reply;
    }

    /**
     * What a reply shows of a stored item: a copy, users without their password, and questions and
     * feed items with the users of their shareto ids (sharetoObject).
     */
    JsonObject view(String name, JsonObject item) {
        JsonObject copy = name.equals("user") ? publicCopy(item) : item.deepCopy();
        if (name.equals("question") || name.equals("feed")) {
            JsonArray users = new JsonArray();
            for (JsonElement id : item.has("shareto") ? item.getAsJsonArray("shareto") : new JsonArray()) {
                JsonObject user = find("user", id.getAsString());
                if (user != null) users.add(publicCopy(user));
            }
            copy.add("sharetoObject", users);
        }
        return copy;
    }

    /** Stores a copy of the object with a new _id and its times. */
    public synchronized JsonObject insert(String name, JsonObject object) {
        JsonObject item = object.deepCopy();
        item.addProperty("_id", UUID.randomUUID().toString().replace("-", "").substring(0, 10));
        item.addProperty("createdAt", now());
        item.addProperty("updatedAt", now());
        collection(name).add(item);
        return item;
    }

    public synchronized JsonObject find(String name, String id) {
        for (JsonObject item : collection(name)) {
            if (id.equals(string(item, "_id"))) {
                return item;
            }
        }
        return null;
    }

    /** Query fields other than the paging ones filter items that carry a field of that name. */
    private static boolean matchesFields(JsonObject item, Map<String, String> query) {
        for (Map.Entry<String, String> field : query.entrySet()) {
            if (item.has(field.getKey()) && !field.getKey().matches("where|sort|skip|limit|count|lang")
                    && !matchesValue(item.get(field.getKey()), new JsonPrimitive(field.getValue()))) {
                return false;
            }
        }
        return true;
    }

    /** The app's where queries: equality (an array field contains the value), $or, $and and the comparison operators. */
    static boolean matches(JsonObject item, JsonObject where) {
        for (Map.Entry<String, JsonElement> clause : where.entrySet()) {
            String key = clause.getKey();
            JsonElement condition = clause.getValue();
            if (key.equals("$or") || key.equals("$and")) {
                boolean any = false;
                boolean all = true;
                for (JsonElement part : condition.getAsJsonArray()) {
                    boolean hit = matches(item, part.getAsJsonObject());
                    any |= hit;
                    all &= hit;
                }
                if (key.equals("$or") ? !any : !all) {
                    return false;
                }
            } else if (!matchesCondition(item.has(key) ? item.get(key) : JsonNull.INSTANCE, condition)) {
                return false;
            }
        }
        return true;
    }

    private static boolean matchesCondition(JsonElement value, JsonElement condition) {
        if (!condition.isJsonObject() || condition.getAsJsonObject().keySet().stream().noneMatch(k -> k.startsWith("$"))) {
            return matchesValue(value, condition);
        }
        for (Map.Entry<String, JsonElement> op : condition.getAsJsonObject().entrySet()) {
            JsonElement operand = op.getValue();
            int order = value.isJsonNull() ? 0 : compare(value, operand);
            boolean ok;
            switch (op.getKey()) {
                case "$ne": ok = !matchesValue(value, operand); break;
                case "$in": ok = false; for (JsonElement v : operand.getAsJsonArray()) ok |= matchesValue(value, v); break;
                case "$nin": ok = true; for (JsonElement v : operand.getAsJsonArray()) ok &= !matchesValue(value, v); break;
                case "$exists": ok = value.isJsonNull() != operand.getAsBoolean(); break;
                case "$gt": ok = !value.isJsonNull() && order > 0; break;
                case "$gte": ok = !value.isJsonNull() && order >= 0; break;
                case "$lt": ok = !value.isJsonNull() && order < 0; break;
                case "$lte": ok = !value.isJsonNull() && order <= 0; break;
                case "$options": ok = true; break;
                case "$regex": ok = !value.isJsonNull() && Pattern.compile(operand.getAsString(), Pattern.CASE_INSENSITIVE).matcher(value.getAsString()).find(); break;
                default: throw new IllegalArgumentException("Unknown operator " + op.getKey());
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static boolean matchesValue(JsonElement value, JsonElement wanted) {
        if (value.isJsonArray()) {
            for (JsonElement element : value.getAsJsonArray()) {
                if (matchesValue(element, wanted)) {
                    return true;
                }
            }
            return false;
        }
        if (value.isJsonPrimitive() && wanted.isJsonPrimitive()) {
            return value.getAsString().equals(wanted.getAsString());
        }
        return value.equals(wanted);
    }

    private static int compare(JsonElement value, JsonElement operand) {
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber() && operand.isJsonPrimitive()) {
            return Double.compare(value.getAsDouble(), operand.getAsDouble());
        }
        return value.getAsString().compareTo(operand.getAsString());
    }

    public static String string(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** The user as other users may see it: without the password. */
    public static JsonObject publicCopy(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    public static JsonObject message(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", text);
        return reply;
    }

    public static Response error(int status, String text) {
        JsonObject reply = message(text);
        reply.addProperty("status", "error");
        return new Response(status, reply);
    }

    public static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
