// Stand-in for Minecraft's AbstractClientPlayer (intermediary class_742): a player as the client sees it, with a skin.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_742 extends class_1657 {
    public class_742(class_638 level, GameProfile profile) {
        super(level, profile);
    }

    /** getSkin() */
    public class_8685 method_52814() {
        return class_310.method_1551().method_1582().method_73544(getGameProfile(), false).get();
    }
}
