/*
 * Runs the bundled messaging SDK against the test server from ServerTest, with Robolectric
 * supplying SQLite. Users sign in by email and password, and the session that comes back, together
 * with a user id, builds a MetadataClient. postConversation seeds a two-member stream holding two
 * messages and a title, posted as rep0000002. One sync test checks the download into a LocalStore
 * and the upload of local changes. The retry tests drive a SyncRequest that fails a set number of
 * times. The blob test sends 200 KiB up and back, checking the bytes, the progress and a
 * missing-blob error.
 */
package com.calroto.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteDatabase;

import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.blob.ContentTransfer;
import com.calroto.sdk.internal.persistence.model.MetadataEntry;
import com.calroto.sdk.internal.sync.engine.LocalStore;
import com.calroto.sdk.internal.sync.engine.stream.SyncRequest;
import com.calroto.sdk.listeners.LayerProgressListener;
import com.calroto.sdk.messaging.MessagePart;
import com.calroto.task.config.TaskOptions;
import com.calroto.task.model.Task;
import com.calroto.transport.client.ClientHeaders;
import com.calroto.transport.client.LayerEvent;
import com.calroto.transport.client.MetadataClient;
import com.calroto.transport.client.StreamIdentity;
import com.calroto.transport.client.UserMutationRecord;
import com.calroto.transport.thrift.sync.Content;
import com.calroto.transport.thrift.sync.Event;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.milerex.fluidguy.ServerTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bundled messaging SDK against the server stand-in: a full sync, a retried task, a blob round trip. */
@RunWith(RobolectricTestRunner.class)
public class MessagingSyncTest extends ServerTest {

    /**
     * Each call signs in again, so every client gets a fresh session for the given user id.
     */
    private MetadataClient client(String email, String password, String userId) {
        return new MetadataClient(server.url(), new ClientHeaders(null, userId, null, "test"), server.signIn(email, password));
    }

    /** A conversation of riley and sam that sam started on the server, with two messages and a title. */
    private UUID postConversation(MetadataClient sam) throws Exception {
        // The stream goes straight into the server's sync_streams under a random id, with members
        // rep0000001 and rep0000002 and empty metadata and deleted keys.
        UUID id = UUID.randomUUID();
        JsonObject stream = new JsonObject();
        JsonArray participants = new JsonArray();
        participants.add("rep0000001");
        participants.add("rep0000002");
        stream.add("participants", participants);
        stream.add("metadata", new JsonObject());
        stream.add("deletedKeys", new JsonObject());
        server.insert("sync_streams", stream).addProperty("_id", id.toString());
        // The messages are posted in this order, so the first is the event with seq 0 that the
        // sync test later deletes.
        for (String text : new String[]{"Pump 4 is leaking", "Sending a tech"}) {
            Event message = new Event();
            message.setType(Event.Type.MESSAGE);
            message.setBody(text);
            sam.postEvent(id, message);
        }
        // The title is stored as stream metadata; the sync test finds it among the
        // SYNCABLE_METADATA entries.
        sam.putMetadata(id, Collections.singletonMap("title", "Plant North"), null);
        return id;
    }

    /**
     * Polls every 10 ms for up to 2000 rounds, about 20 seconds, and returns the task in whatever
     * state it reached; callers assert that state.
     */
    private static Task await(Task task) throws InterruptedException {
        for (int i = 0; i < 2000 && task.getState() != Task.STATE_FINISHED && task.getState() != Task.STATE_FAILED; i++) Thread.sleep(10);
        return task;
    }

