/*
 * Bridges Fabric client callbacks and a JVM shutdown hook into the mod's own event system. Each
 * listener registered here wraps the callback's arguments in a matching event object and passes it
 * to Welraro.postEvent. register should run once at startup, because Fabric keeps every listener
 * it is given and a second call would post each event twice.
 */
package com.welraro.core.event.wrapper;

import com.welraro.Welraro;
import com.welraro.core.event.wrapper.events.CommandRegistrationEvent;
import com.welraro.core.event.wrapper.events.MultiplayerConnectionEvents;
import com.welraro.core.event.wrapper.events.ShutDownEvent;
import com.welraro.core.event.wrapper.events.WorldRenderEvents;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

public final class EventsWrapper {

    /**
     * Registration only subscribes the listeners. Nothing is posted until Fabric fires a callback
     * or the JVM begins shutting down.
     */
    public static void register() {
        registerClientPlayConnectionEvents();
        registerCommandEvents();
        registerWorldRenderEvents();
        registerShutdownHook();
    }

    private static void registerClientPlayConnectionEvents() {
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) ->
                Welraro.postEvent(new MultiplayerConnectionEvents.Join(handler, sender, client)));

        // The disconnect callback supplies no packet sender, so its event carries only the handler
        // and the client.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
                Welraro.postEvent(new MultiplayerConnectionEvents.Disconnect(handler, client)));
    }

    private static void registerCommandEvents() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                Welraro.postEvent(new CommandRegistrationEvent(dispatcher, registryAccess)));
    }

    private static void registerWorldRenderEvents() {
        // The Fabric class is written fully qualified because the imported wrapper type has the
        // same simple name. Each stage's render context is passed through unchanged.
        net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents.BEFORE_TRANSLUCENT.register(c -> Welraro.postEvent(new WorldRenderEvents.BeforeTranslucent(c)));
        net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents.BEFORE_ENTITIES.register(c -> Welraro.postEvent(new WorldRenderEvents.BeforeEntity(c)));
        net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents.END_MAIN.register(c -> Welraro.postEvent(new WorldRenderEvents.EndMain(c)));
    }

    private static void registerShutdownHook() {
        // The shutdown event is posted on a new hook thread, not the client thread, and may run
        // alongside other shutdown hooks.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> Welraro.postEvent(new ShutDownEvent())));
    }
}
