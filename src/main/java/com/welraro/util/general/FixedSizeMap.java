package com.welraro.util.general;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map keeping at most {@code maxEntries} entries; putting a new key beyond the limit drops the eldest one.
 */
public class FixedSizeMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxEntries;

    public FixedSizeMap(int maxEntries) {
        this.maxEntries = maxEntries;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxEntries;
    }
}
