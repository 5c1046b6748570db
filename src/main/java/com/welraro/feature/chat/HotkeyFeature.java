package com.welraro.feature.chat;

import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigCategories;

/**
 * Chat hotkeys. Only the toggle so far; the key handling is to come.
 */
public class HotkeyFeature extends Feature {
    public HotkeyFeature() {
        super("Chat Hotkeys",
                "Use keyboard shortcuts in the chat screen",
                false, ConfigCategories.CHAT);
    }
}
