// Stand-in for Minecraft's LerpingBossEvent (intermediary class_345): a boss bar as the client shows it.
package net.minecraft;

import java.util.UUID;

public class class_345 extends class_1259 {
    public class_345(UUID id, class_2561 name, float progress, class_1260 color, class_1261 overlay) {
        super(id, name, color, overlay);
        setProgress(progress);
    }
}
