/*
 * Presents a boolean config as the on/off setting of a feature on a settings screen, named after
 * the parent with " Enabled" appended and given a fixed grey description, while reading its value
 * and fields straight from the parent.
 */
package com.welraro.persistent.config.component;

import com.welraro.constant.ColorInteger;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.persistent.config.Config;
import com.welraro.screen.config.setting.BooleanSettingBuilder;
import com.welraro.screen.config.setting.SettingBuilder;

import java.util.Collection;

import net.minecraft.class_2561;

public class FeatureEnabledSetting extends ConfigSettingImpl<FeatureEnabledSetting> {
    private final Config<Boolean> parent;
    private final BooleanSettingBuilder builder;

    public FeatureEnabledSetting(Config<Boolean> parent) {
        this.parent = parent;
        // The builder is made once from the parent and returned by every getSettingBuilder call,
        // so the phrase set next stays on it.
        this.builder = new BooleanSettingBuilder(parent);
        builder.setToggleActionPhrase("this feature");
    }

    public boolean get() {
        return parent.get();
    }

    @Override
    public String getDisplayName() {
        return parent.getDisplayName() + " Enabled";
    }

    @Override
    public FeatureEnabledSetting setDescription(class_2561 description) {
        return this;
    }

    @Override
    public class_2561 getDescription() {
        return class_2561.method_43470("Enable this feature").method_54663(ColorInteger.GRAY);
    }

    @Override
    public SettingBuilder getSettingBuilder() {
        return builder;
    }

    @Override
    public Collection<GenericDataField<?>> fields() {
        // Reports the parent's fields as its own instead of keeping any of its own.
        return parent.fields();
    }
}
