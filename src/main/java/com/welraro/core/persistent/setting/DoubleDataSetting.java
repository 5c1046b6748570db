/*
 * Double setting whose optional min and max bounds clamp attempted values instead of rejecting
 * them.
 */
package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;

import org.jetbrains.annotations.Nullable;

public class DoubleDataSetting extends DataSetting<Double> {
    @Nullable
    private Double min;
    @Nullable
    private Double max;

    @Override
    public Double parse(JsonElement element) {
        return element.getAsDouble();
    }

    @Override
    public Double applyConstraint(Double attemptValue, Double currentValue) {
        // Unboxing fails on a null attempt; with min 0.0 and max 1.0, 1.5 becomes 1.0 and -2.0
        // becomes 0.0, while a null bound leaves that side open.
        double v = attemptValue;
        v = min == null ? v : Math.max(min, v);
        v = max == null ? v : Math.min(max, v);
        return v;
    }

    @Override
    public void min(Double value) {
        this.min = value;
    }

    @Override
    public void max(Double value) {
        this.max = value;
    }
}
