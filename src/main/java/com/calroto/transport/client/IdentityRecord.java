/*
 * Wraps an identity with local fields: a database id and followed and syncable-change flags.
 * Constructors either start empty or build the parent state from an existing Identity, and the id
 * defaults to null when none is given. Equality and hashing use the parent identity state plus the
 * database id only, so two records that differ only in their flags are equal.
 */
package com.calroto.transport.client;

import com.calroto.transport.thrift.identity.Identity;

public class IdentityRecord extends Identity {
    private Long databaseId;
    private boolean followed;
    private boolean syncableChange;

    public IdentityRecord(Long databaseId) {
        this.databaseId = databaseId;
    }

    public IdentityRecord() {
        // The cast to Long is needed because a bare null would match both the Long and the
        // Identity single-argument constructors, and the call would not compile.
        this((Long)null);
    }

    public IdentityRecord(Long databaseId, Identity i) {
        super(i);
        this.databaseId = databaseId;
    }

    /**
     * Leaves the database id null until a caller sets it, for example after the record is stored.
     */
    public IdentityRecord(Identity ri) {
        this(null, ri);
    }

    public Long getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(Long databaseId) {
        this.databaseId = databaseId;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isSyncableChange() {
        return syncableChange;
    }

    public void setSyncableChange(boolean syncableChange) {
        this.syncableChange = syncableChange;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IdentityRecord)) return false;
        // Parent fields must match first; only then is the database id compared.
        if (!super.equals(o)) return false;

        IdentityRecord that = (IdentityRecord) o;

        // Null-safe comparison: two records whose ids are both null count as equal when their
        // identity fields match.
        return databaseId != null ? databaseId.equals(that.databaseId) : that.databaseId == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Hashes only the fields used by equals, so the followed and syncable-change flags do not
        // affect the hash, as the equals/hashCode contract requires.
        result = 31 * result + (databaseId != null ? databaseId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Identity{" +
                "mDatabaseId=" + databaseId +
                ", mFollowed=" + followed +
                ", mSyncableChange=" + syncableChange +
                "} extends " + super.toString();
    }
}
