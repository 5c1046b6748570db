/*
 * Per-profile metadata stored in index.json: a display name, and the origin preset kept as its
 * enum name string, which originPresetEnum maps back to the default preset when unknown.
 */
package com.welraro.persistent.config.profile;

import com.welraro.persistent.config.preset.ConfigPreset;

public final class ConfigProfileMeta {
    public String displayName;
    public String originPreset;

    public ConfigProfileMeta() {
    }

    public ConfigProfileMeta(String displayName, ConfigPreset originPreset) {
        this.displayName = displayName;
        this.originPreset = originPreset.name();
    }

    public ConfigPreset originPresetEnum() {
        try {
            return ConfigPreset.fromString(originPreset);
        } catch (IllegalArgumentException e) {
            return ConfigPreset.DEFAULT_PRESET;
        }
    }
}
