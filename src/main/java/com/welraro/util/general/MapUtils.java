package com.welraro.util.general;

import java.util.LinkedHashMap;

public final class MapUtils {
    private MapUtils() {
    }

    /**
     * Creates an insertion-ordered map from alternating keys and values ({@code k1, v1, k2, v2, ...}).
     * A repeated key keeps its first position and takes the last value given for it.
     *
     * @throws IllegalArgumentException if a key has no value
     */
    @SuppressWarnings("unchecked")
    public static <K, V> LinkedHashMap<K, V> createGenericLinkedMap(Object... keyValuePairs) {
        if (keyValuePairs.length % 2 != 0)
            throw new IllegalArgumentException("Keys and values must come in pairs, got " + keyValuePairs.length + " elements");

        LinkedHashMap<K, V> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValuePairs.length; i += 2) {
            map.put((K) keyValuePairs[i], (V) keyValuePairs[i + 1]);
        }
        return map;
    }
}
