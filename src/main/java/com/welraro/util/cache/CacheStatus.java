/*
 * Enumerates the five status values used by the cache package.
 */
package com.welraro.util.cache;

public enum CacheStatus {
    VALID,
    INVALID,
    REQUEST_ERROR,
    NONEXISTENT,
    EXPIRED
}
