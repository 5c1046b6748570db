package com.welraro.core.persistent.field.map;

import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.field.instance.InstantiatedDataField;
import com.welraro.core.persistent.manager.DataManager;

import java.util.Optional;

/**
 * A version circumvented for {@link HeterogeneousMapDataField}.
 * The data field instances are created on the fly.
 * Sub data fields are declared only through {@link #instantiateField(GenericDataField)}.
 * It can emulate a map of all primitive data fields.
 */
public class DynamicParentMapDataField<K> extends DynamicMapDataField<K, ParentMapDataField<String>> {
    public DynamicParentMapDataField(String key) {
        super(key, new ParentMapDataField<>(""));
    }

    public DynamicParentMapDataField(String key, DataManager manager) {
        super(key, new ParentMapDataField<>(""), manager);
    }

    @Override
    public <T, F extends GenericDataField<T>> InstantiatedDataField<K, F> instantiateField(F field) {
        originField.addField(field);
        return new InstantiatedDataField<>(this, field);
    }

    @Override
    public <D extends GenericDataField<?>> Optional<D> getField(String key, D rootField) {
        if (hasInstanceStr(key)) {
            return Optional.ofNullable((D) getInstanceStr(key).fields().get(rootField.getKey()));
        }
        return Optional.empty();
    }

    @Override
    public DynamicParentMapDataField<K> clone() {
        return(DynamicParentMapDataField<K>) super.clone();
    }
}
