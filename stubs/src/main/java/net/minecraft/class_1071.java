// Stand-in for Minecraft's SkinManager (intermediary class_1071): every profile gets the default skin here.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.function.Supplier;

public class class_1071 {
    /** skin getter for a profile */
    public Supplier<class_8685> method_73544(GameProfile profile, boolean requireSecure) {
        return () -> class_8685.defaultSkin(false);
    }
}
