package com.calroto.transport.thrift.sync;

/**
 * A user's change to a stream or to one event of it (e.g. a deletion or a read mark) on the wire,
 * with the stream's mutation sequence once the server has assigned one.
 */
public class SyncUserMutation {
    public String streamId;
    /**
     * Holds a UserMutationRecord.TargetType name, STREAM or EVENT, as its valueOf expects.
     */
    public String targetType;
    public String type;
    public Integer targetSeq;
    public Integer seq;
}
