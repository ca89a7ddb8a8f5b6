/*
 * Wraps the list of changed identities; the copy constructor gives a new list but shares the
 * Identity objects, and keeps null as null.
 */
package com.calroto.transport.thrift.identity;

import java.util.ArrayList;
import java.util.List;

/**
 * The identities that changed, on the wire.
 */
public class IdentityUpdatesResponse {
    public List<Identity> identities;

    public IdentityUpdatesResponse(IdentityUpdatesResponse other) {
        identities = other.identities == null ? null : new ArrayList<>(other.identities);
    }

    @Override
    public String toString() {
        return "IdentityUpdatesResponse{identities=" + identities + '}';
    }
}
