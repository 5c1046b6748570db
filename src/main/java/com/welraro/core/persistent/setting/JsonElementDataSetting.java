/*
 * Passes raw JSON through: parse returns the given element itself, and applyConstraint accepts any
 * attempt.
 */
package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;

public class JsonElementDataSetting extends DataSetting<JsonElement> {
    @Override
    public JsonElement parse(JsonElement element) {
        return element;
    }

    @Override
    public JsonElement applyConstraint(JsonElement attemptValue, JsonElement currentValue) {
        return attemptValue;
    }
}
