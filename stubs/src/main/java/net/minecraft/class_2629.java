// Stand-in for Minecraft's ClientboundBossEventPacket (intermediary class_2629): one boss-bar operation, dispatched to
// a Handler (class_5881). Host-facing factories: add, remove, updateProgress, updateName.
package net.minecraft;

import java.util.UUID;
import java.util.function.Consumer;

public class class_2629 implements class_2596<Object> {
    private final Consumer<class_5881> operation;

    private class_2629(Consumer<class_5881> operation) {
        this.operation = operation;
    }

    public static class_2629 add(UUID id, class_2561 name, float progress, class_1259.class_1260 color, class_1259.class_1261 overlay) {
        return new class_2629(h -> h.method_34103(id, name, progress, color, overlay, false, false, false));
    }

    public static class_2629 remove(UUID id) {
        return new class_2629(h -> h.method_34099(id));
    }

    public static class_2629 updateProgress(UUID id, float progress) {
        return new class_2629(h -> h.method_34100(id, progress));
    }

    public static class_2629 updateName(UUID id, class_2561 name) {
        return new class_2629(h -> h.method_34102(id, name));
    }

    /** dispatch(handler) */
    public void method_34091(class_5881 handler) {
        operation.accept(handler);
    }

    // Handler
    public interface class_5881 {
        /** add */
        default void method_34103(UUID id, class_2561 name, float progress, class_1259.class_1260 color,
                                  class_1259.class_1261 overlay, boolean darkenScreen, boolean playMusic, boolean createWorldFog) {
        }

        /** remove */
        default void method_34099(UUID id) {
        }

        /** updateProgress */
        default void method_34100(UUID id, float progress) {
        }

        /** updateName */
        default void method_34102(UUID id, class_2561 name) {
        }

        /** updateStyle */
        default void method_34101(UUID id, class_1259.class_1260 color, class_1259.class_1261 overlay) {
        }

        /** updateProperties */
        default void method_34104(UUID id, boolean darkenScreen, boolean playMusic, boolean createWorldFog) {
        }
    }
}
