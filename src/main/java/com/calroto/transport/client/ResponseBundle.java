/*
 * Gathers the result of a single service call into one object with getters. Each of the three
 * static factories accepts one response kind (sync, policy, or identity) and fills only the fields
 * that kind carries; all the others stay null. Sync events, streams and mutations are wrapped one
 * by one into local types, and those wrappers start with no database id. Policy blocklist
 * timestamps become Date values. Callers therefore check the fields relevant to the call they made
 * and treat null as absent.
 */
package com.calroto.transport.client;

import com.calroto.transport.thrift.identity.IdentityUpdatesResponse;
import com.calroto.transport.thrift.identity.Presence;
import com.calroto.transport.thrift.sync.Content;
import com.calroto.transport.thrift.sync.Event;
import com.calroto.transport.thrift.sync.Response;
import com.calroto.transport.thrift.sync.Stream;
import com.calroto.transport.thrift.sync.StreamMetadata;
import com.calroto.transport.thrift.sync.SyncUserMutation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResponseBundle {
    private TransportError transportError;
    private LayerEvent event;
    private List<LayerEvent> events;
    private StreamIdentity stream;
    private List<StreamIdentity> streams;
    private StreamMetadata streamMetadata;
    private Map<String, Date> blocklist;
    private Set<Content> contentSet;
    private UserMutationRecord syncUserMutation;
    private List<UserMutationRecord> syncUserMutations;
    private IdentityUpdatesResponse identityUpdates;
    private Presence presence;
    private List<Presence> presences;

    public TransportError getTransportError() {
        return transportError;
    }

    public LayerEvent getEvent() {
        return event;
    }

    public List<LayerEvent> getEvents() {
        return events;
    }

    public StreamIdentity getStream() {
        return stream;
    }

    public List<StreamIdentity> getStreams() {
        return streams;
    }

    public StreamMetadata getStreamMetadata() {
        return streamMetadata;
    }

    public Map<String, Date> getBlocklist() {
        return blocklist;
    }

    public Set<Content> getContentSet() {
        return contentSet;
    }

    public UserMutationRecord getSyncUserMutation() {
        return syncUserMutation;
    }

    public List<UserMutationRecord> getSyncUserMutations() {
        return syncUserMutations;
    }

    public IdentityUpdatesResponse getIdentityUpdates() {
        return identityUpdates;
    }

    public Presence getPresence() {
        return presence;
    }

    public List<Presence> getPresences() {
        return presences;
    }

    /**
     * Output order follows the set's iteration order, which may be arbitrary for an unordered set.
     */
    private static List<StreamIdentity> toStreamList(Set<Stream> set) {
        List<StreamIdentity> streams = new ArrayList<>();

        for (Stream s : set) {
            streams.add(new StreamIdentity(s));
        }

        return streams;
    }

    /**
     * Each Long value is treated as milliseconds since the epoch; for example, 0 becomes the epoch
     * instant. A null value throws NullPointerException when it is unboxed.
     */
    private static Map<String, Date> toDateMap(Map<String, Long> in) {
        Map<String, Date> out = new HashMap<>();
        for (String key : in.keySet()) {
            out.put(key, new Date(in.get(key)));
        }
        return out;
    }

    private static List<UserMutationRecord> toMutationList(Set<SyncUserMutation> value) {
        List<UserMutationRecord> result = new ArrayList<>(value.size());
        for (SyncUserMutation m : value) {
            result.add(new UserMutationRecord(m));
        }
        return result;
    }

    /**
     * A null field in the response leaves the matching bundle field null, while an empty
     * collection gives an empty list.
     */
    public static ResponseBundle fromIdentityResponse(Response r) {
        ResponseBundle bundle = new ResponseBundle();
        // No null check is needed here because fromSyncError returns null for a null error itself.
        bundle.transportError = TransportError.fromSyncError(r.error);
        bundle.event = r.event == null ? null : new LayerEvent(r.event);
        bundle.events = r.events == null ? null : new ArrayList<>(toEventList(r.events));
        bundle.stream = r.stream == null ? null : new StreamIdentity(r.stream);
        bundle.streams = r.streams == null ? null : toStreamList(r.streams);
        // Stream metadata and the content set are stored as the response's own objects without
        // wrapping or copying.
        bundle.streamMetadata = r.streamMetadata;
        bundle.contentSet = r.contentSet;
        bundle.syncUserMutation = r.syncUserMutation == null ? null : new UserMutationRecord(r.syncUserMutation);
        bundle.syncUserMutations = r.syncUserMutations == null ? null : toMutationList(r.syncUserMutations);

        return bundle;
    }

    /**
     * Only the error and the blocklist are filled; every sync and identity field stays null.
     */
    public static ResponseBundle fromPolicyResponse(com.calroto.transport.thrift.policy.Response r) {
        ResponseBundle bundle = new ResponseBundle();

        bundle.transportError = r.error == null ? null : TransportError.fromPolicyError(r.error);
        // The blocklist is read through the getter but checked for null first, so a missing
        // blocklist stays null instead of becoming an empty map.
        bundle.blocklist = r.getBlocklist() == null ? null : toDateMap(r.getBlocklist());

        return bundle;
    }

    /**
     * Fills the error, identity updates and presence fields; the sync and policy fields stay null.
     */
    public static ResponseBundle fromIdentityUpdatesResponse(com.calroto.transport.thrift.identity.Response r) {
        ResponseBundle bundle = new ResponseBundle();
        bundle.transportError = r.error == null ? null : TransportError.fromIdentityError(r.error);
        // The updates object is rebuilt through its constructor from the response's value rather
        // than stored directly.
        bundle.identityUpdates = r.identityUpdates == null ? null : new IdentityUpdatesResponse(r.getIdentityUpdates());
        bundle.presence = r.presence == null ? null : new Presence(r.presence);
        bundle.presences = r.presences == null ? null : new ArrayList<>(toPresenceList(r.presences));

        return bundle;
    }

    /**
     * Keeps the input order and gives the result list its capacity up front; each wrapped event
     * starts with a null database id.
     */
    private static List<LayerEvent> toEventList(List<Event> l) {
        List<LayerEvent> result = new ArrayList<>(l.size());
        for (Event e : l) {
            result.add(new LayerEvent(e));
        }
        return result;
    }

    /**
     * Builds each element through the Presence constructor, so the result holds new Presence
     * objects in the input order.
     */
    private static List<Presence> toPresenceList(List<Presence> in) {
        List<Presence> result = new ArrayList<>(in.size());
        for (Presence i : in) {
            result.add(new Presence(i));
        }
        return result;
    }

    @Override
    public String toString() {
        return "ThriftResponse{" +
                "mTransportError=" + transportError +
                ", event=" + event +
                ", events=" + events +
                ", stream=" + stream +
                ", streams=" + streams +
                ", streamMetadata=" + streamMetadata +
                ", blocklist=" + blocklist +
                ", contentSet=" + contentSet +
                ", syncUserMutation=" + syncUserMutation +
                ", syncUserMutations=" + syncUserMutations +
                ", mIdentityUpdatesResponses=" + identityUpdates +
                ", mPresence=" + presence +
                ", mPresences=" + presences +
                '}';
    }
}
