package com.welraro.feature.chat;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.ChatComponentAddMessageEvent;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.welraro.ClickAction;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

/**
 * Copies a clicked chat message to the clipboard. Its toggle and {@link #avoidSpecialChar} carry the old
 * "copyChat" and "avoidSpecialChar" settings.
 * Each received message gets a {@link ClickAction} that copies it, on the parts that have no click action of their own.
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

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChatMessage(ChatComponentAddMessageEvent event) {
        String text = copyText(event.getMessage());
        if (text.isBlank()) return;

        class_2558 copy = new class_2558.class_10609(ClickAction.of(() -> McUtils.setClipboard(text)).registerAndGetCommand());
        class_5250 result = class_2561.method_43473();
        for (class_2561 piece : event.getMessage().method_44746()) {
            result.method_10852(piece.method_10866().method_10970() != null
                    ? piece
                    : piece.method_27661().method_27694(style -> style.method_10958(copy)));
        }
        event.setMessage(result);
    }

    private String copyText(class_2561 message) {
        String text = GeneralUtils.removeColorPrefix(message.getString());
        if (!avoidSpecialChar.get()) return text;
        // Wynncraft's icons and spacing glyphs are private-use or unassigned code points
        return text.replaceAll("[\\p{Co}\\p{Cn}]", "").replaceAll(" {2,}", " ").strip();
    }
}
