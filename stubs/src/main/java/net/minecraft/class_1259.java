// Stand-in for Minecraft's BossEvent (intermediary class_1259): a boss bar's id, name, progress, colour and style.
// onSetName runs at the start of method_5413 (where BossEventMixin posts BossBarEvents.SetText).
package net.minecraft;

import java.util.UUID;
import java.util.function.Consumer;

public abstract class class_1259 {
    /** Host hook: runs first in setName with the new name. */
    public static volatile Consumer<class_2561> onSetName;

    private final UUID id;
    private class_2561 name;
    private float progress = 1.0F;
    private class_1260 color;
    private class_1261 overlay;

    protected class_1259(UUID id, class_2561 name, class_1260 color, class_1261 overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    /** getId() */
    public UUID method_5407() {
        return id;
    }

    public class_2561 getName() {
        return name;
    }

    /** setName(name) */
    public void method_5413(class_2561 name) {
        Consumer<class_2561> hook = onSetName;
        if (hook != null) hook.accept(name);
        this.name = name;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public class_1260 getColor() {
        return color;
    }

    public class_1261 getOverlay() {
        return overlay;
    }

    // BossBarColor
    public enum class_1260 {
        PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
    }

    // BossBarOverlay
    public enum class_1261 {
        PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20
    }
}
