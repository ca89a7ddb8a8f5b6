package com.calroto.transport.thrift.policy;

import java.util.Map;

/**
 * A policy response body: the blocked users and since when (milliseconds).
 */
public class Response {
    public Error error;
    private Map<String, Long> blocklist;

    /**
     * May be null as well as empty; check both before reading.
     */
    public Map<String, Long> getBlocklist() {
        return blocklist;
    }
}
