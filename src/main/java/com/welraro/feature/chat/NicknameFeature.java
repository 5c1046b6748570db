package com.welraro.feature.chat;

import com.welraro.core.event.EventHandler;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.ChatComponentAddMessageEvent;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.util.general.GeneralUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_5250;

/**
 * Shows the real name of players who chat under a nickname. Its toggle carries the old "reverseNicked" setting.
 * Wynncraft gives a nickname the hover "&lt;nick&gt;'s real username is &lt;name&gt;".
 */
public class NicknameFeature extends Feature {
    private static final Pattern REAL_NAME_PATTERN = Pattern.compile("(?<nick>.+?)'s real username is (?<name>\\w{1,16})");

    public NicknameFeature() {
        super("Reveal Nicknames",
                "Show the real username of nicked players in chat",
                true, ConfigCategories.CHAT);
    }

    @EventHandler
    public void onChatMessage(ChatComponentAddMessageEvent event) {
        class_5250 result = class_2561.method_43473();
        boolean changed = false;
        for (class_2561 piece : event.getMessage().method_44746()) {
            if (piece.method_10866().method_10969() instanceof class_2568.class_10613 showText) {
                Matcher matcher = REAL_NAME_PATTERN.matcher(GeneralUtils.removeColorPrefix(showText.comp_3510().getString()));
                if (matcher.find() && piece.getString().contains(matcher.group("nick"))) {
                    result.method_10852(class_2561.method_43470(piece.getString().replace(matcher.group("nick"), matcher.group("name")))
                            .method_10862(piece.method_10866()));
                    changed = true;
                    continue;
                }
            }
            result.method_10852(piece);
        }
        if (changed) event.setMessage(result);
    }
}
