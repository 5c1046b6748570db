/*
 * Integer setting whose optional min and max bounds clamp attempted values rather than reject
 * them.
 */
package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;

import org.jetbrains.annotations.Nullable;

public class IntegerDataSetting extends DataSetting<Integer> {
    @Nullable
    private Integer min;
    @Nullable
    private Integer max;

    @Override
    public Integer parse(JsonElement element) {
        return element.getAsInt();
    }

    @Override
    public Integer applyConstraint(Integer attemptValue, Integer currentValue) {
        // Unboxing fails on a null attempt; with min 1 and max 10, an attempt of 0 becomes 1 and
        // 42 becomes 10, and a null bound leaves that side open.
        int v = attemptValue;
        v = min == null ? v : Math.max(min, v);
        v = max == null ? v : Math.min(max, v);
        return v;
    }

    @Override
    public void min(Integer value) {
        this.min = value;
    }

    @Override
    public void max(Integer value) {
        this.max = value;
    }

}
