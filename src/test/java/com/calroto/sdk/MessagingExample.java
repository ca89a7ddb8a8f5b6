package com.calroto.sdk;

import android.database.sqlite.SQLiteDatabase;

import com.calroto.sdk.internal.blob.ContentTransfer;
import com.calroto.sdk.internal.sync.engine.LocalStore;
import com.calroto.task.model.Task;
import com.calroto.transport.client.ClientHeaders;
import com.calroto.transport.client.LayerEvent;
import com.calroto.transport.client.MetadataClient;
import com.calroto.transport.thrift.sync.Content;
import com.calroto.transport.thrift.sync.Event;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/**
 * The bundled messaging SDK's example (README: "Messaging SDK example"): against the server
 * stand-in, signed in as riley, sends a text message into riley's conversation with sam and a
 * small blob, then syncs and prints what the sync brought back. Not a test: Surefire runs it only
 * when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingExample {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(0, StubServer.DEFAULT_SEED);
        String riley = server.signIn("riley@milerex.test", "pump-it-1");

        // The conversation of riley and sam, started on the server.
        UUID conversation = UUID.randomUUID();
        JsonObject stream = new JsonObject();
        JsonArray participants = new JsonArray();
        // riley's user id, the one the transport and the sync below use; the second id is sam's.
        participants.add("rep0000001");
        participants.add("rep0000002");
        stream.add("participants", participants);
        stream.add("metadata", new JsonObject());
        stream.add("deletedKeys", new JsonObject());
        // The conversation's id: the message below is posted under this same UUID.
        server.insert("sync_streams", stream).addProperty("_id", conversation.toString());

        // riley's client: a text message and a small blob sent through its transport, then a sync
        // of riley's conversations into a local database.
        LayerClient client = new LayerClient();
        // The user id in the headers must be riley's, a participant, for the message to go into
        // the conversation.
        MetadataClient transport = new MetadataClient(server.url(), new ClientHeaders(null, "rep0000001", null, "example"), riley);
        Event text = new Event();
        text.setType(Event.Type.MESSAGE);
        text.setBody("Pump 4 is leaking at the seal");
        transport.postEvent(conversation, text);
        File file = File.createTempFile("reading", ".txt");
        Files.write(file.toPath(), "pressure 4.2 bar, flow 18 l/min".getBytes(StandardCharsets.UTF_8));
        ContentTransfer transfer = new ContentTransfer(client, transport, server.url());
        Content content = transfer.upload(null, file, "text/plain");
        ByteArrayOutputStream downloaded = new ByteArrayOutputStream();
        transfer.download(null, content, downloaded);

        // An in-memory database, gone when closed.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The sync runs on its own; await polls until it finishes or fails.
        Task sync = await(client.startSync(server.url(), "rep0000001", riley, db, LayerClient.Options.HistoricSyncPolicy.ALL_MESSAGES));
        LocalStore store = new LocalStore(db);
        // await can also give up with the task still running; that state prints as "failed" too.
        System.out.println("Sync: " + (sync.getState() == Task.STATE_FINISHED ? "finished" : "failed " + sync.getErrors()));
        for (UUID id : store.getStreamIds()) {
            System.out.println("Conversation " + id + ", participants " + store.getStream(id).getParticipantIds());
            for (LayerEvent event : store.getEvents(id)) {
                System.out.println("  message " + event.getSequence() + " from " + store.getDisplayName(event.getSenderId()) + ": " + event.getBody());
            }
        }
        System.out.println("Blob " + content.id + ": " + file.length() + " bytes sent, " + downloaded.size() + " bytes downloaded");
        server.stop();
    }

    private static Task await(Task task) throws InterruptedException {
        // Polls every 10 ms, at most 2000 times (about 20 s), and returns the task in whatever
        // state it reached, so callers check it.
        for (int i = 0; i < 2000 && task.getState() != Task.STATE_FINISHED && task.getState() != Task.STATE_FAILED; i++) Thread.sleep(10);
        return task;
    }
}
