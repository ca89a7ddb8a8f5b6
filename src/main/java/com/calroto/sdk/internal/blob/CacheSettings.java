package com.calroto.sdk.internal.blob;

import java.util.Set;

/**
 * The limits of the blob cache.
 */
public interface CacheSettings {
    /**
     * Metadata keys the cache keeps; Constants.DEFAULT_ALLOWED_KEYS holds the default set.
     */
    Set<String> getAllowedKeys();

    long getMaxSize();

    long getMaxAge();
}
