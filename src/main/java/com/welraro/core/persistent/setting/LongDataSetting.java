/*
 * Long setting whose optional min and max bounds clamp attempted values rather than reject them.
 */
package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;

import org.jetbrains.annotations.Nullable;

public class LongDataSetting extends DataSetting<Long> {
    @Nullable
    private Long min;
    @Nullable
    private Long max;

    @Override
    public Long parse(JsonElement element) {
        return element.getAsLong();
    }

    @Override
    public Long applyConstraint(Long attemptValue, Long currentValue) {
        // Unboxing fails on a null attempt; with min 0 and max 1000, an attempt of -5 becomes 0
        // and 5000 becomes 1000, and a null bound leaves that side open.
        long v = attemptValue;
        v = min == null ? v : Math.max(min, v);
        v = max == null ? v : Math.min(max, v);
        return v;
    }

    @Override
    public void min(Long value) {
        this.min = value;
    }

    @Override
    public void max(Long value) {
        this.max = value;
    }

}
