/*
 * A map-shaped data field that keeps no entries of its own and reads and writes everything through
 * registered child fields. addField registers a child, stores the child's default as JSON in the
 * parent's default map and fixes its key. Reads go straight to the children, and get skips any
 * child that is empty. Direct writes through set, setMap and putStr throw. Initialization pushes
 * values down into matching children, while clear, toDefault and removeStr act on the children and
 * then mark the parent dirty.
 */
package com.welraro.core.persistent.field.map;

import com.google.gson.JsonElement;
import com.welraro.core.persistent.component.ParentData;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Map-like data field with custom sub-data fields only.
 * Actual data is only stored and read from sub-data fields.
 * However, the data field accepts the methods in {@link MapField}.
 */
public class ParentMapDataField<K> extends HeterogeneousMapDataField<K> implements ParentData {
    /**
     * Children keyed by their own key; the linked map keeps them in the order addField registered
     * them.
     */
    private Map<String, GenericDataField<?>> fields = new LinkedHashMap<>();

    public ParentMapDataField(String key) {
        super(key, new HashMap<>());
    }

    public ParentMapDataField(String key, DataManager manager) {
        super(key, new HashMap<>(), manager);
    }

    @Override
    public Map<String, GenericDataField<?>> fields() {
        return fields;
    }

    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public <F extends GenericDataField<?>> F addField(F field) {
        // The interface default registers the child before its default value is copied into this
        // parent's defaults.
        ParentData.super.addField(field);
        String key = field.getKey();
        // Set the field's default value into the parent's default value.
        defaultValue.put(key, DataManager.GSON.toJsonTree(field.getDefaultValue()));
        fixedKeys(key);
        return field;
    }

    @Override
    public void markDirty() {
        markDirtyParent();
    }

    @Override
    public final boolean isEmpty() {
        // The parent is empty only if every child is empty, so a parent with no children counts as
        // empty.
        for (GenericDataField<?> f : fields.values()) {
            if (!f.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Map<String, JsonElement> get() {
        // Empty children are left out, so a parent whose children are all empty returns an empty
        // map even though keySet still lists every child.
        return fields.values().stream().filter(f -> !f.isEmpty())
                .collect(Collectors.toMap(
                        GenericDataField::getKey,
                        GenericDataField::toJsonElement
                ));
    }

    @Override
    public final void clear() {
        fields.values().forEach(GenericDataField::toDefault);
        markDirtyParent();
    }

    @Override
    public final Set<String> keySet() {
        return new HashSet<>(fields.keySet());
    }

    @Override
    public final void setMap(Map<String, ?> value) {
        throw new UnsupportedOperationException("Cannot set the map directly! Please Use children fields!");
    }

    @Override
    public final void set(Map<String, JsonElement> value) {
        throw new UnsupportedOperationException("Cannot set the map directly! Please Use children fields!");
    }

    @Override
    protected final void set(Map<String, JsonElement> value, boolean initialization) {
        if (value == null) {
            return;
        }
        // Only initialization copies data: each child whose key appears in value gets init with
        // that element, and keys with no matching child are ignored.
        if (initialization) {
            for (GenericDataField<?> field : fields.values()) {
                String key = field.getKey();
                if (value.containsKey(key)) {
                    field.init(value.get(key));
                }
            }
        }
        // Any non-null value, whether or not it is an initialization, ends with currentValue
        // cleared.
        currentValue = null;
    }

    @Override
    public boolean containsKey(K k) {
        return fields.containsKey(convertKey(k));
    }

    /**
     * Note that this method only reads the value in the field.
     * It does not read default value in the value setting.
     */
    @Override
    public JsonElement getOrDefault(K k, JsonElement d) {
        // A registered child returns its JSON even when it is empty; the fallback d is used only
        // when no child has that key.
        GenericDataField<?> f = fields.get(convertKey(k));
        if (f != null) {
            return f.toJsonElement();
        }
        return d;
    }

    @Override
    public final void putStr(String key, JsonElement value) {
        throw new UnsupportedOperationException("Cannot put in the map directly! Please use addField()!");
    }

    @Override
    public final void removeStr(String key) {
        GenericDataField<?> f = fields.remove(key);
        if (f != null) {
            // The removed child is detached from this parent before the parent is marked dirty.
            f.setParent(null);
        }
        markDirty();
    }

    @Override
    public void toDefault() {
        fields.values().forEach(GenericDataField::toDefault);
        markDirty();
    }

    @Override
    public ParentMapDataField<K> clone() {
        ParentMapDataField<K> clone = (ParentMapDataField<K>) super.clone();
        // Each child is cloned and re-parented to the clone, so the copy and the original share no
        // child fields.
        clone.fields = new HashMap<>();
        for (Map.Entry<String, GenericDataField<?>> entry : fields.entrySet()) {
            GenericDataField<?> fc = entry.getValue().clone();
            fc.setParent(clone);
            clone.fields.put(entry.getKey(), fc);
        }
        return clone;
    }
}
