/*
 * Handles the POST phase of command registration: it clears the command help text, then registers
 * the command registry's commands on the event's dispatcher, so each registration starts from
 * empty help text.
 */
package com.welraro.service.command;

import com.welraro.command.CommandRegistry;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.event.wrapper.events.CommandRegistrationEvent;
import com.welraro.core.manager.Managers;
import com.welraro.service.Service;

/**
 * Registers client commands to the minecraft dispatcher
 */
public class ClientCommandRegistrationService extends Service {
    @EventHandler(phase = Phase.POST)
    public void onCommandRegistration(CommandRegistrationEvent event) {
        Managers.commands.clearHelpText();
        CommandRegistry.register(event.getDispatcher());
    }
}
