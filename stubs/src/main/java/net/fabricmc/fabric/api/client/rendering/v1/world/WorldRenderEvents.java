// Stand-in for Fabric API's WorldRenderEvents: the world-render stages the mod hooks.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    public static final Event<Stage> BEFORE_ENTITIES = create();
    public static final Event<Stage> BEFORE_TRANSLUCENT = create();
    public static final Event<Stage> END_MAIN = create();

    private WorldRenderEvents() {
    }

    private static Event<Stage> create() {
        return new Event<>(listeners -> context -> {
            for (Stage listener : listeners) {
                listener.onStage(context);
            }
        });
    }

    @FunctionalInterface
    public interface Stage {
        void onStage(WorldRenderContext context);
    }
}
