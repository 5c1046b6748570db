/*
 * A map field whose values are stored as raw Gson JsonElements under string keys, so each entry
 * can hold data of a different shape. put and setMap turn any object into JSON with
 * DataManager.GSON.toJsonTree. get returns a HashMap copy, and writes build a new map and pass it
 * to set.
 */
package com.welraro.core.persistent.field.map;

import com.google.gson.JsonElement;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManager;
import com.welraro.core.persistent.setting.JsonElementDataSetting;
import com.welraro.core.persistent.setting.MapDataSetting;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Map data field with non-uniform sub-data settings.
 * Each entry can be of any data setting.
 * The value is directly stored as a {@link JsonElement}.
 */
public class HeterogeneousMapDataField<K> extends GenericDataField<Map<String, JsonElement>> implements MapField<K, JsonElement> {
    public HeterogeneousMapDataField(String key, Map<String, JsonElement> defaultValue) {
        // Every value uses the JSON element setting, wrapped in a MapDataSetting.
        super(key, defaultValue, new MapDataSetting(new JsonElementDataSetting()));
    }

    public HeterogeneousMapDataField(String key, Map<String, JsonElement> defaultValue, DataManager manager) {
        super(key, defaultValue, new MapDataSetting(new JsonElementDataSetting()), manager);
    }

    @Override
    public MapDataSetting<?> getMapSetting() {
        // The cast holds because both constructors pass a MapDataSetting.
        return (MapDataSetting<?>) dataSetting;
    }

    /**
     * Set the map by <i>converting</i> the object into a JSON element.
     */
    public void setMap(Map<String, ?> value) {
        // Replaces the whole map, so keys missing from value are dropped. setMap(Map.of("a", 1))
        // stores "a" as a JSON number.
        Map<String, JsonElement> jsonMap = new HashMap<>();
        for (Map.Entry<String, ?> entry : value.entrySet()) {
            // A null value becomes JsonNull.
            JsonElement element = DataManager.GSON.toJsonTree(entry.getValue());
            jsonMap.put(entry.getKey(), element);
        }
        super.set(jsonMap);
    }

    @Override
    public boolean isEmpty() {
        // Checks the stored map directly, without copying it.
        return super.get().isEmpty();
    }

    @Override
    public Map<String, JsonElement> get() {
        return new HashMap<>(super.get());
    }

    /**
     * Clears by storing a new empty map through set, not by editing the old one.
     */
    @Override
    public void clear() {
        set(new HashMap<>());
    }

    @Override
    public Set<String> keySet() {
        // A copy of the keys, so removing from it does not change the map.
        return new HashSet<>(currentValue.keySet());
    }

    public void put(String key, Object value) {
        // Writes to a copy so the stored map is never edited in place.
        Map<String, JsonElement> copy = new HashMap<>(super.get());
        copy.put(key, DataManager.GSON.toJsonTree(value));
        set(copy);
    }

    @Override
    public HeterogeneousMapDataField<K> clone() {
        return (HeterogeneousMapDataField<K>) super.clone();
    }
}
