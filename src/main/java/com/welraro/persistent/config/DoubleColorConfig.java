/*
 * Setting made of two independent color configs, a minimum and a maximum, edited together through
 * one DoubleColorSettingBuilder. It returns each color as a combined value or at full opacity, and
 * reports the fields of both configs as one list.
 */
package com.welraro.persistent.config;

import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.persistent.config.component.ConfigSettingImpl;
import com.welraro.screen.config.setting.DoubleColorSettingBuilder;
import com.welraro.screen.config.setting.SettingBuilder;

import java.util.Collection;
import java.util.stream.Stream;

import net.minecraft.class_2561;

public class DoubleColorConfig extends ConfigSettingImpl<DoubleColorConfig> {

    private String displayName;
    /**
     * Stays null until setDescription is called.
     */
    private class_2561 description;

    private final ColorConfigImpl minColorConfig;
    private final ColorConfigImpl maxColorConfig;

    private final SettingBuilder settingBuilder;

    public DoubleColorConfig(String id, int minRGB, int maxRGB) {
        // Both colors default to alpha 255.
        this(id, minRGB, 255, maxRGB, 255);
    }

    public DoubleColorConfig(String id, int minRGB, int minAlpha, int maxRGB, int maxAlpha) {
        this.displayName = id;
        // Keys are derived from the id, so an id of "bar" stores "bar_min" and "bar_max", and
        // renaming the id changes where values are stored.
        this.minColorConfig = new ColorConfigImpl(id + "_min", minRGB, minAlpha);
        this.maxColorConfig = new ColorConfigImpl(id + "_max", maxRGB, maxAlpha);
        // The builder is created last because it receives this, after both color configs exist.
        this.settingBuilder = new DoubleColorSettingBuilder(this);
    }

    public int getMinColor() {
        return minColorConfig.getColor();
    }

    public int getMaxColor() {
        return maxColorConfig.getColor();
    }

    public int getMinFullOpacity() {
        return minColorConfig.getWithFullOpacity();
    }

    public int getMaxFullOpacity() {
        return maxColorConfig.getWithFullOpacity();
    }

    @Override
    public Collection<GenericDataField<?>> fields() {
        // Minimum fields come first, then maximum ones, in an unmodifiable list built on each
        // call.
        return Stream.concat(minColorConfig.fields().stream(), maxColorConfig.fields().stream()).toList();
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public class_2561 getDescription() {
        return description;
    }

    public ColorConfigImpl getMinColorConfig() {
        return minColorConfig;
    }

    public ColorConfigImpl getMaxColorConfig() {
        return maxColorConfig;
    }

    @Override
    public DoubleColorConfig setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    @Override
    public DoubleColorConfig setDescription(class_2561 description) {
        this.description = description;
        return this;
    }

    @Override
    public SettingBuilder getSettingBuilder() {
        return settingBuilder;
    }
}
