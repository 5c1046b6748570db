package com.welraro.service.resource.remote;

import com.welraro.service.Service;
import com.welraro.util.general.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

import tools.jackson.databind.JsonNode;

/**
 * The base class for any remote resource that may be cached locally.
 */
public abstract class RemoteResourceService<T> extends Service {
    public RemoteResourceService() {
        super();
        services.add(this);
        this.logger = LogUtils.getLogger(this.getClass());
    }

    private static final Set<RemoteResourceService<?>> services = new HashSet<>();
    private static volatile boolean fetchedWelraro = false;
    private static volatile CompletableFuture<Void> fetchingAll = CompletableFuture.completedFuture(null);

    protected Logger logger;

    static {
        //noinspection ResultOfObjectAllocationIgnored
        new RemoteResourceAuthListener();
    }

    /** Loads all cached resources and fetches remote resources for all registered resource services */
    public static void fetchAll() {
        CachedRemoteResourceService.loadAllFromCache();
        List<CompletableFuture<Void>> fetches = new ArrayList<>();
        for (RemoteResourceService<?> service : new ArrayList<>(services)) {
            if (service.useWelraroAuth())
                continue;

            fetches.add(CompletableFuture.runAsync(service::fetch));
        }
        fetchingAll = CompletableFuture.allOf(fetches.toArray(CompletableFuture[]::new));
    }

    /** The fetches started by the last {@link #fetchAll()}: done once each has been answered or has failed */
    public static CompletableFuture<Void> fetchingAll() {
        return fetchingAll;
    }

    /** Called when the player has authenticated via welraro auth and fetches */
    static void fetchWelraroAuthenticated() {
        if (fetchedWelraro)
            return;

        fetchedWelraro = true;

        for (RemoteResourceService<?> service : new ArrayList<>(services)) {
            if (service.useWelraroAuth())
                CompletableFuture.runAsync(service::fetch);
        }
    }

    /** Resets the welraro-authenticated fetch flag (called on logout) */
    static void resetWelraroAuthenticatedFetch() {
        fetchedWelraro = false;
    }

    protected abstract String resourceName();
    protected abstract String url();
    protected abstract T parse(JsonNode raw) throws Exception;

    /** Whether this resource requires wynncraft authentication. Defaults to false. */
    protected boolean useWynncraftAuth() { return false; }

    /** Whether this resource requires welraro authentication. Defaults to false. */
    protected boolean useWelraroAuth() { return false; }

    /** Manually call a refresh */
    public final void refresh() { fetch(); }

    /** Called when a new value is applied */
    protected void onLoaded(T value) {
        // do nothing
    }

    /** Requests the current value and fetches from the url if it is not present */
    public final void fetchIfMissing() {
        if (!hasValue()) fetch();
    }

    /** Fetches the resource from the url, applies it on success, and keeps the existing value on failure */
    protected final void fetch() {
        Optional<JsonNode> fetched = fetchRemote();
        if (fetched.isEmpty()) {
            onFetchFailed();
            return;
        }

        try {
            T parsed = parse(fetched.get());
            apply(parsed);
            onFetchSuccess(fetched.get());
        } catch (Exception e) {
            logger.warn("Failed to parse fetched resource '{}'", resourceName(), e);
        }
    }

    /** Called by {@link #fetch()} when the remote request returned nothing. Logs a warning by default. */
    protected void onFetchFailed() {
        if (hasValue()) {
            logger.warn("Failed to fetch '{}', using existing data", resourceName());
        } else {
            logger.warn("Failed to fetch '{}' and no data is available", resourceName());
        }
    }

    /** Called after {@link #fetch()} applies a successful fetched value. Does nothing by default. */
    protected void onFetchSuccess(JsonNode raw) {}

    private @Nullable T value;
    /** Returns the current value of this resource */
    public Optional<T> get() {
        return Optional.ofNullable(value);
    }

    /** Whether a value is currently loaded */
    public boolean hasValue() {
        return value != null;
    }

    /** Fetches the HTTP request itself */
    private Optional<JsonNode> fetchRemote() {
        if (useWelraroAuth()) return RemoteResourceCache.fetchWelraro(url());
        if (useWynncraftAuth()) return RemoteResourceCache.fetchWynncraft(url());
        return RemoteResourceCache.fetch(url());
    }

    /** Sets the loaded value */
    protected void apply(T parsed) {
        this.value = parsed;
        onLoaded(parsed);
    }
}
