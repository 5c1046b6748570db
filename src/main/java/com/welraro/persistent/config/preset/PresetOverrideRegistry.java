/*
 * Holds per-preset JSON overrides for config keys, each value converted by the setting
 * DataSettings picks for it. Every preset gets its map when the class loads, so lookups always
 * find one. Registering the same key again replaces the earlier value.
 */
package com.welraro.persistent.config.preset;

import com.google.gson.JsonElement;
import com.welraro.core.persistent.setting.DataSettings;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class PresetOverrideRegistry {

    private static final Map<ConfigPreset, Map<String, JsonElement>> OVERRIDES = new EnumMap<>(ConfigPreset.class);

    static {
        for (ConfigPreset preset : ConfigPreset.values()) {
            OVERRIDES.put(preset, new HashMap<>());
        }
    }

    private PresetOverrideRegistry() {}

    public static <T> void register(ConfigPreset preset, String key, T value) {
        OVERRIDES.get(preset).put(key, DataSettings.getSettingFromValue(value).toJsonElement(value));
    }

    public static <T> void registerFrom(ConfigPreset from, String key, T value) {
        // For example, registerFrom(ADVANCED, key, value) sets the key on ADVANCED and
        // ADVANCED_PLUS.
        for (ConfigPreset preset : from.andAbove()) {
            register(preset, key, value);
        }
    }

    public static Optional<JsonElement> getOverride(ConfigPreset preset, String key) {
        return Optional.ofNullable(OVERRIDES.get(preset).get(key));
    }
}
