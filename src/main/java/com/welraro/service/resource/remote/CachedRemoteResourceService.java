/*
 * Adds a disk cache on top of RemoteResourceService. Every instance registers itself in a static
 * set at construction, so loadAllFromCache can parse and apply each service's last saved JSON. A
 * successful fetch overwrites the saved JSON, and a failed fetch only logs whether earlier data is
 * there.
 */
package com.welraro.service.resource.remote;

import java.util.HashSet;
import java.util.Set;

import tools.jackson.databind.JsonNode;

public abstract class CachedRemoteResourceService<T> extends RemoteResourceService<T> {
    public CachedRemoteResourceService() {
        super();
        // Because registration happens here, loadAllFromCache covers only services built before it
        // runs, and instances are never removed from the set.
        CACHED_SERVICES.add(this);
    }

    private static final Set<CachedRemoteResourceService<?>> CACHED_SERVICES = new HashSet<>();

    private boolean loadedFromCache;

    /** Loads all cached resources */
    static void loadAllFromCache() {
        // The set is a HashSet, so the order in which services load is unspecified.
        for (CachedRemoteResourceService<?> service : CACHED_SERVICES) {
            service.loadFromCache();
        }
    }

    /** Loads the resource from cache */
    public final void loadFromCache() {
        // A missing or unreadable cache file does nothing. Parse or apply errors are logged and
        // leave loadedFromCache unchanged, so the flag becomes true only after apply succeeds.
        RemoteResourceCache.read(resourceName()).ifPresent(node -> {
            try {
                apply(parse(node));
                loadedFromCache = true;
                logger.debug("Loaded cached resource '{}'", resourceName());
            } catch (Exception e) {
                logger.warn("Failed to parse cached resource '{}'", resourceName(), e);
            }
        });
    }

    @Override
    protected void onFetchFailed() {
        if (loadedFromCache || hasValue()) {
            logger.warn("Failed to fetch '{}', using cached data", resourceName());
        } else {
            logger.warn("Failed to fetch '{}' and no cache is available", resourceName());
        }
    }

    @Override
    protected void onFetchSuccess(JsonNode raw) {
        RemoteResourceCache.write(resourceName(), raw);
        loadedFromCache = true;
        logger.debug("Updated cached resource '{}'", resourceName());
    }
}
