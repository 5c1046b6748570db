/*
 * Builds and serves a JSON snapshot of the non-global config fields for each preset. build must
 * run before get or getOptional, which otherwise throw IllegalStateException. Each value comes
 * from an override registered for that preset and key, falling back to the field's default, so
 * overrides registered after build take effect only when it runs again.
 */
package com.welraro.persistent.config.preset;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.persistent.config.ConfigManager;
import com.welraro.persistent.config.profile.ConfigScope;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;

public final class ConfigPresetRegistry {

    private static final Map<ConfigPreset, JsonObject> SNAPSHOTS = new EnumMap<>(ConfigPreset.class);

    private static boolean built = false;

    private ConfigPresetRegistry() {}

    public static void build() {
        // Clearing first lets build be called again to pick up new overrides or fields.
        SNAPSHOTS.clear();

        ConfigManager config = DataManagers.CONFIG;
        for (ConfigPreset preset : ConfigPreset.values()) {
            JsonObject json = new JsonObject();

            for (GenericDataField<?> field : config.allFields()) {
                // Global fields are left out, so getOptional reports them as absent for every
                // preset.
                if (ConfigScope.isGlobal(field)) continue;

                json.add(field.getKey(), resolveElement(preset, field));
            }

            SNAPSHOTS.put(preset, json);
        }

        built = true;
    }

    private static JsonElement resolveElement(ConfigPreset preset, GenericDataField<?> field) {
        return PresetOverrideRegistry.getOverride(preset, field.getKey())
                .orElseGet(field::defaultToJsonElement);
    }

    public static Optional<JsonElement> getOptional(ConfigPreset preset, String key) {
        if (!built) {
            throw new IllegalStateException("ConfigPresetRegistry not built");
        }

        JsonObject snapshot = SNAPSHOTS.get(preset);
        if (snapshot.has(key)) return Optional.of(snapshot.get(key));

        return Optional.empty();
    }

    public static JsonObject get(ConfigPreset preset) {
        if (!built) {
            throw new IllegalStateException("ConfigPresetRegistry not built");
        }

        // Returns a deep copy so callers can edit the result without altering the stored snapshot.
        return SNAPSHOTS.get(preset).deepCopy();
    }
}
