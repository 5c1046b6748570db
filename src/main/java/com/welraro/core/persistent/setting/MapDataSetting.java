/*
 * String-keyed map setting that delegates each JSON value to a value setting and returns
 * unmodifiable maps that keep key order. Its constraint rejects maps of the wrong size and drops
 * keys outside an optional fixed set.
 */
package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class MapDataSetting<V> extends DataSetting<Map<String, V>> {
    private final DataSetting<V> valueSetting;
    private final Set<String> fixedKeys = new HashSet<>();
    @Nullable
    private Integer minSize;
    @Nullable
    private Integer maxSize;

    public MapDataSetting(DataSetting<V> valueSetting) {
        this.valueSetting = valueSetting;
    }

    @Override
    public Map<String, V> parse(JsonElement element) {
        // A LinkedHashMap keeps the keys in the order the JSON object listed them.
        Map<String, V> map = new LinkedHashMap<>();
        // Any input that is not a JSON object, such as an array or null, yields an empty map
        // instead of an error.
        if (element.isJsonObject()) {
            JsonObject obj = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                map.put(entry.getKey(), valueSetting.parse(entry.getValue()));
            }
        }
        return Collections.unmodifiableMap(map);
    }

    @Override
    public Map<String, V> applyConstraint(Map<String, V> attemptValue, Map<String, V> currentValue) {
        // A size out of range keeps the current value, whereas ListDataSetting trims. Sizes are
        // checked before unfixed keys are dropped, so with minSize 2 and fixed key a, {a, b}
        // passes and comes back as {a}.
        int size = attemptValue.size();
        if (minSize != null && size < minSize) return currentValue;
        if (maxSize != null && size > maxSize) return currentValue;
        if (!fixedKeys.isEmpty()) {
            // Works on a copy because the incoming map may be unmodifiable, and the copy keeps the
            // insertion order.
            attemptValue = new LinkedHashMap<>(attemptValue);
            // Collects the removable keys first, so the map is never changed while its own key set
            // is being iterated.
            Set<String> unusedKeys = new HashSet<>(attemptValue.keySet());
            unusedKeys.removeAll(fixedKeys);
            for (String k : unusedKeys) {
                attemptValue.remove(k);
            }
        }
        return Collections.unmodifiableMap(attemptValue);
    }

    @Override
    public void minSize(int size) {
        this.minSize = size;
    }

    @Override
    public void maxSize(int size) {
        this.maxSize = size;
    }

    @Override
    public void fixedKeys(String... values) {
        Collections.addAll(fixedKeys, values);
    }
}
