/*
 * Event types for three Fabric world-render stages. EventsWrapper builds them, and each holds the
 * WorldRenderContext given for that stage so subscribers can read or draw with it.
 */
package com.welraro.core.event.wrapper.events;

import com.welraro.core.event.Event;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;

/**
 * Namespaces for various WorldRenderEvents.
 */
public final class WorldRenderEvents {

    /**
     * This private constructor prevents instantiation, since the class only groups the stage
     * events.
     */
    private WorldRenderEvents() {
    }

    /**
     * Posted from Fabric's BEFORE_TRANSLUCENT stage.
     */
    public static class BeforeTranslucent extends Event {

        private final WorldRenderContext context;

        public BeforeTranslucent(WorldRenderContext context) {
            this.context = context;
        }

        public WorldRenderContext getContext() {
            return context;
        }
    }

    /**
     * Posted from Fabric's END_MAIN stage.
     */
    public static class EndMain extends Event {

        private final WorldRenderContext context;

        public EndMain(WorldRenderContext context) {
            this.context = context;
        }

        public WorldRenderContext getContext() {
            return context;
        }
    }

    /**
     * Posted from Fabric's BEFORE_ENTITIES stage, though its name is singular.
     */
    public static class BeforeEntity extends Event {

        private final WorldRenderContext context;

        public BeforeEntity(WorldRenderContext context) {
            this.context = context;
        }

        public WorldRenderContext getContext() {
            return context;
        }
    }
}
