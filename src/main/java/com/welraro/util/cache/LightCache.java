package com.welraro.util.cache;

import com.welraro.util.general.LogUtils;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import org.slf4j.Logger;

/**
 * Caching mechanism that stores data for a period of time before needing to be re-constructed.
 */
public class LightCache<T> {

    private static final Logger LOGGER = LogUtils.getLogger("Light Cache");

    private final Supplier<T> constructor;
    private long interval;
    private T cache;
    private long lastConstruction = 0;
    private CompletableFuture<T> future = null;

    private static final int MAX_FAILS = 3;
    private int fails = 0;

    /**
     * Default constructor for LightCache.
     * @param constructor Constructor for the supplier for the cache to get the object when it gets refreshed.
     * @param interval Interval for which this cache should exist, until it gets re-constructed
     */
    public LightCache(Supplier<T> constructor, long interval) {
        this.constructor = constructor;
        this.interval = interval;
    }

    /**
     * Gets the current objects, creating it if it is either null or expired.
     * @return Object of type T
     */
    public T get() {
        long time = System.currentTimeMillis();

        if (cache == null || time - lastConstruction > interval) {
            cache = construct();
            lastConstruction = time;
        }

        return cache;
    }

    private T construct() {
        try {
            return constructor.get();
        } catch (Throwable t) {
            if (fails < MAX_FAILS) {
                LOGGER.error("Failed to construct!", t);
                fails++;
                if (fails >= MAX_FAILS) {
                    LOGGER.info("Disabling error logging for {}, failed {} times!", this, fails);
                }
            }
            throw t;
        }
    }

    public void refresh() {
        lastConstruction = 0;
    }

    public Optional<T> getForce() {
        long time = System.currentTimeMillis();
        if ((cache == null || time - lastConstruction > interval) && (future == null || future.isDone())) {
            future = CompletableFuture.supplyAsync(() -> {
                T value = construct();
                cache = value;
                lastConstruction = System.currentTimeMillis();
                return value;
            });
        }

        return Optional.ofNullable(cache);
    }

    public LightCache<T> setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
