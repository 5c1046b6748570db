package com.welraro.feature.chat;

import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.FeatureBooleanConfig;

/**
 * Copies a clicked chat message to the clipboard. Its toggle and {@link #avoidSpecialChar} carry the old
 * "copyChat" and "avoidSpecialChar" settings.
 */
public class ChatCopyFeature extends Feature {
    public final FeatureBooleanConfig avoidSpecialChar = createBoolConfig("avoidSpecialChar", true)
            .setDisplayName("Avoid Special Characters")
            .setDescription("Leave out Wynncraft's special characters (icons, spacing glyphs) from the copied text");

    public ChatCopyFeature() {
        super("Chat Copy",
                "Click a chat message to copy it to your clipboard",
                true, ConfigCategories.CHAT);
    }
}
