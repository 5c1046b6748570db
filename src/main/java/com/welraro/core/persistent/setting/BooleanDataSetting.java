/*
 * Boolean setting read through JSON getAsBoolean, and applyConstraint returns the attempted value
 * unchanged.
 */
package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;

public class BooleanDataSetting extends DataSetting<Boolean> {
    @Override
    public Boolean parse(JsonElement element) {
        return element.getAsBoolean();
    }

    @Override
    public Boolean applyConstraint(Boolean attemptValue, Boolean currentValue) {
        return attemptValue;
    }
}
