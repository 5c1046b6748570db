/*
 * Enum setting stored by constant name; parse calls Enum.valueOf on the class given at
 * construction, which throws for an unknown name, and no constraint applies.
 */
package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;

public class EnumDataSetting<E extends Enum<E>> extends DataSetting<E> {
    private final Class<E> enumClass;

    public EnumDataSetting(Class<E> enumClass) {
        this.enumClass = enumClass;
    }


    @Override
    public E parse(JsonElement element) {
        return Enum.valueOf(enumClass, element.getAsString());
    }

    @Override
    public E applyConstraint(E attemptValue, E currentValue) {
        return attemptValue;
    }
}
