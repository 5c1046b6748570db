package com.welraro.util.cache;

public enum CacheType {

    /**
     * Uses {@link CacheMap#get(Object)} to fetch data. The request will wait for the fetch. The data
     * will refresh after {@code System.currentTimeMillis() > nextFetch}. If nextFetch is less than 0, refreshing fetch will be ignored.
     */
    EXPIRE("Expire Cache"),

    /**
     * The same behavior as EXPIRE except that once data is present, {@link CacheMap#get(Object)} will return immediately.
     * To refresh the data, the key has to be removed or fetched again programmatically.
     */
    PERMANENT("Permanent Cache"),

    /**
     * Cache type that returns the stored data as it is and fetches missing keys on the calling thread.
     * The data can be refreshed manually or replaced by setting the cache.
     */
    PERIODIC("Periodic Cache");

    CacheType(String displayName) {
    }
}
