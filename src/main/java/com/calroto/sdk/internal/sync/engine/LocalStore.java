/*
 * A SQLite store behind SyncEngine.MetadataStore. Each stream row holds the server position, the
 * next expected sequence and flags that decide which sync queries select it. Events are unique per
 * stream by sequence; a locally added event has a null sequence until markEventSent fills it in.
 * User mutations move from LOCAL to OUTGOING to SENT, while stream_mutations and synced_positions
 * record which server mutation positions have been applied. Outgoing metadata is a queue of rows
 * deleted once sent. Only putStream, putEvents and applyMutations are synchronized.
 */
package com.calroto.sdk.internal.sync.engine;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calroto.sdk.internal.data.metadata.MetadataEntry;
import com.calroto.sdk.internal.db.record.StreamMutation;
import com.calroto.transport.client.LayerEvent;
import com.calroto.transport.client.StreamIdentity;
import com.calroto.transport.client.UserMutationRecord;
import com.calroto.transport.thrift.identity.Identity;
import com.calroto.transport.thrift.identity.IdentityUpdatesResponse;
import com.calroto.transport.thrift.sync.Event;
import com.calroto.transport.thrift.sync.StreamMetadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The sync engine's local store on SQLite: streams, their events, mutations and metadata, and the
 * members' identities.
 */
public class LocalStore implements SyncEngine.MetadataStore {
    /**
     * Values of the mutations state column, in the order a mutation passes through them.
     */
    private static final int LOCAL = 0, OUTGOING = 1, SENT = 2;
    private final SQLiteDatabase db;

