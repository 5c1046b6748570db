// Stand-in for Fabric API's KeyBindingHelper: keeps the mod's key mappings so the host can press them by name.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_304;
import net.minecraft.class_3675;

public final class KeyBindingHelper {
    private static final List<class_304> REGISTERED = new ArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 keyMapping) {
        REGISTERED.add(keyMapping);
        return keyMapping;
    }

    public static class_3675.class_306 getBoundKeyOf(class_304 keyMapping) {
        return keyMapping.getBoundKey();
    }

    /** The key mappings registered so far (for the host). */
    public static List<class_304> registered() {
        return List.copyOf(REGISTERED);
    }
}
