package com.welraro.feature.chat;

import com.welraro.core.event.EventHandler;
import com.welraro.core.manager.Managers;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.ChatComponentAddMessageEvent;
import com.welraro.mixin.events.EditBoxApplyFormatEvent;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.util.general.McUtils;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_408;
import net.minecraft.class_5250;

/**
 * Emojis in chat ({@code :name:}, list with /wmemoji). Its toggle carries the old "useEmoji" setting.
 */
public class EmojiFeature extends Feature {
    private static final Pattern EMOJI_PATTERN = Pattern.compile(":([a-z0-9_+-]+):");

    public EmojiFeature() {
        super("Emoji",
                "Replace :emoji_name: in chat with welraro emojis\nSee the list with /wmemoji",
                true, ConfigCategories.CHAT);
    }

    @EventHandler
    public void onChatMessage(ChatComponentAddMessageEvent event) {
        event.setMessage(replaceEmojis(event.getMessage()));
    }

    @EventHandler
    public void onChatBoxFormat(EditBoxApplyFormatEvent event) {
        if (!(McUtils.getMinecraft().field_1755 instanceof class_408)) return;
        class_2561 text = class_2561.method_43470(event.getText());
        class_2561 replaced = replaceEmojis(text);
        if (replaced != text) event.setReturnValue(replaced.method_30937());
    }

    /**
     * @return the text with every {@code :name:} of a known emoji replaced by its glyph (styles kept), or the text
     * itself when there is none
     */
    private static class_2561 replaceEmojis(class_2561 text) {
        class_5250 result = class_2561.method_43473();
        boolean changed = false;
        for (class_2561 piece : text.method_44746()) {
            String string = piece.getString();
            Matcher matcher = EMOJI_PATTERN.matcher(string);
            int last = 0;
            while (matcher.find()) {
                Optional<class_2561> emoji = Managers.emoji.emojiOf(matcher.group(1), true);
                if (emoji.isEmpty()) continue;
                if (matcher.start() > last) {
                    result.method_10852(class_2561.method_43470(string.substring(last, matcher.start())).method_10862(piece.method_10866()));
                }
                result.method_10852(emoji.get());
                last = matcher.end();
            }
            if (last == 0) {
                result.method_10852(piece);
                continue;
            }
            changed = true;
            if (last < string.length()) {
                result.method_10852(class_2561.method_43470(string.substring(last)).method_10862(piece.method_10866()));
            }
        }
        return changed ? result : text;
    }
}
