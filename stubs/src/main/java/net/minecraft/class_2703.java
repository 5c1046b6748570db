// Stand-in for Minecraft's ClientboundPlayerInfoUpdatePacket (intermediary class_2703): tab-list changes.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

public class class_2703 implements class_2596<Object> {
    private final EnumSet<class_5893> actions;
    private final List<class_2705> entries;

    public class_2703(EnumSet<class_5893> actions, List<class_2705> entries) {
        this.actions = actions;
        this.entries = entries;
    }

    /** actions() */
    public EnumSet<class_5893> method_46327() {
        return actions;
    }

    /** entries() */
    public List<class_2705> method_46329() {
        return entries;
    }

    // Entry: profile id, profile, tab-list display name (null = plain name)
    public record class_2705(UUID comp_1106, GameProfile comp_1107, class_2561 comp_1111) {
    }

    // Action
    public enum class_5893 {
        field_29136, // ADD_PLAYER
        field_29139  // UPDATE_DISPLAY_NAME
    }
}