    public LocalStore(SQLiteDatabase db) {
        this.db = db;
        // Each table uses IF NOT EXISTS, so opening an existing database keeps its data, and a
        // changed definition is not applied to a table that already exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS streams (_id INTEGER PRIMARY KEY, stream_id TEXT UNIQUE, remote INTEGER, participants TEXT,"
                + " position INTEGER, mutation_position INTEGER, next_seq INTEGER, to_sync INTEGER, metadata_ts INTEGER)");
        // SQLite treats NULLs as distinct under UNIQUE, so many unsent events with a null seq can
        // share a stream. A received event whose seq is already stored is ignored by putEvents.
        db.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY, stream INTEGER, seq INTEGER, type TEXT, client_id BLOB,"
                + " sender TEXT, member TEXT, body TEXT, ts INTEGER, deleted INTEGER DEFAULT 0, UNIQUE(stream, seq))");
        db.execSQL("CREATE TABLE IF NOT EXISTS mutations (_id INTEGER PRIMARY KEY, stream INTEGER, event INTEGER, target TEXT, type TEXT,"
                + " remote_stream TEXT, seq INTEGER, position INTEGER, state INTEGER)");
        // Keyed by stream id, so each stream has at most one pending range.
        db.execSQL("CREATE TABLE IF NOT EXISTS stream_mutations (stream_id TEXT PRIMARY KEY, start INTEGER, end INTEGER, synced_start INTEGER, synced_end INTEGER)");
        // The composite key together with INSERT OR IGNORE makes recording the same position twice
        // a no-op.
        db.execSQL("CREATE TABLE IF NOT EXISTS synced_positions (stream_id TEXT, position INTEGER, PRIMARY KEY (stream_id, position))");
        // The key does not include object_type or category, so two entries with the same object id
        // and key replace each other even if their type or category differ.
        db.execSQL("CREATE TABLE IF NOT EXISTS metadata (object_type TEXT, object_id TEXT, category TEXT, key TEXT, value TEXT, ts INTEGER,"
                + " deleted INTEGER, PRIMARY KEY (object_id, key))");
        db.execSQL("CREATE TABLE IF NOT EXISTS outgoing_metadata (_id INTEGER PRIMARY KEY, stream INTEGER, key TEXT, value TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS identities (user_id TEXT PRIMARY KEY, display_name TEXT, first_name TEXT, last_name TEXT,"
                + " email TEXT, avatar TEXT)");
    }

    @Override
    public SQLiteDatabase beginTransaction() {
        // Returns the store's own database handle, which is what endTransaction expects to
        // receive.
        db.beginTransaction();
        return db;
    }

    @Override
    public void endTransaction(SQLiteDatabase db) {
        // Accepts null, so a caller can end in a finally block even when no transaction was begun.
        if (db != null) db.endTransaction();
    }

    /**
     * The where clause is added as raw SQL, while its values are bound through args.
     */
    private List<StreamIdentity> streams(String where, String... args) {
        List<StreamIdentity> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT _id, stream_id, remote, participants, position, mutation_position FROM streams"
                + (where == null ? "" : " WHERE " + where), args)) {
            while (c.moveToNext()) {
                // Participants are stored comma-joined and split back in stored order; a null
                // column gives null rather than an empty set.
                Set<String> participants = c.isNull(3) ? null : new LinkedHashSet<>(Arrays.asList(c.getString(3).split(",")));
                UUID id = UUID.fromString(c.getString(1));
                // When the remote flag is 1, the remote id is the same UUID as the local one;
                // otherwise it is null.
                list.add(new StreamIdentity(c.getLong(0), id, c.getInt(2) == 1 ? id : null, participants,
                        c.isNull(4) ? null : c.getLong(4), c.isNull(5) ? null : c.getLong(5)));
            }
        }
        return list;
    }

    private static StreamIdentity first(List<StreamIdentity> streams) {
        return streams.isEmpty() ? null : streams.get(0);
    }

    @Override
    public StreamIdentity getStream(Long databaseId) {
        return first(streams("_id = ?", String.valueOf(databaseId)));
    }

    @Override
    public StreamIdentity getStream(UUID streamId) {
        return first(streams("stream_id = ?", streamId.toString()));
    }

    @Override
    public List<UUID> getStreamIds() {
        List<UUID> ids = new ArrayList<>();
        for (StreamIdentity stream : streams(null)) ids.add(stream.getStreamId());
        return ids;
    }

    @Override
    public List<StreamIdentity> getConversationStreamsToSync() {
        return streams("to_sync = 1");
    }

    @Override
    public List<StreamIdentity> getMessageStreamsToSync() {
        // Selects streams whose events are not all fetched. For example, next_seq 5 with position
        // 9 is selected, and next_seq 9 with position 9 is not.
        return streams("remote = 1 AND position IS NOT NULL AND next_seq < position");
    }

    @Override
    public Map<StreamIdentity, Long> getStreamTimestamps() {
        Map<StreamIdentity, Long> map = new HashMap<>();
        for (StreamIdentity stream : streams("remote = 1 AND metadata_ts IS NOT NULL")) {
            // Runs one extra query per stream to read its metadata timestamp.
            map.put(stream, longValue("SELECT metadata_ts FROM streams WHERE _id = ?", stream.getDatabaseId()));
        }
        return map;
    }

    @Override
    public List<StreamIdentity> getStreamsWithoutMetadata() {
        return streams("remote = 1 AND metadata_ts IS NULL");
    }

    /**
     * Returns null both when there is no row and when the column is null.
     */
    private Long longValue(String sql, Object arg) {
        try (Cursor c = db.rawQuery(sql, new String[]{String.valueOf(arg)})) {
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : null;
        }
    }

    @Override
    public synchronized StreamIdentity putStream(StreamIdentity remote, boolean toSync, int firstSequence) {
        String id = remote.getStreamId().toString();
        ContentValues values = new ContentValues();
        values.put("remote", 1);
        values.put("participants", remote.getParticipantIds() == null ? null : String.join(",", remote.getParticipantIds()));
        values.put("position", remote.getPosition());
        values.put("mutation_position", remote.getMutationPosition());
        if (toSync) values.put("to_sync", 1);
        else values.put("to_sync", 0);
        // next_seq is written only on insert, so putting a known stream again keeps its fetch
        // progress.
        if (getStream(remote.getStreamId()) == null) {
            values.put("stream_id", id);
            values.put("next_seq", firstSequence);
            db.insert("streams", null, values);
        } else {
            db.update("streams", values, "stream_id = ?", new String[]{id});
        }
        // Opens or extends the stream's pending mutation range, ending at the mutation position
        // minus SyncEngine.POSITION_OFFSET. An existing start is kept, and a new range starts at
        // 0. The synced columns are not touched, so earlier progress survives.
        if (remote.getMutationPosition() != null && remote.getMutationPosition() > 0) {
            int end = (int) (remote.getMutationPosition() - SyncEngine.POSITION_OFFSET);
            Long start = longValue("SELECT start FROM stream_mutations WHERE stream_id = ?", id);
            ContentValues range = new ContentValues();
            range.put("stream_id", id);
            range.put("start", start == null ? 0 : start.intValue());
            range.put("end", end);
            if (start == null) db.insert("stream_mutations", null, range);
            else db.update("stream_mutations", range, "stream_id = ?", new String[]{id});
        }
        // Reads the row back so the result carries its database id.
        return getStream(remote.getStreamId());
    }

    @Override
    public int getNextSequence(UUID streamId) {
        // Returns 0 for a stream with no row.
        Long next = longValue("SELECT next_seq FROM streams WHERE stream_id = ?", streamId);
        return next == null ? 0 : next.intValue();
    }

    @Override
    public synchronized void putEvents(UUID streamId, List<LayerEvent> events) {
        StreamIdentity stream = getStream(streamId);
        int next = getNextSequence(streamId);
        for (LayerEvent event : events) {
            ContentValues values = eventValues(event);
            values.put("stream", stream.getDatabaseId());
            // An event whose seq this stream already holds is skipped rather than failing the
            // batch.
            db.insertWithOnConflict("events", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            // next_seq becomes one past the highest sequence seen, and gaps are not filled. For
            // example, next 5 with events 5, 6 and 9 gives 10, even though 7 and 8 are missing.
            // Events without a sequence do not move it.
            if (event.hasSequence()) next = Math.max(next, event.getSequence() + 1);
        }
        db.execSQL("UPDATE streams SET next_seq = ? WHERE _id = ?", new Object[]{next, stream.getDatabaseId()});
    }

    private static ContentValues eventValues(Event event) {
        ContentValues values = new ContentValues();
        values.put("seq", event.hasSequence() ? event.getSequence() : null);
        values.put("type", event.getType() == null ? null : event.getType().name());
        values.put("client_id", event.getClientIdBytes());
        values.put("sender", event.getSenderId());
        values.put("member", event.getMemberId());
        values.put("body", event.getBody());
        values.put("ts", event.getTimestamp());
        return values;
    }

    /** A stream's events (not deleted) in sequence order, those not sent yet last. */
    public List<LayerEvent> getEvents(UUID streamId) {
        // Ordering on "seq IS NULL" first puts unsent events (1) after sent ones (0).
        return events("e.deleted = 0 AND s.stream_id = ? ORDER BY e.seq IS NULL, e.seq", streamId.toString());
    }

    /** Stores a new event of the user's in a stream; it goes out with the next sync. */
    public LayerEvent addEvent(UUID streamId, Event event) {
        ContentValues values = eventValues(event);
        // A null seq is what marks the event as outgoing to getOutgoingEvents.
        values.putNull("seq");
        values.put("stream", getStream(streamId).getDatabaseId());
        long id = db.insert("events", null, values);
        // Reads the row back so the caller gets its database id and stream ids.
        return events("e._id = ?", String.valueOf(id)).get(0);
    }

    private List<LayerEvent> events(String where, String... args) {
        List<LayerEvent> list = new ArrayList<>();
        // The inner join drops any event whose stream row does not exist.
        try (Cursor c = db.rawQuery("SELECT e._id, e.stream, s.stream_id, e.seq, e.type, e.client_id, e.sender, e.member, e.body, e.ts"
                + " FROM events e JOIN streams s ON s._id = e.stream WHERE " + where, args)) {
            while (c.moveToNext()) {
                LayerEvent event = new LayerEvent(c.getLong(0));
                event.setStreamDatabaseId(c.getLong(1));
                event.setStreamId(UUID.fromString(c.getString(2)));
                event.setSequence(c.isNull(3) ? null : c.getInt(3));
                // valueOf throws on a stored type name the enum does not have.
                event.setType(c.isNull(4) ? null : Event.Type.valueOf(c.getString(4)));
                event.setClientIdBytes(c.isNull(5) ? null : c.getBlob(5));
                event.setSenderId(c.getString(6));
                event.setMemberId(c.getString(7));
                event.setBody(c.getString(8));
                event.setTimestamp(c.isNull(9) ? null : c.getLong(9));
                list.add(event);
            }
        }
        return list;
    }

    @Override
    public LayerEvent getEvent(SQLiteDatabase db, Long eventId) {
        List<LayerEvent> list = events("e._id = ?", String.valueOf(eventId));
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<LayerEvent> getOutgoingEvents() {
        return events("e.seq IS NULL AND s.remote = 1");
    }

    @Override
    public void markEventSent(LayerEvent local, LayerEvent remote) {
        // Once seq is set, the event leaves getOutgoingEvents and takes the server's timestamp.
        db.execSQL("UPDATE events SET seq = ?, ts = ? WHERE _id = ?", new Object[]{remote.getSequence(), remote.getTimestamp(), local.getDatabaseId()});
    }

    @Override
    public Collection<String> getParticipantsToSync() {
        // A set, so a user who takes part in several streams is counted once. Users whose identity
        // is already stored are then removed.
        Set<String> users = new HashSet<>();
        for (StreamIdentity stream : streams(null)) {
            if (stream.getParticipantIds() != null) users.addAll(stream.getParticipantIds());
        }
        try (Cursor c = db.rawQuery("SELECT user_id FROM identities", null)) {
            while (c.moveToNext()) users.remove(c.getString(0));
        }
        return users;
    }

    @Override
    public void putIdentities(IdentityUpdatesResponse identities) {
        // A null response or a null list does nothing.
        if (identities == null || identities.identities == null) return;
        for (Identity identity : identities.identities) {
            ContentValues values = new ContentValues();
            values.put("user_id", identity.userId);
            values.put("display_name", identity.displayName);
            values.put("first_name", identity.firstName);
            values.put("last_name", identity.lastName);
            values.put("email", identity.emailAddress);
            values.put("avatar", identity.avatarImageUrl);
            // REPLACE rewrites the whole row, so any field missing from the update becomes null.
            db.insertWithOnConflict("identities", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** The stored display name of a user, or null. */
    public String getDisplayName(String userId) {
        try (Cursor c = db.rawQuery("SELECT display_name FROM identities WHERE user_id = ?", new String[]{userId})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Records a mutation the user made (e.g. "delete" of an event) and applies it here; it goes out with the next sync. */
    public void addMutation(UUID streamId, Long eventId, UserMutationRecord.TargetType target, String type) {
        ContentValues values = new ContentValues();
        values.put("stream", getStream(streamId).getDatabaseId());
        values.put("event", eventId);
        values.put("target", target.name());
        values.put("type", type);
        values.put("state", LOCAL);
        db.insert("mutations", null, values);
        // Only deleting an event is applied at once, by hiding it from getEvents. Other mutation
        // types are only stored.
        if (target == UserMutationRecord.TargetType.EVENT && "delete".equals(type)) {
            db.execSQL("UPDATE events SET deleted = 1 WHERE _id = ?", new Object[]{eventId});
        }
    }

    private List<UserMutationRecord> mutations(int state) {
        List<UserMutationRecord> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT _id, stream, event, target, type, remote_stream, seq FROM mutations WHERE state = ?",
                new String[]{String.valueOf(state)})) {
            while (c.moveToNext()) {
                // The event column can be null for mutations that target something other than an
                // event.
                UserMutationRecord m = new UserMutationRecord(c.getLong(0), c.getLong(1), c.isNull(2) ? null : c.getLong(2),
                        UserMutationRecord.TargetType.valueOf(c.getString(3)), c.getString(4));
                m.setRemoteStreamId(c.isNull(5) ? null : UUID.fromString(c.getString(5)));
                m.setSequence(c.isNull(6) ? null : c.getInt(6));
                list.add(m);
            }
        }
        return list;
    }

    @Override
    public List<UserMutationRecord> getLocalMutations(SQLiteDatabase db) {
        return mutations(LOCAL);
    }

    @Override
    public void updateMutations(List<UserMutationRecord> mutations) {
        for (UserMutationRecord m : mutations) {
            // Moves each mutation to OUTGOING. Its remote stream id has to be set, because
            // toString is called on it.
            db.execSQL("UPDATE mutations SET remote_stream = ?, seq = ?, state = ? WHERE _id = ?",
                    new Object[]{m.getRemoteStreamId().toString(), m.getSequence(), OUTGOING, m.getDatabaseId()});
        }
    }

    @Override
    public List<UserMutationRecord> getOutgoingMutations() {
        return mutations(OUTGOING);
    }

    @Override
    public void markMutationSent(UserMutationRecord local, UserMutationRecord remote) {
        // Moves the mutation to SENT and records the position the server gave it.
        db.execSQL("UPDATE mutations SET position = ?, state = ? WHERE _id = ?", new Object[]{remote.getPosition(), SENT, local.getDatabaseId()});
        if (remote.getPosition() != null) {
            // The user's own mutation position is added to the synced positions as well.
            db.execSQL("INSERT OR IGNORE INTO synced_positions VALUES (?, ?)", new Object[]{local.getRemoteStreamId().toString(), remote.getPosition()});
        }
    }

    @Override
    public Set<StreamMutation> getStreamMutations(StreamMutation.Type type, Iterable<UUID> conversationIds) {
        Set<StreamMutation> set = new HashSet<>();
        // Streams without a pending range are skipped. The conversation id and stream id are the
        // same UUID here.
        for (UUID id : conversationIds) {
            try (Cursor c = db.rawQuery("SELECT start, end, synced_start, synced_end FROM stream_mutations WHERE stream_id = ?", new String[]{id.toString()})) {
                if (!c.moveToFirst()) continue;
                StreamMutation m = new StreamMutation();
                m.type = type;
                m.conversationId = id;
                m.streamId = id;
                m.startPosition = c.getInt(0);
                m.endPosition = c.getInt(1);
                // Null when nothing in the range has been applied yet.
                m.syncedStartPosition = c.isNull(2) ? null : c.getInt(2);
                m.syncedEndPosition = c.isNull(3) ? null : c.getInt(3);
                set.add(m);
            }
        }
        return set;
    }

    @Override
    public Set<Integer> getSyncedPositions(UUID conversationId, UUID streamId, int from, int to) {
        Set<Integer> positions = new HashSet<>();
        // Returns every synced position stored for the stream, whatever the values of from, to and
        // conversationId.
        try (Cursor c = db.rawQuery("SELECT position FROM synced_positions WHERE stream_id = ?", new String[]{streamId.toString()})) {
            while (c.moveToNext()) positions.add(c.getInt(0));
        }
        return positions;
    }

    @Override
    public synchronized void applyMutations(UUID streamId, List<UserMutationRecord> mutations, int from, int to) {
        StreamIdentity stream = getStream(streamId);
        for (UserMutationRecord m : mutations) {
            if (m.getTargetType() == UserMutationRecord.TargetType.EVENT && "delete".equals(m.getType())) {
                db.execSQL("UPDATE events SET deleted = 1 WHERE stream = ? AND seq = ?", new Object[]{stream.getDatabaseId(), m.getSequence()});
            }
        }
        // Inclusive of to. A to below from inserts nothing.
        for (int position = from; position <= to; position++) {
            db.execSQL("INSERT OR IGNORE INTO synced_positions VALUES (?, ?)", new Object[]{streamId.toString(), position});
        }
        // synced_end is exclusive and IFNULL seeds the first apply. For example, a range synced 0
        // to 6 that then applies 6 to 9 becomes synced_start min(0, 6) = 0 and synced_end max(6,
        // 10) = 10.
        db.execSQL("UPDATE stream_mutations SET synced_start = MIN(IFNULL(synced_start, ?), ?), synced_end = MAX(IFNULL(synced_end, ?), ?)"
                + " WHERE stream_id = ?", new Object[]{from, from, to + 1, to + 1, streamId.toString()});
    }

    @Override
    public List<MetadataEntry> getOutgoingMetadata() {
        List<MetadataEntry> list = new ArrayList<>();
        // Ordered by _id, oldest first; setting the same key twice yields both rows, the later one
        // last.
        try (Cursor c = db.rawQuery("SELECT _id, stream, key, value FROM outgoing_metadata ORDER BY _id", null)) {
            while (c.moveToNext()) list.add(new MetadataEntry(c.getLong(0), c.getLong(1), c.getString(2), c.getString(3)));
        }
        return list;
    }

    /** Sets a conversation's metadata value here; it goes out with the next sync. */
    public void setMetadata(UUID streamId, String key, String value) {
        // Each call adds a row, and earlier values for the key are not merged.
        db.execSQL("INSERT INTO outgoing_metadata (stream, key, value) VALUES (?, ?, ?)", new Object[]{getStream(streamId).getDatabaseId(), key, value});
    }

    @Override
    public void markMetadataSent(Iterable<MetadataEntry> entries, StreamMetadata remote) {
        for (MetadataEntry entry : entries) {
            // Deletes only the given rows by id, so values queued after the sync started stay
            // queued. The remote argument is not read.
            db.execSQL("DELETE FROM outgoing_metadata WHERE _id = ?", new Object[]{entry.getDatabaseId()});
        }
    }

    @Override
    public List<com.calroto.sdk.internal.persistence.model.MetadataEntry> getEntries(
            com.calroto.sdk.internal.persistence.model.MetadataEntry.ObjectType type, String objectId,
            com.calroto.sdk.internal.persistence.model.MetadataEntry.SyncCategory category) {
        List<com.calroto.sdk.internal.persistence.model.MetadataEntry> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT key, value, ts, deleted FROM metadata WHERE object_type = ? AND object_id = ? AND category = ?",
                new String[]{type.name(), objectId, category.name()})) {
            while (c.moveToNext()) {
                com.calroto.sdk.internal.persistence.model.MetadataEntry e = new com.calroto.sdk.internal.persistence.model.MetadataEntry();
                e.setObjectType(type);
                e.setObjectId(objectId);
                e.setSyncCategory(category);
                e.setKey(c.getString(0));
                e.setValue(c.getString(1));
                e.setTimestamp(c.isNull(2) ? null : c.getLong(2));
                e.setDeleted(c.getInt(3) == 1);
                list.add(e);
            }
        }
        return list;
    }

    @Override
    public void insertMetadata(List<com.calroto.sdk.internal.persistence.model.MetadataEntry> entries) {
        for (com.calroto.sdk.internal.persistence.model.MetadataEntry e : entries) {
            // The values follow the table's column order. A row with the same object id and key is
            // replaced.
            db.execSQL("INSERT OR REPLACE INTO metadata VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[]{e.getObjectType().name(), e.getObjectId(),
                    e.getSyncCategory().name(), e.getKey(), e.getValue(), e.getTimestamp(), e.isDeleted() ? 1 : 0});
        }
    }

    @Override
    public void markDeleted(com.calroto.sdk.internal.persistence.model.MetadataEntry.ObjectType type, String objectId, long timestamp,
                            String key, boolean deleted) {
        // Keeps the row as a tombstone and updates its timestamp.
        db.execSQL("UPDATE metadata SET deleted = ?, ts = ? WHERE object_type = ? AND object_id = ? AND key = ?",
                new Object[]{deleted ? 1 : 0, timestamp, type.name(), objectId, key});
    }

    @Override
    public void setStreamTimestamp(UUID streamId, Long timestamp) {
        // A non-null timestamp moves the stream from getStreamsWithoutMetadata to
        // getStreamTimestamps.
        db.execSQL("UPDATE streams SET metadata_ts = ? WHERE stream_id = ?", new Object[]{timestamp, streamId.toString()});
    }
}
