package com.welraro.core.persistent.field.map;

import com.welraro.core.persistent.component.KeyConverter;
import com.welraro.core.persistent.setting.MapDataSetting;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

/**
 * The common interface between {@link DynamicMapDataField} and {@link MapDataField}.
 *
 * @param <K> The custom type of key.
 * @param <V> The custom type of value.
 */
public interface MapField<K, V> {
    MapDataSetting<?> getMapSetting();
    default void fixedKeys(String... keys) {
        getMapSetting().fixedKeys(keys);
    }
    default void fixedEnum(Class<Enum<?>> enumClass) {
        // Each enum constant becomes its own fixed key
        fixedKeys(Arrays.stream(enumClass.getEnumConstants())
                .map(e -> KeyConverter.convert(e))
                .toArray(String[]::new));
    }

    // Convert the key to the actual string
    default String convertKey(K key) {
        return KeyConverter.convert(key);
    }

    Map<String, V> get();

    default boolean containsKey(K k) {
        return get().containsKey(convertKey(k));
    }

    /**
     * @param k A field key
     * @return The corresponding value, or null if not found
     */
    default V getValue(K k) {
        return getOrDefault(k, null);
    }

    default V getOrDefault(K k, V d) {
        return get().getOrDefault(convertKey(k), d);
    }

    void set(Map<String, V> value);

    default void put(K key, V value) {
        putStr(convertKey(key), value);
    }

    default void putStr(String key, V value) {
        Map<String, V> copy = get();
        copy.put(key, value);
        set(copy);
    }

    default void remove(K key) {
        removeStr(convertKey(key));
    }

    default void removeStr(String key) {
        Map<String, V> copy = get();
        copy.remove(key);
        set(copy);
    }

    /**
     * Clear all fields in the map.
     *
     * @see DynamicMapDataField#clearInstances()
     */
    void clear();

    Set<String> keySet();

    /**
     * Merging multiple map instances, by merging their various entries.
     */
    default void merge(MapField<K, V> target, BiFunction<? super V, ? super V, ? extends V> function) {
        for (var entry : target.get().entrySet()) {
            mergeStr(entry.getKey(), entry.getValue(), function);
        }
    }

    default void merge(K key, V value, BiFunction<? super V, ? super V, ? extends V> function) {
        mergeStr(convertKey(key), value, function);
    }

    default void mergeStr(String key, V value, BiFunction<? super V, ? super V, ? extends V> function) {
        Map<String, V> current = get();
        V merged;
        if (current.containsKey(key)) {
            merged = function.apply(current.get(key), value);
        } else {
            merged = value;
        }
        putStr(key, merged);
    }
}
