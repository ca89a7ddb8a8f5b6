/*
 * An identity reply carries an error, changed identities, a single presence or a list of
 * presences.
 */
package com.calroto.transport.thrift.identity;

import java.util.List;

/**
 * An identity response body.
 */
public class Response {
    public Error error;
    public IdentityUpdatesResponse identityUpdates;
    public Presence presence;
    public List<Presence> presences;

    public IdentityUpdatesResponse getIdentityUpdates() {
        return identityUpdates;
    }
}
