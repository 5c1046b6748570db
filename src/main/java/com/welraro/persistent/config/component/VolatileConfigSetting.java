/*
 * Base for config settings that declare no persistent data fields; subclasses cannot override
 * fields().
 */
package com.welraro.persistent.config.component;

import com.welraro.core.persistent.field.GenericDataField;

import java.util.Collection;
import java.util.List;

public abstract class VolatileConfigSetting<C extends ConfigSettingImpl<C>> extends ConfigSettingImpl<C> {
    @Override
    public final Collection<GenericDataField<?>> fields() {
        // List.of() gives an immutable empty list, so callers cannot add fields to it.
        return List.of();
    }
}
