/*
 * Carries one user's profile fields as public values, with a copy constructor and value equality
 * over every field.
 */
package com.calroto.transport.thrift.identity;

import java.util.Objects;

/**
 * A user's identity on the wire.
 */
public class Identity {
    public String userId;
    public String displayName;
    public String firstName;
    public String lastName;
    public String emailAddress;
    public String avatarImageUrl;

    public Identity() {
    }

    /**
     * Copies the references; the fields are Strings, which are immutable, so the copy changes
     * independently of other.
     */
    public Identity(Identity other) {
        userId = other.userId;
        displayName = other.displayName;
        firstName = other.firstName;
        lastName = other.lastName;
        emailAddress = other.emailAddress;
        avatarImageUrl = other.avatarImageUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Identity)) return false;
        Identity i = (Identity) o;
        // Compares all six fields null-safely, matching hashCode so that equal identities hash
        // alike.
        return Objects.equals(userId, i.userId) && Objects.equals(displayName, i.displayName)
                && Objects.equals(firstName, i.firstName) && Objects.equals(lastName, i.lastName)
                && Objects.equals(emailAddress, i.emailAddress) && Objects.equals(avatarImageUrl, i.avatarImageUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, displayName, firstName, lastName, emailAddress, avatarImageUrl);
    }

    @Override
    public String toString() {
        // Prints only the user id and display name; the names, email and avatar address are left
        // out.
        return "Identity{userId=" + userId + ", displayName=" + displayName + '}';
    }
}
