package com.calroto.sdk.messaging;

import android.net.Uri;

import com.calroto.sdk.query.Queryable;
import com.calroto.transport.thrift.identity.Presence;

import java.util.Date;

/**
 * Identities represent users with which Messages may be sent.
 */
public interface Identity extends LayerObject, Queryable {
    /**
     * User id for this Identity, as specified by the application.
     *
     * @return User id for this Identity.
     */
    String getUserId();

    /**
     * First name for this Identity, as specified by the application.
     *
     * @return First Name for this Identity.
     */
    String getFirstName();

    /**
     * Last name for this Identity, as specified by the application.
     *
     * @return Last name for this Identity.
     */
    String getLastName();

    /**
     * The name that should be displayed for this Identity, as specified by the application.
     *
     * @return Display name for this Identity.
     */
    String getDisplayName();

    /**
     * Phone number for this Identity, as specified by the application.
     *
     * @return Phone number for this Identity.
     */
    String getPhoneNumber();

    /**
     * Email address for this Identity, as specified by the application.
     *
     * @return Email address for this Identity.
     */
    String getEmailAddress();

    /**
     * URL specifying the location for this Identity's Avatar Image.
     *
     * @return URL specifying the location for this Identity's Avatar Image.
     */
    String getAvatarImageUrl();

    /**
     * Public key associated with this identity.
     *
     * @return Public key associated with this identity.
     */
    String getPublicKey();

    /**
     * Metadata associated with this Identity, as specified by the application.
     *
     * @return Metadata associated with this Identity.
     */
    Metadata getMetadata();

    /**
     * True if an Identity is being followed.
     *
     * @return True if an Identity is being followed.
     * @see #follow()
     * @see #unFollow()
     */
    boolean isFollowed();

    /**
     * Presence status for this Identity.
     *
     * @return Presence status for this Identity.
     */
    Presence.PresenceStatus getPresenceStatus();

    /**
     * Date & time at which this Identity was last seen.
     *
     * @return Date & time at which this Identity was last seen.
     */
    Date getLastSeenAt();

    @Override
    Uri getId();

    /**
     * Follow an Identity.
     */
    void follow();

    /**
     * Unfollow an Identity.
     * @see #follow()
     */
    void unFollow();

    /**
     * Enum used to reference an Identity Property for queries or sorting.
     */
    enum Property implements Queryable.Property {
        /**
         * Each constant carries a sortable flag and a query-flag bitmask: bit 0 means equality,
         * bit 1 inclusion, bit 2 relative and bit 3 pattern queries. For example, 1 << 0 | 1 << 1
         * | 1 << 3 equals 11 and enables equality, inclusion and pattern matching.
         */
        ID(false, 1 << 0 | 1 << 1),
        USER_ID(false, 1 << 0 | 1 << 1),
        DISPLAY_NAME(true, 1 << 0 | 1 << 1 | 1 << 3),
        FIRST_NAME(true, 1 << 0 | 1 << 1 | 1 << 3),
        LAST_NAME(true, 1 << 0 | 1 << 1 | 1 << 3),
        PHONE_NUMBER(false, 1 << 0 | 1 << 1),
        EMAIL_ADDRESS(true, 1 << 0 | 1 << 1 | 1 << 3),
        AVATAR_IMAGE_URL(false, 1 << 0 | 1 << 1),
        PUBLIC_KEY(false, 1 << 0 | 1 << 1),
        /**
         * FOLLOWED sets only bit 0 (value 1), so it supports equality queries alone and no
         * inclusion lists.
         */
        FOLLOWED(false, 1 << 0),
        METADATA(false, 1 << 0 | 1 << 1),
        PRESENCE_STATUS(false, 1 << 0 | 1 << 1),
        /**
         * LAST_SEEN_AT is the only property with bit 2 set (value 7), so it is the only one open
         * to relative comparisons.
         */
        LAST_SEEN_AT(true, 1 << 0 | 1 << 1 | 1 << 2);

        private final boolean sortable;
        /**
         * These bit positions must stay in step with the masks tested by the isXxxQueryable
         * methods below; moving a bit in one place and not the other silently changes which
         * queries a property allows.
         */
        private final int queryFlags;

        Property(boolean sortable, int queryFlags) {
            this.sortable = sortable;
            this.queryFlags = queryFlags;
        }

        @Override
        public boolean isSortable() {
            return this.sortable;
        }

        @Override
        public boolean isEqualityQueryable() {
            // Each check masks a single bit, so the flags are independent of each other and of the
            // sortable flag.
            return (queryFlags & (1 << 0)) != 0;
        }

        @Override
        public boolean isRelativeQueryable() {
            return (queryFlags & (1 << 2)) != 0;
        }

        @Override
        public boolean isInclusionQueryable() {
            return (queryFlags & (1 << 1)) != 0;
        }

        @Override
        public boolean isPatternQueryable() {
            return (queryFlags & (1 << 3)) != 0;
        }
    }
}
