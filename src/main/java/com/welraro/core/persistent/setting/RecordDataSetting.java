/*
 * Record setting parsed into the class given at construction by a Gson instance shared across all
 * instances. No constraint applies.
 */
package com.welraro.core.persistent.setting;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class RecordDataSetting<R extends Record> extends DataSetting<R> {
    private static final Gson gson = new Gson();
    private final Class<R> clazz;

    public RecordDataSetting(Class<R> clazz) {
        this.clazz = clazz;
    }

    @Override
    public R parse(JsonElement element) {
        return gson.fromJson(element, clazz);
    }

    @Override
    public R applyConstraint(R attemptValue, R currentValue) {
        return attemptValue;
    }
}
