/*
 * Tracks registered CacheMap instances in one set, so their estimated memory can be summed, their
 * details printed to standard output, or all of them cleared together.
 */
package com.welraro.util.cache;

import com.welraro.core.manager.Manager;

import java.util.HashSet;
import java.util.Set;

public class CacheManager extends Manager {

    private final Set<CacheMap<?, ?>> caches = new HashSet<>();

    /**
     * Package-private, so only this package can register caches; adding an equal cache twice keeps
     * one entry.
     */
    void addCache(CacheMap<?, ?> cache) {
        caches.add(cache);
    }

    public long getTotalMemoryUsage() {
        return caches.stream()
                .mapToLong(CacheMap::getEstMemoryUsage)
                .sum();
    }

    public void printAllCaches() {
        System.out.println("Cache Information:");
        caches.forEach(cache -> {
            System.out.println("Name: " + cache.getName());
            // A null description prints as the fallback text.
            System.out.println("Description: " + (cache.getDescription() != null ? cache.getDescription() : "No description"));
            System.out.println("Size: " + cache.size());
            System.out.println("Memory Usage: " + cache.getEstMemoryUsage() + " bytes");
            System.out.println();
        });
    }

    public void clearAll() {
        caches.forEach(CacheMap::clear);
    }

}
