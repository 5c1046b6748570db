/*
 * Contract for a configurable setting: fluent setters, display and menu queries, and the set of
 * persistent data fields behind it. Resetting to defaults is defined purely through fields().
 */
package com.welraro.persistent.config.component;

import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.feature.Feature;
import com.welraro.screen.config.setting.SettingBuilder;
import com.welraro.screen.config.widget.SettingEntryList;

import java.util.Collection;

import net.minecraft.class_2561;

/**
 * The self-referencing type parameter lets every setter return the concrete setting type, so
 * chained calls keep subclass methods available.
 */
public interface ConfigSetting<C extends ConfigSetting<C>> extends Defaultable {
    C setDisplayName(String displayName);

    C setDescription(String description);

    C setDescription(class_2561 description);

    C setParentFeature(Feature parentFeature);

    String getDisplayName();

    class_2561 getDescription();

    SettingBuilder getSettingBuilder();

    void setParentEntry(SettingEntryList.SettingEntry parentEntry);

    boolean shouldDisplayInMenu();

    Collection<GenericDataField<?>> fields();

    C global();

    boolean isGlobal();

    @Override
    default void toDefault() {
        this.fields().forEach(GenericDataField::toDefault);
    }
}
