package com.welraro.feature.chat;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.service.keybind.event.KeyBindPressedEvent;
import com.welraro.service.keybind.keybindings.SinglePressKeyBinding;
import com.welraro.util.general.McUtils;

import net.minecraft.class_634;

/**
 * Chat hotkey: the "Chat Hotkey" key sends a set chat message, or a command when it starts with "/".
 */
public class HotkeyFeature extends Feature {
    public final SinglePressKeyBinding chatHotkey = new SinglePressKeyBinding("Chat Hotkey", -1);

    private final Config<String> message = createConfig("message", "")
            .setDisplayName("Hotkey Message")
            .setDescription("What the Chat Hotkey key sends: a chat message, or a command starting with /");

    public HotkeyFeature() {
        super("Chat Hotkeys",
                "Send a chat message or command with the Chat Hotkey key\n§7Options ➜ Controls ➜ Key Binds",
                false, ConfigCategories.CHAT);
    }

    @EventHandler(phase = Phase.POST)
    public void onPress(KeyBindPressedEvent event) {
        if (!event.getKeyBinding().equals(chatHotkey)) return;

        String text = message.get().strip();
        class_634 connection = McUtils.getNetworkHandler();
        if (text.isEmpty() || connection == null) return;

        if (text.startsWith("/")) connection.method_45730(text.substring(1));
        else connection.method_45729(text);
    }
}
