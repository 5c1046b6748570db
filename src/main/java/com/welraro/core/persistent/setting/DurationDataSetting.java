/*
 * Duration setting stored in JSON as an ISO-8601 string such as PT30M, read with Duration.parse
 * and written with toString. Optional min and max bounds limit attempted values.
 */
package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.time.Duration;

import org.jetbrains.annotations.Nullable;

public class DurationDataSetting extends DataSetting<Duration> {
    @Nullable
    private Duration min;
    @Nullable
    private Duration max;
    @Override
    public Duration parse(JsonElement element) {
        return Duration.parse(element.getAsString());
    }

    @Override
    public JsonElement toJsonElement(Duration value) {
        return new JsonPrimitive(value.toString());
    }

    @Override
    public Duration applyConstraint(Duration attemptValue, Duration currentValue) {
        // An out-of-range attempt returns the bound itself, so with min PT1M an attempt of PT10S
        // yields PT1M. Min is tested first, and currentValue is ignored.
        if (min != null && attemptValue.compareTo(min) < 0) return min;
        if (max != null && attemptValue.compareTo(max) > 0) return max;
        return attemptValue;
    }

    @Override
    public void min(Duration value) {
        this.min = value;
    }

    @Override
    public void max(Duration value) {
        this.max = value;
    }
}
