// Stand-in for Minecraft's TextureManager (intermediary class_1060): the textures registered by id (kept, not
// uploaded), so a host or test can look at them.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1060 {
    private final Map<class_2960, class_1043> textures = new ConcurrentHashMap<>();

    public class_1060() {
    }

    /** register(id, texture) */
    public void method_4616(class_2960 id, class_1043 texture) {
        textures.put(id, texture);
    }

    /** release(id) */
    public void method_4615(class_2960 id) {
        textures.remove(id);
    }

    /** Host-facing: the texture registered under id, or null. */
    public class_1043 get(class_2960 id) {
        return textures.get(id);
    }
}
