/*
 * Client for the sync server's HTTP JSON API, built on OkHttp and Gson. Each public method builds
 * a path under baseUrl and an optional JSON body. Most go through sync(), which parses the reply
 * as a sync Response and returns the part the caller needs, while getIdentities parses an identity
 * Response. call() does the blocking exchange, adds the shared headers and reads the whole body as
 * UTF-8. It turns network failures and statuses of 300 or more into TransportException.
 */
package com.calroto.transport.client;

import com.calroto.transport.thrift.identity.IdentityUpdatesResponse;
import com.calroto.transport.thrift.sync.Content;
import com.calroto.transport.thrift.sync.Event;
import com.calroto.transport.thrift.sync.Response;
import com.calroto.transport.thrift.sync.StreamMetadata;
import com.calroto.transport.util.StreamUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The sync transport: the server's streams, events, metadata, mutations, identities and blobs, as
 * JSON over HTTP under the account's base URL. A failed call throws a TransportException.
 */
public class MetadataClient {
    /**
     * Media type of every request body; calls without a body send none.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final String baseUrl;
    private final ClientHeaders headers;
    private final String accessToken;
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public MetadataClient(String baseUrl, ClientHeaders headers, String accessToken) {
        this.baseUrl = baseUrl;
        this.headers = headers;
        this.accessToken = accessToken;
    }

    /** The stream's metadata: all of it when timestamp is null, else the changes since then. */
    public StreamMetadata getMetadata(UUID streamId, Long timestamp) throws IOException, TransportException {
        // For example, timestamp 1500 for stream S requests sync/streams/S/metadata?since=1500.
        return sync("GET", stream(streamId) + "/metadata" + (timestamp == null ? "" : "?since=" + timestamp), null).getStreamMetadata();
    }

    public StreamMetadata putMetadata(UUID streamId, Map<String, String> values, Long lastMessageId) throws IOException, TransportException {
        JsonObject body = new JsonObject();
        body.add("metadata", gson.toJsonTree(values));
        // lastMessageId is only sent when non-null; the values become a JSON object under
        // "metadata".
        if (lastMessageId != null) body.addProperty("lastMessageId", lastMessageId);
        return sync("PUT", stream(streamId) + "/metadata", body).getStreamMetadata();
    }

    /** The streams the user is a member of. */
    public List<StreamIdentity> getStreams() throws IOException, TransportException {
        return sync("GET", "sync/streams", null).getStreams();
    }

    public StreamIdentity getStream(UUID streamId) throws IOException, TransportException {
        return sync("GET", stream(streamId), null).getStream();
    }

    /** The stream's events with sequences from..to (inclusive). */
    public List<LayerEvent> getEvents(UUID streamId, int from, int to) throws IOException, TransportException {
        // For example, from 5 and to 9 request events 5 through 9; MessageSyncRequest passes the
        // store's next sequence as from.
        return sync("GET", stream(streamId) + "/events?from=" + from + "&to=" + to, null).getEvents();
    }

    /** Appends an event to the stream; the answer carries the sequence the server gave it. */
    public LayerEvent postEvent(UUID streamId, Event event) throws IOException, TransportException {
        // The body is Gson's JSON form of new Event(event), not of the LayerEvent itself; the
        // returned event carries the sequence the server assigned.
        return sync("POST", stream(streamId) + "/events", gson.toJsonTree(new Event(event)).getAsJsonObject()).getEvent();
    }

    /** The stream's mutations with positions from..to (inclusive). */
    public List<UserMutationRecord> getMutations(UUID streamId, int from, int to) throws IOException, TransportException {
        return sync("GET", stream(streamId) + "/mutations?from=" + from + "&to=" + to, null).getSyncUserMutations();
    }

    public UserMutationRecord postMutation(UserMutationRecord mutation) throws IOException, TransportException {
        // The path's stream comes from the mutation's remote stream id, and the body is its
        // toSync() form.
        return sync("POST", stream(mutation.getRemoteStreamId()) + "/mutations", gson.toJsonTree(mutation.toSync()).getAsJsonObject()).getSyncUserMutation();
    }

    /** Tells the server how far the user has read the conversation. */
    public StreamIdentity putReadPosition(UUID streamId) throws IOException, TransportException {
        // An empty JSON object is sent so the PUT still has a body.
        return sync("PUT", stream(streamId) + "/read", new JsonObject()).getStream();
    }

    public IdentityUpdatesResponse getIdentities(Collection<String> userIds) throws IOException, TransportException {
        // All ids go into one comma-joined, URL-encoded parameter. The reply bypasses sync()
        // because it is an identity Response, not a sync Response.
        String body = call("GET", "sync/identities?ids=" + URLEncoder.encode(String.join(",", userIds), "UTF-8"), null);
        return ResponseBundle.fromIdentityUpdatesResponse(gson.fromJson(body, com.calroto.transport.thrift.identity.Response.class)).getIdentityUpdates();
    }

    /** A new blob of the given size: where its content is uploaded to and downloaded from. */
    public Content createContent(long size) throws IOException, TransportException {
        JsonObject body = new JsonObject();
        body.addProperty("size", size);
        // Only the first element of the content set is returned; an empty set makes next() throw
        // NoSuchElementException.
        return sync("POST", "sync/blobs", body).getContentSet().iterator().next();
    }

    private static String stream(UUID streamId) {
        return "sync/streams/" + streamId;
    }

    private ResponseBundle sync(String method, String path, JsonObject body) throws IOException, TransportException {
        // Every sync reply is parsed as the same Response type and wrapped, so callers pick the
        // one field they need.
        return ResponseBundle.fromIdentityResponse(gson.fromJson(call(method, path, body), Response.class));
    }

    private String call(String method, String path, final JsonObject body) throws IOException, TransportException {
        // The body is serialized once into UTF-8 bytes; null sends the request without a body, as
        // GETs need.
        final byte[] bytes = body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
        // ClientHeaders are added first and the fixed headers after, so header() replaces any
        // header of the same name that ClientHeaders set.
        Request.Builder request = headers.addHeaders(new Request.Builder().url(baseUrl + path))
                .header("support-app-id", "appid")
                .header("support-app-key", "appkey")
                .header("AccessToken", accessToken == null ? "" : accessToken)
                .method(method, bytes == null ? null : RequestBody.create(JSON, bytes));
        com.squareup.okhttp.Response response;
        try {
            response = client.newCall(request.build()).execute();
        } catch (IOException e) {
            throw new TransportException(ResponseType.SYNC, ResponseCode.CONNECTION_ERROR, e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // The whole body is read before the status is checked, so an error reply's message can
            // be taken from it.
            StreamUtils.copy(response.body().byteStream(), out, new byte[8192]);
        } finally {
            // Closing in finally releases the connection even when copying throws.
            response.body().close();
        }
        String text = out.toString("UTF-8");
        if (response.code() >= 300) {
            // For example, 404 with body {"message":"not found"} throws with message "\"not
            // found\"", since the JSON element keeps its quotes; a body without a message field
            // gives "null".
            String message = text.startsWith("{") ? String.valueOf(JsonParser.parseString(text).getAsJsonObject().get("message")) : text;
            throw new TransportException(ResponseType.SYNC, ResponseCode.fromHttpStatus(response.code()), message);
        }
        // On success the raw text is returned, and sync() or getIdentities parse it with Gson.
        return text;
    }
}
