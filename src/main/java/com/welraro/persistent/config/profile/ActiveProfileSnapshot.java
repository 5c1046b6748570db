/*
 * Captures the active profile's on-disk JSON and its origin preset, both read from
 * ConfigProfileManager at the moment load() is called.
 */
package com.welraro.persistent.config.profile;

import com.google.gson.JsonObject;
import com.welraro.persistent.config.preset.ConfigPreset;

public record ActiveProfileSnapshot(JsonObject profileFile, ConfigPreset originPreset) {
    public static ActiveProfileSnapshot load() {
        return new ActiveProfileSnapshot(
                ConfigProfileManager.loadProfileFile(ConfigProfileManager.getActiveProfileId()),
                ConfigProfileManager.getActiveOriginPreset()
        );
    }
}
