/*
 * Lists the config presets in ascending order, each with a display name and a description that can
 * be turned into text components. Declaration order matters, because andAbove uses the ordinal to
 * select a preset and every later one. ENDGAME is the default.
 */
package com.welraro.persistent.config.preset;

import java.util.Arrays;

import net.minecraft.class_2561;

public enum ConfigPreset {
    MINIMAL         ("Minimal", "Only the core passive & lightweight features"),
    ENDGAME         ("Endgame", "Balanced preset for endgame players (Recommended for new users)"),
    ADVANCED        ("Advanced", "Enables more aggressive features, such as combat and session overlays"),
    ADVANCED_PLUS   ("Advanced+", "Enables more features similar to Wynntils, both mods' effects may appear at once");

    public static final ConfigPreset DEFAULT_PRESET = ENDGAME;

    private final String displayName;
    private final String description;

    ConfigPreset(String displayName, String description) {
        this.displayName = displayName;
        this.description = description;
    }

    public class_2561 displayComponent() {
        return class_2561.method_43470(displayName);
    }

    public class_2561 descriptionComponent() {
        return class_2561.method_43470(description);
    }

    public static ConfigPreset fromString(String name) {
        // Expects enum constant names such as ADVANCED_PLUS, not display names; an unknown name
        // throws IllegalArgumentException and null throws NullPointerException.
        return ConfigPreset.valueOf(name);
    }

    /**
     * Returns this preset and every preset declared after it.
     */
    public ConfigPreset[] andAbove() {
        ConfigPreset[] all = ConfigPreset.values();
        // For example, ADVANCED has ordinal 2, so the copy holds ADVANCED and ADVANCED_PLUS; the
        // last preset yields a single element.
        return Arrays.copyOfRange(all, this.ordinal(), all.length);
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }
}
