package com.welraro.core.persistent.field.map;

import com.welraro.core.persistent.field.GenericDataField;

/**
 * A fixed version of {@link DynamicMapDataField}.
 * Only the declared fixed keys can instantiate a data field instance.
 *
 * @param <E> Enum type of all keys
 * @param <D> Data field type as the map value
 */
public class FixedMapField<E extends Enum<E>, D extends GenericDataField<?>> extends DynamicMapDataField<E, D> {
    public FixedMapField(String key, Class<E> enumClass, D field) {
        super(key, field);
        fixedEnum((Class) enumClass);
    }

    @Override
    public FixedMapField<E, D> clone() {
        return (FixedMapField<E, D>) super.clone();
    }
}
