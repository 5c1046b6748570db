package com.welraro.feature.chat;

import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigCategories;

/**
 * Shows the real name of players who chat under a nickname. Its toggle carries the old "reverseNicked" setting.
 */
public class NicknameFeature extends Feature {
    public NicknameFeature() {
        super("Reveal Nicknames",
                "Show the real username of nicked players in chat",
                true, ConfigCategories.CHAT);
    }
}
