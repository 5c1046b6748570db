/*
 * Keeps a map from string keys to JSON elements and presents each entry as a clone of a template
 * field named after the key and parented to this map. getInstanceStr builds a clone and
 * initializes it from the stored JSON. addOrGetInstanceStr does the same, but for a missing key it
 * first stores a new clone's JSON. When a parented instance reports a change through
 * markDirty(field), its JSON is written back under its key, but only if that key is already
 * present. Typed keys go through convertKey to become strings.
 */
package com.welraro.core.persistent.field.map;

import com.welraro.core.persistent.component.DynamicInstantiatable;
import com.welraro.core.persistent.component.ParentData;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.field.instance.InstantiatedDataField;
import com.welraro.core.persistent.manager.DataManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

/**
 * A dynamic map of fields.
 * Instances of fields are created on the fly when queried.
 * The map is developed to be used as collections of objects.
 * The actual key is an encoded string from a key converter.
 *
 * @param <K> The custom type of key.
 * @param <D> The custom type of data field instance.
 */
public class DynamicMapDataField<K, D extends GenericDataField<?>> extends HeterogeneousMapDataField<K> implements ParentData, DynamicInstantiatable<K, D> {

    protected D originField;

    public DynamicMapDataField(String key, D field) {
        // Starts with an empty default map.
        super(key, Map.of());
        this.originField = field;
    }

    public DynamicMapDataField(String key, D field, DataManager manager) {
        super(key, Map.of(), manager);
        this.originField = field;
    }

    @Override
    public boolean isInitialized() {
        // A map with no parent always reports that it is not initialized.
        if (hasParent()) {
            return parent.isInitialized();
        }
        return false;
    }

    @Override
    public final <F extends GenericDataField<?>> F addField(F field) {
        // Final, so subclasses cannot replace the DynamicInstantiatable default used here.
        return DynamicInstantiatable.super.addField(field);
    }

    @Override
    public void markDirty() {
        markDirtyParent();
    }

    @Override
    public <T, F extends GenericDataField<T>> InstantiatedDataField<?, F> instantiateField(F field) {
        throw new UnsupportedOperationException();
    }

    @Override
    public <F extends GenericDataField<?>> Optional<F> getField(String key, F rootField) {
        // rootField is not used; the lookup goes by key alone.
        if (hasInstanceStr(key)) {
            return Optional.ofNullable((F) getInstanceStr(key));
        }
        return Optional.empty();
    }

    @Override
    public boolean hasInstanceStr(String key) {
        // get() copies the whole map only to test one key.
        return get().containsKey(key);
    }

    @Override
    public Map<String, GenericDataField<?>> fields() {
        Map<String, GenericDataField<?>> instances = new HashMap<>();
        // Each value is a new clone, so fields() builds fresh instances on every call.
        for (String key : keySet()) {
            instances.put(key, getInstanceStr(key));
        }
        return instances;
    }

    @Override
    public Map<String, D> instances() {
        // The cast holds because every value comes from getInstanceStr, which returns D.
        return (Map<String, D>) (Object) fields();
    }

    private D cloneFieldWithKey(String key) {
        // The key given to the clone is the one that putField and markDirty(field) use to find its
        // entry.
        D clone = (D) originField.clone(key);
        clone.setParent(this);
        return clone;
    }

    @Override
    public D getInstanceStr(String key) {
        if (!hasInstanceStr(key)) {
            return null;
        }
        D clone = cloneFieldWithKey(key);
        clone.init(get().get(key));
        return clone;
    }

    @Override
    public D addOrGetInstanceStr(String key) {
        if (hasInstanceStr(key)) {
            return getInstanceStr(key);
        } else {
            // putField stores the clone's JSON under its key and marks the map dirty, so the key
            // exists before the clone is returned.
            D clone = cloneFieldWithKey(key);
            putField(clone);
            return clone;
        }
    }

    @Override
    public void removeInstanceStr(String key) {
        removeStr(key);
        markDirty();
    }

    @Override
    public void markDirty(GenericDataField<?> field) {
        // An unknown key is ignored, so an instance whose entry was removed cannot put itself
        // back.
        if (hasInstanceStr(field.getKey())) {
            putField(field);
        }
    }

    protected void putField(GenericDataField<?> field) {
        putStr(field.getKey(), field.toJsonElement());
        markDirty();
    }

    @Override
    public void clearInstances() {
        clear();
    }

    /**
     * Merging multiple dynamic maps, by merging their various instances.
     */
    public void merge(DynamicMapDataField<K,D> target, BiFunction<D, D, D> function) {
        // target.instances() builds a clone for each of the target's entries, and then each one is
        // merged by key.
        for (var entry : target.instances().entrySet()) {
            mergeStr(entry.getKey(), entry.getValue(), function);
        }
    }

    public void merge(K key, D value, BiFunction<D, D, D> function) {
        mergeStr(convertKey(key), value, function);
    }

    public void mergeStr(String key, D value, BiFunction<D, D, D> function) {
        D merged;
        // A key that already exists is stored as function(existing, incoming); a key that is
        // missing stores the incoming value as it is.
        if (hasInstanceStr(key)) {
            merged = function.apply(getInstanceStr(key), value);
        } else {
            merged = value;
        }
        // Only the merged result's JSON is kept, not the field object itself.
        putStr(key, merged.toJsonElement());
    }

    @Override
    public DynamicMapDataField<K, D> clone() {
        DynamicMapDataField<K, D> clone = (DynamicMapDataField<K, D>) super.clone();
        // The clone gets its own template, so clones it builds later do not share the original's
        // template.
        clone.originField = (D) originField.clone();
        return clone;
    }
}
