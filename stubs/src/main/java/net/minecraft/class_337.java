// Stand-in for Minecraft's BossHealthOverlay (intermediary class_337): the boss bars shown at the top of the HUD.
// The project only wraps its render (BossHealthOverlayMixin); the host filters and draws the bars itself.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_337 {
    public final Map<UUID, class_345> field_2060 = new LinkedHashMap<>(); // events (bars by id)
}
