package com.welraro.util.cache;

import com.welraro.core.manager.Managers;
import com.welraro.util.general.LogUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * A generic key class that helps with caching data.
 * <p>
 * Caching Types:
 * <p>
 * - EXPIRE - Cache will refetch if {@code System.currentTimeMillis()} is greater than the nextFetchTime
 * <p>
 * - PERMANENT - Once data is fetched, it will always return the stored value.
 * <p>
 * - PERIODIC - Cached values are returned as they are; missing keys are fetched on the calling thread
 *
 */
public class CacheMap<K, V> {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final CacheManager manager = Managers.cache;

    /**
     * Not final because linked() and maxSize() swap in a new map, so a reference taken earlier
     * from getCache() keeps pointing at the old map.
     */
    private Map<K, Pair<V, Long>> cache = new ConcurrentHashMap<>();
    private final Map<K, String> errorMessage = new ConcurrentHashMap<>();
    /**
     * Holds at most one in-flight fetch per key, so callers arriving during a fetch share it
     * instead of starting another.
     */
    private final Map<K, CompletableFuture<V>> fetchingMap = new ConcurrentHashMap<>();

    // CacheMap info
    private final String name;
    private @Nullable String description;
    private final CacheType cacheType;
    private boolean linked = false;

    // Values for code control
    private long lastClear = System.currentTimeMillis(); // points to a timestamp of when all in-memory values were cleared (for programmatic reasons)
    private long retrievedTime = System.currentTimeMillis(); // points to a timestamp of when the cache map was refreshed
    private long lastGetTime = System.currentTimeMillis(); // points to a timestamp of when the value was last retrieved
    /**
     * A negative value is stored as it is and never counts as expired, so -1 means values never
     * expire unless a type or expire() sets a time.
     */
    private long expirationTime = -1;

    // fetch function
    private Function<K, Pair<V, Long>> fetchFunction = null;
    private boolean fetchThrow = false;

    private CacheMap(String name, CacheType cacheType) {
        this.name = name;
        this.cacheType = cacheType;
        // Only EXPIRE gets a default of 120000 ms; the other types keep -1.
        if (cacheType == CacheType.EXPIRE) expirationTime = 120000; // 2 minutes
        // Every instance is registered with the manager as soon as it is built.
        manager.addCache(this);
    }

    /**
     * Create a new CacheMap with the name "Unknown" and the cache type as PERMANENT
     */
    public static <K, V> CacheMap<K, V> of() {
        return new CacheMap<>("Unknown", CacheType.PERMANENT);
    }

    /**
     * Create a new CacheMap with the name "Unknown" and the given cache type
     */
    public static <K, V> CacheMap<K, V> of(CacheType cacheType) {
        return new CacheMap<>("Unknown", cacheType);
    }

    /**
     * Create a new CacheMap with the given name and cache type as PERMANENT
     */
    public static <K, V> CacheMap<K, V> of(String name) {
        return new CacheMap<>(name, CacheType.PERMANENT);
    }

    /**
     * Create a new CacheMap with the given name and cache type
     */
    public static <K, V> CacheMap<K, V> of(String name, CacheType cacheType) {
        return new CacheMap<>(name, cacheType);
    }

    /**
     * Big note: allowing a fetch to throw can break things unless you know what you're doing. Use with caution.<p>
     * Allows a fetch to complete exceptionally and throw any exceptions, by default this has been set to false.
     */
    public CacheMap<K, V> allowFetchThrow() {
        fetchThrow = true;
        return this;
    }

    /**
     * Returns a copy of the map
     */
    public HashMap<K, V> getMap() {
        HashMap<K, V> map;
        if (linked) {
            map = new LinkedHashMap<>();
        } else {
            map = new HashMap<>();
        }
        cache.forEach((k, v) -> map.put(k, v.getLeft()));
        return map;
    }

    /**
     * Set the description of the CacheMap
     */
    public CacheMap<K, V> description(String description) {
        this.description = description;
        return this;
    }

    /**
     * Customize the time interval used to refresh the cache
     */
    public CacheMap<K, V> expire(long expirationTime) {
        this.expirationTime = expirationTime;
        return this;
    }

    /**
     * Returns the {@code nextFetch} of the key given. Requires the key to be a valid cached key
     */
    private long getNextFetchTime(K key) {
        return cache.get(key).getRight();
    }

    public Set<K> keySet() {
        return cache.keySet();
    }

    public boolean containsKey(K key) {
        return cache.containsKey(key);
    }

    public int size() {
        return cache.size();
    }

    /**
     * Converts any map to a {@link LinkedHashMap}. Useful if you want to have an ordered key at the cost of performance
     */
    public CacheMap<K, V> linked() {
        linked = true;
        // Copies the current entries, so their order is whatever the old map iterated.
        cache = Collections.synchronizedMap(new LinkedHashMap<K, Pair<V, Long>>(cache));
        return this;
    }

