package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.time.LocalTime;

import org.jetbrains.annotations.Nullable;

/**
 * LocalTime setting stored as an ISO time string such as 08:30, with optional min and max bounds.
 */
public class LocalTimeDataSetting extends DataSetting<LocalTime> {
    @Nullable
    private LocalTime min;
    @Nullable
    private LocalTime max;
    @Override
    public LocalTime parse(JsonElement element) {
        return LocalTime.parse(element.getAsString());
    }

    @Override
    public JsonElement toJsonElement(LocalTime value) {
        return new JsonPrimitive(value.toString());
    }

    @Override
    public LocalTime applyConstraint(LocalTime attemptValue, LocalTime currentValue) {
        // Comparisons do not wrap past midnight: with min 22:00 and max 23:59, an attempt of 01:00
        // counts as before min and returns 22:00. An out-of-range attempt returns the bound, and
        // currentValue is ignored.
        if (min != null && attemptValue.isBefore(min)) return min;
        if (max != null && attemptValue.isAfter(max)) return max;
        return attemptValue;
    }

    @Override
    public void min(LocalTime value) {
        this.min = value;
    }

    @Override
    public void max(LocalTime value) {
        this.max = value;
    }
}
