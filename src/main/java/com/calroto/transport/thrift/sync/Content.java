package com.calroto.transport.thrift.sync;

/**
 * A blob on the wire: where a message part's content is uploaded to and downloaded from.
 */
public class Content {
    public String id;
    public String uploadUrl;
    public String downloadUrl;
    /**
     * Boxed, so null when the size isn't set.
     */
    public Long size;
}