    @Test
    public void syncBringsServerConversationsInAndSendsLocalMutations() throws Exception {
        UUID id = postConversation(client("sam@milerex.test", "pump-it-2", "rep0000002"));
        SQLiteDatabase db = SQLiteDatabase.create(null);
        LayerClient layer = new LayerClient();

        // The first sync runs as rep0000001 with ALL_MESSAGES, so both earlier messages and the
        // title come down.
        Task sync = await(layer.startSync(server.url(), "rep0000001", server.signIn("riley@milerex.test", "pump-it-1"), db,
                LayerClient.Options.HistoricSyncPolicy.ALL_MESSAGES));
        // The task's errors become the assertion message, shown only when the check fails.
        assertEquals(String.valueOf(sync.getErrors()), Task.STATE_FINISHED, sync.getState());
        LocalStore store = new LocalStore(db);
        List<LayerEvent> events = store.getEvents(id);
        assertEquals(2, events.size());
        assertEquals("Pump 4 is leaking", events.get(0).getBody());
        assertEquals("rep0000002", events.get(1).getSenderId());
        // Only the first word of the display name is compared.
        assertEquals("Sam", store.getDisplayName("rep0000002").split(" ")[0]);
        StreamIdentity stream = store.getStream(id);
        List<MetadataEntry> metadata = store.getEntries(MetadataEntry.ObjectType.STREAM, stream.getObjectId(), MetadataEntry.SyncCategory.SYNCABLE_METADATA);
        assertEquals("Plant North", metadata.get(0).getValue());

        // Three local changes are made: a delete of the first event, a new metadata key, and a
        // member-added event. The second sync must send all of them.
        store.addMutation(id, events.get(0).getDatabaseId(), UserMutationRecord.TargetType.EVENT, "delete");
        store.setMetadata(id, "priority", "high");
        Event added = new Event();
        added.setType(Event.Type.MEMBER_ADDED);
        added.setMemberId("cus0000001");
        store.addEvent(id, added);
        // The second sync runs on the same database with a null session argument.
        sync = await(layer.startSync(server.url(), "rep0000001", null, db, LayerClient.Options.HistoricSyncPolicy.ALL_MESSAGES));
        assertEquals(String.valueOf(sync.getErrors()), Task.STATE_FINISHED, sync.getState());
        List<JsonObject> mutations = server.collection("sync_mutations");
        // The delete is the only mutation the server records, and it targets seq 0.
        assertEquals(1, mutations.size());
        assertEquals(0, mutations.get(0).get("targetSeq").getAsInt());
        // Each server event carries "deleted" exactly when its seq is 0.
        for (JsonObject event : server.collection("sync_events")) {
            assertEquals(event.get("seq").getAsInt() == 0, event.has("deleted"));
        }
        // Two local events remain: seq 1, and the member-added event, which got sequence 2.
        assertEquals(2, store.getEvents(id).size());
        assertEquals(2, store.getEvents(id).get(1).getSequence());
        JsonObject onServer = server.find("sync_streams", id.toString());
        assertEquals("high", onServer.getAsJsonObject("metadata").get("priority").getAsString());
        // The member add reached the server's participant list as well.
        assertTrue(onServer.getAsJsonArray("participants").toString().contains("cus0000001"));
        db.close();
    }

    @Test
    public void syncWithNothingOnTheServerFinishesEmpty() throws Exception {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // With no streams on the server, a FROM_LAST_MESSAGE sync still finishes and stores no
        // streams.
        Task sync = await(new LayerClient().startSync(server.url(), "rep0000001", server.signIn("riley@milerex.test", "pump-it-1"), db,
                LayerClient.Options.HistoricSyncPolicy.FROM_LAST_MESSAGE));
        assertEquals(String.valueOf(sync.getErrors()), Task.STATE_FINISHED, sync.getState());
        assertTrue(new LocalStore(db).getStreamIds().isEmpty());
        db.close();
    }

    /** A request whose call fails as often as told, recording when it was attempted. */
    private static SyncRequest failing(final int failures, final List<Long> attempts) {
        // Each perform call records its time, then throws while the attempt count is at most
        // failures. With failures = 1, the first call throws and the second succeeds.
        SyncRequest request = new SyncRequest() {
            @Override
            protected void perform() throws IOException {
                attempts.add(System.nanoTime());
                if (attempts.size() <= failures) throw new IOException("server unreachable");
            }
        };
        // The request is marked ready before start is called.
        request.markReady();
        return request;
    }

