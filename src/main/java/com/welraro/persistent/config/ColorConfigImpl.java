/*
 * Stores a color setting as two bounded integer configs, a 24-bit RGB value and an optional 0–255
 * alpha, and packs them into one ARGB int on read. When alpha is turned off the alpha config is
 * null, reads report 255, and only the RGB fields are listed for storage. The screen setting comes
 * from a ColorSettingBuilder made from this instance.
 */
package com.welraro.persistent.config;

import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.persistent.config.component.ConfigSettingImpl;
import com.welraro.screen.config.setting.ColorSettingBuilder;
import com.welraro.screen.config.setting.SettingBuilder;

import java.util.Collection;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

public class ColorConfigImpl extends ConfigSettingImpl<ColorConfigImpl> implements ColorConfig {

    private final Config<Integer> rGBConfig;
    private final Config<Integer> alphaConfig;

    private final SettingBuilder settingBuilder;

    public ColorConfigImpl(String id, int defaultRGB) {
        // Defaults to fully opaque alpha with the alpha channel in use.
        this(id, defaultRGB, 255);
    }

    public ColorConfigImpl(String id, int defaultRGB, int defaultAlpha) {
        this(id, defaultRGB, defaultAlpha, true);
    }

    public ColorConfigImpl(String id, int defaultRGB, int defaultAlpha, boolean usingAlpha) {
        this.displayName = id;
        // Keys come from the id plus a suffix, so "sky" gives "sky_RGB" and "sky_alpha"; the RGB
        // range stops at 0xFFFFFF, which leaves the top byte for alpha.
        this.rGBConfig = new Config<>(id + "_RGB", defaultRGB).modify(m -> m.min(0).max(0x00FFFFFF));
        this.alphaConfig = usingAlpha ? new Config<>(id + "_alpha", defaultAlpha).modify(m -> m.min(0).max(255)) : null;
        this.settingBuilder = new ColorSettingBuilder(this);
    }

    @Override
    public int getRGB() {
        return rGBConfig.get();
    }

    @Override
    public int getAlpha() {
        return alphaConfig == null ? 255 : alphaConfig.get();
    }

    @Override
    public int getColor() {
        // The mask drops RGB bits above 24 before alpha fills the top byte; alpha 128 with RGB
        // 0x336699 gives 0x80336699.
        return (getAlpha() << 24) | (getRGB() & 0x00FFFFFF);
    }

    @Override
    public int getWithFullOpacity() {
        // The stored alpha is ignored here, so RGB 0x336699 always gives 0xFF336699.
        return 0xFF000000 | (getRGB() & 0x00FFFFFF);
    }

    @Override
    public void setRGB(int RGB) {
        this.rGBConfig.set(RGB);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alphaConfig.set(alpha);
    }

    @Override
    public Collection<GenericDataField<?>> fields() {
        // RGB fields come before alpha fields, and toList returns an unmodifiable list.
        return Stream.concat(rGBConfig.fields().stream(), alphaConfig == null ? Stream.empty() : alphaConfig.fields().stream()).toList();
    }

    public ColorConfigImpl modify(BiConsumer<GenericDataField<Integer>, GenericDataField<Integer>> modification) {
        modification.accept(rGBConfig.getData(), alphaConfig.getData());
        return this;
    }

    public Config<Integer> getRGBConfig() {
        return rGBConfig;
    }

    public Config<Integer> getAlphaConfig() {
        return alphaConfig;
    }

    @Override
    public SettingBuilder getSettingBuilder() {
        return settingBuilder;
    }
}