    /**
     * Limits the cache size of the map with a max capacity of size.<p>
     * This will convert the map type to a {@link LinkedHashMap}
     */
    public CacheMap<K, V> maxSize(int size) {
        // The new map starts empty, so entries cached before this call are dropped.
        cache = Collections.synchronizedMap(new LinkedHashMap<K, Pair<V, Long>>(size, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, Pair<V, Long>> eldest) {
                return size() > size;
            }
        });
        return this;
    }

    /**
     * Returns the estimated memory usage of the CacheMap in bytes (B). <p>
     * This only calculates the keys and values using {@link String}
     */
    @SuppressWarnings("UnusedAssignment")
    public long getEstMemoryUsage() {
        long memoryUsage = 0;

        // Calculate memory for keys and values
        for (Map.Entry<K, Pair<V, Long>> entry : cache.entrySet()) {
            // Each char counts as 2 bytes; keys are counted here and again below, so key "abc"
            // with value "hello" gives 6 + 10 + 6 + 8 = 30.
            memoryUsage += entry.getKey().toString().length() * 2L;

            V value = entry.getValue().getLeft();
            if (value != null) {
                memoryUsage += value.toString().length() * 2L;
            }
        }

        // Calculate memory for keys in the keySet
        for (K key : keySet()) {
            memoryUsage += key.toString().length() * 2L;
            memoryUsage += 8; // Approximate reference size
        }

        return memoryUsage;
    }

    /**
     * Gets the status of a given cached key. Returns {@code NONEXISTENT} if a given key cannot be found, returns {@code EXPIRED} if
     * CacheType is EXPIRE, nextFetch is not negative and System.currentTimeMillis() > nextFetch, returns {@code VALID} if fetchedValue is present, otherwise returns {@code INVALID}.
     */
    public CacheStatus getStatus(K key) {
        if (containsKey(key)) {
            // Statuses to check if cache is expire type
            if (cacheType == CacheType.EXPIRE) {
                long nf = getNextFetchTime(key);
                // A negative next fetch time never expires.
                if (nf >= 0 && System.currentTimeMillis() > getNextFetchTime(key)) {
                    return CacheStatus.EXPIRED;
                }
            }

            // Checks if key failed to fetch
            if (cache.get(key) == null || cache.get(key).getLeft() == null) {
                return CacheStatus.INVALID;
            }

            return CacheStatus.VALID;
        }

        return CacheStatus.NONEXISTENT;
    }

    public CacheMap<K, V> fetchFunction(Function<K, V> fetchFunction) {
        // The null time makes fetchAndCache fall back to expirationTime.
        this.fetchFunction = key -> Pair.of(fetchFunction.apply(key), null);
        return this;
    }

    public CacheMap<K, V> fetchFunctionWithExpiration(Function<K, Pair<V, Long>> fetchFunction) {
        this.fetchFunction = fetchFunction;
        return this;
    }

    /**
     * Replaces all cached data with the given map. <p>
     * Expire time defaults to {@link CacheMap#expirationTime}
     */
    public void set(Map<K, V> map) {
        long time = System.currentTimeMillis();
        clear();
        for (K key : map.keySet()) {
            cache.put(key, Pair.of(map.get(key), time + expirationTime));
        }

        retrievedTime = time;
    }

    /**
     * Sets the fetched value and next fetch time of the given key's CacheData. <p>
     * Expire time defaults to {@link CacheMap#expirationTime}
     */
    public V put(K key, V value) {
        return put(key, value, expirationTime);
    }

    /**
     * Sets the fetched value and next fetch time of the given key's CacheData. <p>
     * A negative next fetch time is stored as it is
     */
    public V put(K key, V value, long nextFetchTime) {
        long currentTime = System.currentTimeMillis();
        // Converts the offset to an absolute time: 120000 at a current time of 1000 stores 121000,
        // while -1 stays -1.
        long nf = nextFetchTime < 0 ? nextFetchTime : nextFetchTime + currentTime;
        cache.put(key, Pair.of(value, nf));
        return value;
    }

    /**
     * Clears out all cached data
     */
    public void clear() {
        cache.clear();
        lastClear = System.currentTimeMillis();
    }

    private boolean isExpired(K key) {
        return cacheType == CacheType.EXPIRE && getStatus(key) == CacheStatus.EXPIRED;
    }

    /**
     * Forces a fetch on the given key
     */
    public void forceFetch(K key) {
        forceFetch(key, false);
    }

    /**
     * Forces a fetch on the given key
     */
    public void forceFetch(K key, boolean async) {
        try {
            // compute runs atomically per key, so if a fetch is already running, that fetch is
            // awaited and no new one starts.
            CompletableFuture<V> f = fetchingMap.compute(key, (k, existingFuture) -> {
                if (existingFuture != null) {
                    return existingFuture;
                }

                CompletableFuture<V> future = CompletableFuture.supplyAsync(() -> fetchAndCache(key));

                // Runs on success and on failure, but asynchronously, so for a moment a finished
                // future can still be found and reused.
                future.whenCompleteAsync((result, error) -> fetchingMap.remove(key));

                return future;
            });

            // With async set, fetch errors are not reported to this caller.
            if (!async) f.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Forces a fetch if the key is missing or has no value, clearing the corrupted entry first
     */
    public void fetchIfMissing(K key) {
        // Returns without waiting for the fetch.
        fetchIfMissing(key, true, true);
    }

    /**
     * Forces a fetch if the key is missing or has no value, optionally clearing the corrupted entry first
     */
    public void fetchIfMissing(K key, boolean resetCorrupted, boolean async) {
        Pair<?, ?> pair = cache.get(key);
        if (pair == null || pair.getLeft() == null) {
            // Removing the null entry first makes getStatus report NONEXISTENT until the fetch
            // stores a value.
            if (resetCorrupted && pair != null && pair.getLeft() == null) remove(key);
            forceFetch(key, async);
        }
    }

    /**
     * Retrieves the given cached key, waiting for a fetch if needed
     */
    public V get(K key) {
        return get(key, true);
    }

    /**
     * Retrieves the given cached key.<p>
     * {@link RetrieveMethod#NORMAL} - Gets the value using {@link #get(Object)}<p>
     * {@link RetrieveMethod#INSTANT} - Gets the instant value using {@link #getInstant(Object)}<p>
     * {@link RetrieveMethod#FORCE} - Gets the value using {@link #getForce(Object)}<p>
     */
    public V get(K key, RetrieveMethod method) {
        V v = null;
        switch (method) {
            case NORMAL -> v = get(key);
            case INSTANT -> v = getInstant(key);
            case FORCE -> v = getForce(key);
        }
        return v;
    }

    /**
     * Retrieves the value of the given cached key.<p>
     * An expired value is returned as it is while a refetch runs in the background
     */
    public V getInstant(K key) {
        return get(key, false);
    }

    /**
     * Retrieves the instant value of the given cached key.<p>
     * If the key does not exist, a fetch will be requested and {@code null} is returned
     */
    public V getForce(K key) {
        CacheStatus status = getStatus(key);

        if (status == CacheStatus.NONEXISTENT) {
            // Returns without waiting; the caller sees the value only on a later call.
            fetchingMap.computeIfAbsent(key, k -> CompletableFuture.supplyAsync(() -> fetchAndCache(k))
                    .whenCompleteAsync((result, error) -> fetchingMap.remove(k)));
            return null;
        }

        return getInstant(key);
    }

    /**
     * Gets the expire time of the given key. If the key does not exist, will return null.
     */
    public @Nullable Long getExpireTime(K key) {
        if (cache.containsKey(key)) {
            return cache.get(key).getRight();
        }
        return null;
    }

    /**
     * Retrieves the given cached key.<p>
     * {@link CacheType#EXPIRE} and {@link CacheType#PERMANENT} use {@link #getExpire(Object, boolean)}<p>
     * {@link CacheType#PERIODIC} returns the cached value, or uses {@link #fetchAndCache(Object)} if the key is missing<p>
     * Requesting {@link CacheType#PERMANENT} when the given key is cached will return a value instantly
     */
    public V get(K key, boolean waitForFetch) {
        // Updated for every cache type, including calls that only read.
        lastGetTime = System.currentTimeMillis();

        if (cacheType == CacheType.EXPIRE || cacheType == CacheType.PERMANENT) {
            return getExpire(key, waitForFetch);
        }

        // CacheType == PERIODIC
        if (!cache.containsKey(key)) {
            // Key doesn't exist, so fetch
            return fetchAndCache(key);
        }

        return cache.get(key).getLeft();
    }

    private V getExpire(K key, boolean waitForFetch) {
        // If exists, is cache type permanent, return value
        // Otherwise wait for the ongoing or a new fetch, or return the old value if it has not expired
        // Without waitForFetch, an expired value is returned while a refetch runs in the background

        if (cacheType == CacheType.PERMANENT && cache.containsKey(key)) {
            return cache.get(key).getLeft();
        }

        try {
            // Both paths block when the key is missing; only an expired value differs, returned
            // stale by getAsync but refetched first by getAsyncWithWait.
            return waitForFetch ? getAsyncWithWait(key).get() : getAsync(key).get();
        } catch (ExecutionException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private CompletableFuture<V> getAsync(K key) {
        Pair<V, Long> entry = cache.get(key);
        if (entry != null) {
            V oldValue = entry.getLeft();
            // Starts a background refetch but hands back the old value at once.
            if (isExpired(key)) {
                fetchingMap.computeIfAbsent(key, k -> CompletableFuture.supplyAsync(() -> fetchAndCache(k))
                        .whenCompleteAsync((result, error) -> fetchingMap.remove(k)));
            }
            return CompletableFuture.completedFuture(oldValue);
        } else {
            return fetchingMap.computeIfAbsent(key, k -> CompletableFuture.supplyAsync(() -> fetchAndCache(k))
                    .whenCompleteAsync((result, error) -> fetchingMap.remove(k)));
        }
    }

    private CompletableFuture<V> getAsyncWithWait(K key) {
        return fetchingMap.computeIfAbsent(key, k -> {
            // The freshness check runs inside the task, so even a valid entry is read on a pool
            // thread while the caller waits.
            CompletableFuture<V> future = CompletableFuture.supplyAsync(() -> {
                Pair<V, Long> entry = cache.get(k);
                if (entry != null && !isExpired(k)) {
                    return entry.getLeft();
                } else {
                    return fetchAndCache(k);
                }
            });

            future.whenCompleteAsync((result, error) -> fetchingMap.remove(k));

            return future;
        });
    }

    @SuppressWarnings({"NullAway", "UnusedAssignment", "DataFlowIssue"})
    private V fetchAndCache(K key) {
        // With no fetch function nothing is stored, and the key stays NONEXISTENT.
        if (fetchFunction == null) return null;
        Pair<V, Long> pair;
        try {
            pair = fetchFunction.apply(key);
        } catch (Throwable e) {
            // No entry is stored in this case; waiting callers get the error wrapped in a
            // RuntimeException.
            if (fetchThrow) throw new FetchException(e);
            // If the fetch fails, the empty entry gets a next fetch time of 1 minute
            pair = Pair.of(null, 60000L);
            LOGGER.warn("Uncaught exception during fetching: ", e);
            setErrorMessage(key, "Uncaught exception during fetching: " + e.getMessage());
        }

        V value = pair.getLeft();
        // A null time from the fetch function means the map's own expirationTime.
        long nextFetch = pair.getRight() != null ? pair.getRight() : expirationTime;

        put(key, value, nextFetch);
        return value;
    }

    /**
     * Removes the entry.
     */
    public V remove(K key) {
        Pair<V, Long> removed = cache.remove(key);
        return removed != null ? removed.getLeft() : null;
    }

    /**
     * Removes the entry.
     */
    public boolean remove(K key, V value) {
        // Objects.equals lets a null value be matched and removed; the check and the removal are
        // separate steps.
        if (cache.get(key) == null || !Objects.equals(cache.get(key).getLeft(), value)) {
            return false;
        }

        cache.remove(key);
        return true;
    }

    /**
     * Gets the time left until the next fetch of a given key
     */
    public @Nullable Long getNextFetch(K key) {
        if (cache.containsKey(key)) {
            // Negative once the time has passed; an entry stored with -1 gives -1 minus the
            // current time.
            return cache.get(key).getRight() - System.currentTimeMillis();
        }

        return null;
    }

    /**
     * Gets the time left until the next fetch of a given key, returns {@code Not a cached key} if the key is not inside cache
     */
    public String getNextFetchFormatted(K key) {
        Long nextFetch = getNextFetch(key);
        if (nextFetch == null) {
            return "Not a cached key";
        }

        // Integer division truncates toward zero: 1999 gives "1s" and -500 gives "0s".
        return nextFetch / 1000 + "s";
    }

    /**
     * Gets the error message of a given key
     */
    public String getErrorMessage(K key) {
        if (errorMessage.containsKey(key)) {
            // The literal text "nextFetch" in a stored message is replaced by the formatted time
            // left.
            return errorMessage.get(key).replace("nextFetch", getNextFetchFormatted(key));
        }

        return "Unknown Error";
    }

    public void setErrorMessage(K key, String message) {
        errorMessage.put(key, message);
    }

    /**
     * Returns the live map, so changes made through it affect the cache directly.
     */
    public Map<K, Pair<V, Long>> getCache() {
        return cache;
    }

    public Map<K, String> getErrorMessage() {
        return errorMessage;
    }

    public Map<K, CompletableFuture<V>> getFetchingMap() {
        return fetchingMap;
    }

    public String getName() {
        return name;
    }

    public @Nullable String getDescription() {
        return description;
    }

    public CacheType getCacheType() {
        return cacheType;
    }

    public boolean isLinked() {
        return linked;
    }

    public long getLastClear() {
        return lastClear;
    }

    public long getRetrievedTime() {
        return retrievedTime;
    }

    public long getLastGetTime() {
        return lastGetTime;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public Function<K, Pair<V, Long>> getFetchFunction() {
        return fetchFunction;
    }

    public boolean isFetchThrow() {
        return fetchThrow;
    }
}
