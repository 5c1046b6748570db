// Stand-in for Minecraft's LocalPlayer (intermediary class_746): the player at this client. Its messages go to the
// gui (chat prints "[CHAT]", overlay prints "[ACTIONBAR]") and its sounds are reported "[SOUND] <id> <pitch>".
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
    public class_746(class_638 level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        class_329 gui = class_310.method_1551().field_1705;
        if (overlay) {
            gui.method_1758(message, false);
        } else {
            gui.method_1743().method_1812(message);
        }
    }
}
