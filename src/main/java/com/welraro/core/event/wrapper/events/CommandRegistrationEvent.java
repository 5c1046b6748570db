package com.welraro.core.event.wrapper.events;

import com.mojang.brigadier.CommandDispatcher;
import com.welraro.core.event.Event;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_7157;

/**
 * Fired when Fabric asks for client commands; carries the dispatcher they are registered to.
 */
public class CommandRegistrationEvent extends Event {

    private final CommandDispatcher<FabricClientCommandSource> dispatcher;

    public CommandRegistrationEvent(CommandDispatcher<FabricClientCommandSource> dispatcher, class_7157 registryAccess) {
        this.dispatcher = dispatcher;
    }

    /**
     * Commands must be registered whether or not the mod currently functions (CommandRegistry gates them itself),
     * otherwise no command would ever exist.
     */
    @Override
    public boolean alwaysFire() {
        return true;
    }

    public CommandDispatcher<FabricClientCommandSource> getDispatcher() {
        return dispatcher;
    }
}
