package com.welraro.feature.chat;

import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigCategories;

/**
 * Emojis in chat ({@code :name:}, list with /wmemoji). Its toggle carries the old "useEmoji" setting.
 */
public class EmojiFeature extends Feature {
    public EmojiFeature() {
        super("Emoji",
                "Replace :emoji_name: in chat with welraro emojis\nSee the list with /wmemoji",
                true, ConfigCategories.CHAT);
    }
}
