/*
 * Part of the server stand-in (see StubServer): the messaging SDK's sync service (MetadataClient)
 * and its blob store (BlobHttpClient). Streams (conversations) with their members, events
 * (messages and membership changes, numbered from 0 in each stream), mutations (e.g. a deleted
 * message) and metadata are kept in the store's sync_streams, sync_events and sync_mutations
 * collections; a stream's position counts its events. Blobs live on their own small host (as a
 * storage service would), started on the first blob, with resumable uploads (308 and Range) and
 * ranged downloads.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

final class SyncRoutes {
    private static final String STREAM = "sync/streams/([^/]+)";

    private final StubServer server;
    private final Map<String, ByteArrayOutputStream> blobs = new ConcurrentHashMap<>();
    private final Map<String, Long> blobSizes = new ConcurrentHashMap<>();
    private HttpServer blobHost;

    private SyncRoutes(StubServer server) {
        this.server = server;
    }

    static void install(StubServer server) {
        SyncRoutes sync = new SyncRoutes(server);
        server.route("GET", "sync/streams", false, request -> {
            JsonArray streams = new JsonArray();
            synchronized (server) {
                for (JsonObject stream : server.collection("sync_streams")) {
                    if (sync.member(stream, request)) streams.add(sync.stream(stream));
                }
            }
            return reply("streams", streams);
        });
        server.route("POST", "sync/streams", false, request -> {
            JsonObject stream = new JsonObject();
            stream.add("participants", request.body.has("participants") ? request.body.get("participants") : new JsonArray());
            stream.add("metadata", new JsonObject());
            stream.add("deletedKeys", new JsonObject());
            synchronized (server) {
                JsonObject item = server.insert("sync_streams", stream);
                item.addProperty("_id", request.body.has("id") ? request.body.get("id").getAsString() : UUID.randomUUID().toString());
                return reply("stream", sync.stream(item));
            }
        });
        server.route("GET", STREAM, false, request -> sync.withStream(request, stream -> reply("stream", sync.stream(stream))));
        server.route("PUT", STREAM + "/read", false, request -> sync.withStream(request, stream -> {
            synchronized (server) {
                if (!stream.has("readPositions")) stream.add("readPositions", new JsonObject());
                stream.getAsJsonObject("readPositions").addProperty(StubServer.string(request.user, "_id"), sync.count("sync_events", stream));
            }
            return reply("stream", sync.stream(stream));
        }));
        server.route("GET", STREAM + "/events", false, request -> sync.withStream(request, stream ->
                reply("events", sync.range("sync_events", stream, request))));
        server.route("POST", STREAM + "/events", false, request -> sync.withStream(request, stream -> {
            synchronized (server) {
                JsonObject event = request.body.deepCopy();
                event.addProperty("streamId", StubServer.string(stream, "_id"));
                event.addProperty("seq", sync.count("sync_events", stream));
                event.addProperty("timestamp", System.currentTimeMillis());
                event.addProperty("senderId", StubServer.string(request.user, "_id"));
                if ("MEMBER_ADDED".equals(StubServer.string(event, "type"))) {
                    stream.getAsJsonArray("participants").add(StubServer.string(event, "memberId"));
                } else if ("MEMBER_REMOVED".equals(StubServer.string(event, "type"))) {
                    stream.getAsJsonArray("participants").remove(event.get("memberId"));
                }
                return reply("event", strip(server.insert("sync_events", event)));
            }
        }));
        server.route("GET", STREAM + "/mutations", false, request -> sync.withStream(request, stream ->
                reply("syncUserMutations", sync.range("sync_mutations", stream, request))));
        server.route("POST", STREAM + "/mutations", false, request -> sync.withStream(request, stream -> {
            synchronized (server) {
                JsonObject mutation = request.body.deepCopy();
                mutation.addProperty("streamId", StubServer.string(stream, "_id"));
                mutation.addProperty("seq", sync.count("sync_mutations", stream));
                if ("EVENT".equals(StubServer.string(mutation, "targetType")) && "delete".equals(StubServer.string(mutation, "type"))) {
                    for (JsonObject event : server.collection("sync_events")) {
                        if (sync.inStream(event, stream) && StubServer.string(event, "seq").equals(StubServer.string(mutation, "targetSeq"))) {
                            event.addProperty("deleted", true);
                        }
                    }
                }
                return reply("syncUserMutation", strip(server.insert("sync_mutations", mutation)));
            }
        }));
        server.route("GET", STREAM + "/metadata", false, request -> sync.withStream(request, stream -> {
            long since = Long.parseLong(request.query.getOrDefault("since", "-1"));
            JsonObject metadata = new JsonObject();
            synchronized (server) {
                JsonObject values = new JsonObject();
                JsonObject times = stream.has("metadataTimes") ? stream.getAsJsonObject("metadataTimes") : new JsonObject();
                for (Map.Entry<String, JsonElement> e : stream.getAsJsonObject("metadata").entrySet()) {
                    if (since < 0 || times.get(e.getKey()).getAsLong() > since) values.add(e.getKey(), e.getValue());
                }
                metadata.add("metadata", values);
                if (since >= 0) {
                    JsonArray deleted = new JsonArray();
                    for (Map.Entry<String, JsonElement> e : stream.getAsJsonObject("deletedKeys").entrySet()) {
                        if (e.getValue().getAsLong() > since) deleted.add(e.getKey());
                    }
                    metadata.add("deletedKeys", deleted);
                }
                metadata.addProperty("timestamp", stream.has("metadataTimestamp") ? stream.get("metadataTimestamp").getAsLong() : 0L);
            }
            return reply("streamMetadata", metadata);
        }));
        server.route("PUT", STREAM + "/metadata", false, request -> sync.withStream(request, stream -> {
            long now = System.currentTimeMillis();
            synchronized (server) {
                if (!stream.has("metadataTimes")) stream.add("metadataTimes", new JsonObject());
                for (Map.Entry<String, JsonElement> e : request.body.getAsJsonObject("metadata").entrySet()) {
                    stream.getAsJsonObject("metadata").add(e.getKey(), e.getValue());
                    stream.getAsJsonObject("metadataTimes").addProperty(e.getKey(), now);
                    stream.getAsJsonObject("deletedKeys").remove(e.getKey());
                }
                stream.addProperty("metadataTimestamp", now);
                JsonObject metadata = new JsonObject();
                metadata.add("metadata", stream.getAsJsonObject("metadata").deepCopy());
                metadata.addProperty("timestamp", now);
                return reply("streamMetadata", metadata);
            }
        }));
        server.route("GET", "sync/identities", false, request -> {
            JsonArray identities = new JsonArray();
            for (String id : request.query.getOrDefault("ids", "").split(",")) {
                JsonObject user = id.isEmpty() ? null : server.find("user", id);
                if (user == null) continue;
                JsonObject identity = new JsonObject();
                identity.addProperty("userId", id);
                identity.addProperty("firstName", StubServer.string(user, "fname"));
                identity.addProperty("lastName", StubServer.string(user, "lname"));
                identity.addProperty("displayName", (StubServer.string(user, "fname") + " " + StubServer.string(user, "lname")).trim());
                identity.addProperty("emailAddress", StubServer.string(user, "email"));
                identities.add(identity);
            }
            JsonObject updates = new JsonObject();
            updates.add("identities", identities);
            return reply("identityUpdates", updates);
        });
        server.route("POST", "sync/blobs", false, request -> {
            String id = UUID.randomUUID().toString();
            String url;
            try {
                url = sync.blobHost() + id;
            } catch (IOException e) {
                return StubServer.error(503, "Blob store unavailable");
            }
            sync.blobs.put(id, new ByteArrayOutputStream());
            sync.blobSizes.put(id, request.body.get("size").getAsLong());
            JsonObject content = new JsonObject();
            content.addProperty("id", id);
            content.addProperty("uploadUrl", url);
            content.addProperty("downloadUrl", url);
            content.addProperty("size", request.body.get("size").getAsLong());
            JsonArray set = new JsonArray();
            set.add(content);
            return reply("contentSet", set);
        });
    }

    private static StubServer.Response reply(String field, JsonElement value) {
        JsonObject body = new JsonObject();
        body.add(field, value);
        return new StubServer.Response(200, body);
    }

    /** The wire form of a stored event or mutation: without the store's own fields. */
    private static JsonObject strip(JsonObject item) {
        JsonObject copy = item.deepCopy();
        copy.remove("_id");
        copy.remove("createdAt");
        copy.remove("updatedAt");
        copy.remove("streamId");
        copy.remove("deleted");
        return copy;
    }

    private boolean member(JsonObject stream, StubServer.Request request) {
        String me = StubServer.string(request.user, "_id");
        for (JsonElement id : stream.getAsJsonArray("participants")) {
            if (id.getAsString().equals(me)) return true;
        }
        return false;
    }

    private StubServer.Response withStream(StubServer.Request request, java.util.function.Function<JsonObject, StubServer.Response> handler) {
        JsonObject stream = server.find("sync_streams", request.match.group(1));
        if (stream == null || !member(stream, request)) return StubServer.error(404, "No such stream");
        return handler.apply(stream);
    }

    private boolean inStream(JsonObject item, JsonObject stream) {
        return StubServer.string(item, "streamId").equals(StubServer.string(stream, "_id"));
    }

    private int count(String collection, JsonObject stream) {
        int count = 0;
        for (JsonObject item : server.collection(collection)) {
            if (inStream(item, stream)) count++;
        }
        return count;
    }

    private JsonObject stream(JsonObject stream) {
        JsonObject reply = new JsonObject();
        reply.addProperty("id", StubServer.string(stream, "_id"));
        reply.add("participants", stream.get("participants").deepCopy());
        reply.addProperty("position", count("sync_events", stream));
        reply.addProperty("mutationPosition", count("sync_mutations", stream));
        return reply;
    }

    /** The stream's items with seq in from..to (inclusive). */
    private JsonArray range(String collection, JsonObject stream, StubServer.Request request) {
        int from = Integer.parseInt(request.query.getOrDefault("from", "0"));
        int to = Integer.parseInt(request.query.getOrDefault("to", String.valueOf(Integer.MAX_VALUE)));
        JsonArray items = new JsonArray();
        synchronized (server) {
            for (JsonObject item : server.collection(collection)) {
                int seq = item.get("seq").getAsInt();
                if (inStream(item, stream) && seq >= from && seq <= to) items.add(strip(item));
            }
        }
        return items;
    }

    /** The blob host's base URL, starting it on first use. */
    private synchronized String blobHost() throws IOException {
        if (blobHost == null) {
            blobHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            blobHost.createContext("/blobs/", this::blob);
            blobHost.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "blob-host");
                thread.setDaemon(true);
                return thread;
            }));
            blobHost.start();
        }
        return "http://127.0.0.1:" + blobHost.getAddress().getPort() + "/blobs/";
    }

    /** PUT: an upload (Content-Range "bytes a-b/n" resumes at a) or, with "bytes *\/n", a status query; GET: a download (Range honoured). */
    private void blob(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/blobs/".length());
        ByteArrayOutputStream blob = blobs.get(id);
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (blob == null) {
            send(exchange, 404, new byte[0]);
            return;
        }
        synchronized (blob) {
            long size = blobSizes.get(id);
            if (exchange.getRequestMethod().equals("PUT")) {
                String range = exchange.getRequestHeaders().getFirst("Content-Range");
                if (range != null && !range.startsWith("bytes */")) {
                    int start = Integer.parseInt(range.substring(6, range.indexOf('-')));
                    if (start != blob.size()) {
                        send(exchange, 416, new byte[0]);
                        return;
                    }
                } else if (range == null) {
                    blob.reset();
                }
                blob.write(body);
                if (blob.size() >= size) {
                    send(exchange, 200, new byte[0]);
                } else {
                    if (blob.size() > 0) exchange.getResponseHeaders().set("Range", "bytes=0-" + (blob.size() - 1));
                    send(exchange, 308, new byte[0]);
                }
            } else {
                byte[] bytes = blob.toByteArray();
                String range = exchange.getRequestHeaders().getFirst("Range");
                if (range == null) {
                    send(exchange, 200, bytes);
                } else {
                    String[] bounds = range.substring(6).split("-");
                    int start = Integer.parseInt(bounds[0]);
                    int end = bounds.length > 1 ? Integer.parseInt(bounds[1]) : bytes.length - 1;
                    // A ranged download answers 206 with only the requested slice of bytes and
                    // sets no Content-Range header, unlike an HTTP server following the Range
                    // rules of RFC 9110, which names the returned span and the blob's total size
                    // in Content-Range on a single-range 206.
                    send(exchange, 206, Arrays.copyOfRange(bytes, start, Math.min(end, bytes.length - 1) + 1));
                }
            }
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
