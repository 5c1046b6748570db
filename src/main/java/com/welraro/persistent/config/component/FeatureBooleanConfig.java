/*
 * A boolean config value tied to a feature: both queries combine the stored value with the same
 * query on the feature, so each is true only when both parts are true.
 */
package com.welraro.persistent.config.component;

import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.GenericConfig;

public class FeatureBooleanConfig
        extends GenericConfig<Boolean, GenericDataField<Boolean>, FeatureBooleanConfig>
        implements ConfigSetting<FeatureBooleanConfig>
{
    private final Feature feature;

    public FeatureBooleanConfig(String key, Boolean defaultValue, Feature feature) {
        super(key, defaultValue);
        this.feature = feature;
    }

    public boolean shouldFunction() {
        // Short-circuits, so when the stored value is false the feature is not asked.
        return this.get() && feature.shouldFunction();
    }

    public boolean isEnabled() {
        return this.get() && feature.isEnabled();
    }
}
