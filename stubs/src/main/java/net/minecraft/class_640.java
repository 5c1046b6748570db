// Stand-in for Minecraft's PlayerInfo (intermediary class_640): one tab-list entry.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;
    private volatile class_2561 displayName;

    public class_640(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getProfile() {
        return profile;
    }

    /** getTabListDisplayName(): null when the entry shows the plain name */
    public class_2561 method_2971() {
        return displayName;
    }

    public void setTabListDisplayName(class_2561 name) {
        this.displayName = name;
    }
}
