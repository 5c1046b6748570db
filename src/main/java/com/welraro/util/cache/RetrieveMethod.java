/*
 * Selects how CacheMap.get(key, method) reads a key: waiting for a fetch, returning the cached
 * value at once, or starting a fetch without blocking.
 */
package com.welraro.util.cache;

public enum RetrieveMethod {
    /**
     * FORCE returns null for a missing key and starts a background fetch for it.
     */
    NORMAL, INSTANT, FORCE
}
