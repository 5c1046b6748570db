// Stand-in for Minecraft's InputConstants (intermediary class_3675): key state queries. The host presses and releases
// keys with setKeyDown; isKeyDown reads that state.
package net.minecraft;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class class_3675 {
    private static final Set<Integer> DOWN = ConcurrentHashMap.newKeySet();

    private class_3675() {
    }

    /** isKeyDown(window, GLFW key code) */
    public static boolean method_15987(class_1041 window, int key) {
        return DOWN.contains(key);
    }

    /** Host-facing: marks a GLFW key as held or released. */
    public static void setKeyDown(int key, boolean down) {
        if (down) DOWN.add(key);
        else DOWN.remove(key);
    }

    /** InputConstants.Key: a key (GLFW key code; -1 when unbound). */
    public static final class class_306 {
        private final int value;

        public class_306(int value) {
            this.value = value;
        }

        /** getValue */
        public int method_1444() {
            return value;
        }
    }
}