    @Test
    public void failedTaskIsRetriedAfterBackOff() throws Exception {
        List<Long> attempts = Collections.synchronizedList(new ArrayList<>());
        Task request = failing(1, attempts);
        // With 60000 as the second option, the single failure is retried and the task finishes;
        // taskFailsWhenBackOffGivesUp passes 1 instead.
        request.start(new TaskOptions(Executors.newSingleThreadExecutor(), 60000));
        assertEquals(Task.STATE_FINISHED, await(request).getState());
        assertEquals(2, attempts.size());
        // The gap between the two attempts, converted from nanoseconds to milliseconds, must be at
        // least 250, so the retry waited before running.
        assertTrue((attempts.get(1) - attempts.get(0)) / 1000000 >= 250);
    }

    @Test
    public void taskFailsWhenBackOffGivesUp() throws Exception {
        List<Long> attempts = Collections.synchronizedList(new ArrayList<>());
        // With Integer.MAX_VALUE failures every attempt throws, so with the second option at 1 the
        // task ends FAILED and its first error wraps the IOException.
        Task request = failing(Integer.MAX_VALUE, attempts);
        request.start(new TaskOptions(Executors.newSingleThreadExecutor(), 1));
        assertEquals(Task.STATE_FAILED, await(request).getState());
        assertEquals("server unreachable", request.getErrors().peek().getCause().getMessage());
    }

    @Test
    public void blobRoundTripWithProgress() throws Exception {
        // 200 × 1024 = 204800 bytes; the fixed seed 7 gives the same data on every run.
        byte[] bytes = new byte[200 * 1024];
        new Random(7).nextBytes(bytes);
        File file = File.createTempFile("part", ".bin");
        Files.write(file.toPath(), bytes);
        LayerClient layer = new LayerClient();
        final AtomicLong uploaded = new AtomicLong();
        final AtomicLong downloaded = new AtomicLong();
        final AtomicInteger completed = new AtomicInteger();
        LayerProgressListener listener = new LayerProgressListener() {
            @Override
            public void onProgressStart(MessagePart part, Operation operation) {
            }

            @Override
            public void onProgressUpdate(MessagePart part, Operation operation, long bytes) {
                (operation == Operation.UPLOAD ? uploaded : downloaded).set(bytes);
            }

            @Override
            public void onProgressComplete(MessagePart part, Operation operation) {
                // Counts finished transfers; the upload and the download together are expected to
                // give 2.
                completed.incrementAndGet();
            }

            @Override
            public void onProgressError(MessagePart part, Operation operation, Throwable cause) {
            }
        };
        layer.registerProgressListener(null, listener);   // held weakly: kept until its unregister below
        ContentTransfer transfer = new ContentTransfer(layer, client("riley@milerex.test", "pump-it-1", "rep0000001"), server.url());

        Content content = transfer.upload(null, file, "application/octet-stream");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        transfer.download(null, content, out);

        assertArrayEquals(bytes, out.toByteArray());
        assertEquals(bytes.length, uploaded.get());
        assertEquals(bytes.length, downloaded.get());
        assertEquals(2, completed.get());
        // The listener is unregistered before the failing download, so that download's progress is
        // not recorded.
        layer.unregisterProgressListener(null, listener);

        // Swaps the blob id in the download URL for a random one, so the server holds no such blob
        // and the download must throw CONTENT_NOT_FOUND.
        content.downloadUrl = content.downloadUrl.replace(content.id, UUID.randomUUID().toString());
        try {
            transfer.download(null, content, new ByteArrayOutputStream());
            fail("a missing blob downloaded");
        } catch (LayerException e) {
            assertEquals(LayerException.Type.CONTENT_NOT_FOUND, e.getType());
        }
    }
}
