/*
 * A map field with string keys whose values all share one DataSetting, wrapped in a
 * MapDataSetting. get returns a HashMap copy, but clear and keySet act on the stored map itself.
 */
package com.welraro.core.persistent.field.map;

import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManager;
import com.welraro.core.persistent.setting.DataSetting;
import com.welraro.core.persistent.setting.MapDataSetting;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map data field where each value's settings must be uniform.
 *
 * @param <V> The custom type of value.
 */
public class MapDataField<K, V> extends GenericDataField<Map<String, V>> implements MapField<K, V> {
    public MapDataField(String key, DataSetting<V> valueSetting) {
        // Starts with an empty default map.
        super(key, Map.of(), new MapDataSetting(valueSetting));
    }

    public MapDataField(String key, Map<String, V> defaultValue, DataSetting<V> valueSetting) {
        super(key, defaultValue, new MapDataSetting(valueSetting));
    }

    public MapDataField(String key, Map<String, V> defaultValue, DataSetting<V> valueSetting, DataManager manager) {
        super(key, defaultValue, new MapDataSetting(valueSetting), manager);
    }

    @Override
    public MapDataSetting<?> getMapSetting() {
        // The cast holds because every constructor passes a MapDataSetting.
        return (MapDataSetting<?>) dataSetting;
    }

    @Override
    public boolean isEmpty() {
        return super.get().isEmpty();
    }

    @Override
    public HashMap<String, V> get() {
        // The copy is a HashMap, so callers can edit it without touching the field.
        return new HashMap<>(super.get());
    }

    @Override
    public void clear() {
        // Empties the stored map in place and notifies the parent directly, instead of storing a
        // new map through set.
        currentValue.clear();
        markDirtyParent();
    }

    @Override
    public Set<String> keySet() {
        // Returns the stored map's own key-set view, so removing keys from it also removes the map
        // entries.
        return currentValue.keySet();
    }

    @Override
    public MapDataField<K, V> clone() {
        return (MapDataField<K, V>) super.clone();
    }
}
