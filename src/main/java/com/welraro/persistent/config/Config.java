/*
 * Plain typed setting backed by a GenericDataField, built either from a key and a default value or
 * by wrapping an existing field and reusing its key.
 */
package com.welraro.persistent.config;

import com.welraro.core.persistent.field.GenericDataField;

public class Config<T> extends GenericConfig<T, GenericDataField<T>, Config<T>> {

    public Config(String data, T defaultValue) {
        super(data, defaultValue);
    }

    public Config(GenericDataField<T> data) {
        super(data.getKey(), data);
    }
}
