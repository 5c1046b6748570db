/*
 * Base for typed settings: it wraps one GenericDataField bound to the shared config manager,
 * exposes get, set and the default value, and offers fluent modifiers that return the concrete
 * subtype C. Map defaults get a HeterogeneousMapDataField, and any other default gets a plain
 * DataField. Preset methods only record overrides in PresetOverrideRegistry under the field's key.
 */
package com.welraro.persistent.config;

import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.field.map.HeterogeneousMapDataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.persistent.config.component.ConfigSettingImpl;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.persistent.config.preset.PresetOverrideRegistry;
import com.welraro.screen.config.setting.SettingBuilder;
import com.welraro.util.general.LogUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import org.slf4j.Logger;

public class GenericConfig<T, F extends GenericDataField<T>, C extends GenericConfig<T, F, C>> extends ConfigSettingImpl<C> {

    protected static final Logger LOGGER = LogUtils.getLogger("Config");

    /**
     * Read from DataManagers.CONFIG when the class initializes, and every field that normalize
     * creates is bound to it.
     */
    protected static final ConfigManager CONFIG_MANAGER = DataManagers.CONFIG;

    protected final F data;
    protected SettingBuilder settingBuilder;

    public GenericConfig(String key, T defaultValue) {
        // The field type is chosen from the runtime type of the default value.
        this.data = normalize(key, defaultValue);
        this.displayName = key;
        this.settingBuilder = SettingBuilder.builder(this);
    }

    public GenericConfig(String key, F data) {
        this.data = data;
        this.displayName = key;
        this.settingBuilder = SettingBuilder.builder(this);
    }

    @SuppressWarnings("unchecked")
    protected F normalize(String key, T defaultValue) {
        // A Map default becomes a HeterogeneousMapDataField and any other value a DataField; the
        // unchecked cast assumes F matches the chosen type.
        if (defaultValue instanceof Map<?, ?> map) {
            return (F) new HeterogeneousMapDataField<>(key, (Map) map, CONFIG_MANAGER);
        } else {
            return (F) new DataField<>(key, defaultValue, CONFIG_MANAGER);
        }
    }

    public T get() {
        return data.get();
    }

    public void set(T value) {
        this.data.set(value);
    }

    @Override
    public Collection<GenericDataField<?>> fields() {
        // Returns a single-element list, since this config owns exactly one field.
        return List.of(this.data);
    }

    public T getDefault() {
        return data.getDefaultValue();
    }

    @SuppressWarnings("unchecked")
    public C modify(Consumer<F> modification) {
        modification.accept(this.data);
        // The unchecked cast to C holds only if C is the concrete subclass that declares it.
        return (C) this.self();
    }

    @SuppressWarnings("unchecked")
    public C setSettingBuilder(Function<C, SettingBuilder> settingBuilder) {
        // The function receives this config and replaces the builder made in the constructor.
        this.settingBuilder = settingBuilder.apply((C) this.self());
        return (C) this.self();
    }

    @SuppressWarnings("unchecked")
    public C modifyBuilder(Consumer<SettingBuilder> builder) {
        builder.accept(this.settingBuilder);
        return (C) this.self();
    }

    @SuppressWarnings("unchecked")
    public C preset(ConfigPreset tier, T value) {
        // Registers value for the given preset under this field's key.
        PresetOverrideRegistry.register(tier, data.getKey(), value);
        return (C) this.self();
    }

    @SuppressWarnings("unchecked")
    public C presetFrom(ConfigPreset from, T value) {
        // Same as preset, but registered through registerFrom with the given preset.
        PresetOverrideRegistry.registerFrom(from, data.getKey(), value);
        return (C) this.self();
    }

    public F getData() {
        return data;
    }

    @Override
    public SettingBuilder getSettingBuilder() {
        return settingBuilder;
    }

}
