/*
 * Concrete GenericDataField that adds no behaviour of its own.
 */
package com.welraro.core.persistent.field;

import com.welraro.core.persistent.manager.DataManager;

@SuppressWarnings("unused")
public class DataField<T> extends GenericDataField<T> {

    public DataField(String key, T defaultValue) {
        super(key, defaultValue);
    }

    public DataField(String key, T defaultValue, DataManager manager) {
        super(key, defaultValue, manager);
    }

    /**
     * Narrows the return type; the cast holds because Object.clone keeps the runtime class.
     */
    @Override
    public DataField<T> clone() {
        return (DataField<T>) super.clone();
    }
}
