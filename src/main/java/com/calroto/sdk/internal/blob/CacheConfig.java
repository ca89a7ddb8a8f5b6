/*
 * Holds cache settings (allowed keys, maximum size and maximum age) behind a single lock, so
 * readers and writers on different threads see consistent values. The setters return this, so
 * calls can be chained.
 */
package com.calroto.sdk.internal.blob;

import com.calroto.sdk.internal.Constants;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CacheConfig implements CacheSettings {
    private final Object lock = new Object();
    private Set<String> allowedKeys = new HashSet<>(Arrays.asList(Constants.DEFAULT_ALLOWED_KEYS));
    private long maxSize = 2048;
    private long maxAge = 0;

    public CacheSettings setAllowedKeys(Collection<String> allowedKeys) {
        synchronized (lock) {
            // Copies the caller's collection so that later changes to it have no effect here.
            // Passing null stores null.
            this.allowedKeys = allowedKeys == null ? null : new HashSet<>(allowedKeys);
            return this;
        }
    }

    @Override
    public Set<String> getAllowedKeys() {
        synchronized (lock) {
            // Returns a copy so callers cannot change the stored set. A null setting is returned
            // as null.
            return allowedKeys == null ? null : new HashSet<>(allowedKeys);
        }
    }

    public CacheSettings setMaxSize(long maxSize) {
        synchronized (lock) {
            // Enforces a floor of 2048, so setMaxSize(100) stores 2048, while 5000 is kept as is.
            this.maxSize = Math.max(2 * 1024, maxSize);
            return this;
        }
    }

    @Override
    public long getMaxSize() {
        synchronized (lock) {
            return maxSize;
        }
    }

    public CacheSettings setMaxAge(long maxAge) {
        synchronized (lock) {
            this.maxAge = maxAge;
            return this;
        }
    }

    @Override
    public long getMaxAge() {
        synchronized (lock) {
            return maxAge;
        }
    }
}
