/*
 * Registers the client commands with a Brigadier dispatcher in one pass. Help, the command list,
 * both forms of the main command and the config screen are always registered. The gameplay
 * commands are registered only when WelraroUtils.shouldFunction() returns true, and the test
 * command only when Welraro.DEV_ENV is set.
 */
package com.welraro.command;

import com.mojang.brigadier.CommandDispatcher;
import com.welraro.Welraro;
import com.welraro.command.commands.AbilityLoadoutsCommand;
import com.welraro.command.commands.ChatClickActionCommand;
import com.welraro.command.commands.CommandListCommand;
import com.welraro.command.commands.ConfigCommand;
import com.welraro.command.commands.EmojisCommand;
import com.welraro.command.commands.FindItemCommand;
import com.welraro.command.commands.HelpCommand;
import com.welraro.command.commands.LeaderboardCommands;
import com.welraro.command.commands.PingHelpCommand;
import com.welraro.command.commands.PublicPartyCommand;
import com.welraro.command.commands.RaidInfoCommand;
import com.welraro.command.commands.ScanPartyCommand;
import com.welraro.command.commands.SessionCommand;
import com.welraro.command.commands.StatisticsCommand;
import com.welraro.command.commands.TestCommand;
import com.welraro.command.commands.TreeDisplayCommand;
import com.welraro.command.commands.WelraroCommands;
import com.welraro.util.welraro.WelraroUtils;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

public class CommandRegistry {
    /**
     * Both conditions are checked once, at the time of this call, so a later change in either one
     * adds or removes no commands unless register is called again.
     */
    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        HelpCommand.COMMAND.register(dispatcher);
        CommandListCommand.COMMAND.register(dispatcher);
        WelraroCommands.COMMAND_RAW.register(dispatcher);
        WelraroCommands.COMMAND.register(dispatcher);
        ConfigCommand.SCREEN_COMMAND.register(dispatcher);
        // The gameplay commands are gated as a group: when this is false, none of the thirteen
        // registrations below happen.
        if (WelraroUtils.shouldFunction()) {
            RaidInfoCommand.BASE_COMMAND.register(dispatcher);
            RaidInfoCommand.COMMAND.register(dispatcher);
            ScanPartyCommand.COMMAND.register(dispatcher);
            AbilityLoadoutsCommand.COMMAND.register(dispatcher);
            TreeDisplayCommand.COMMAND.register(dispatcher);
            StatisticsCommand.COMMAND.register(dispatcher);
            EmojisCommand.COMMAND.register(dispatcher);
            PublicPartyCommand.COMMAND.register(dispatcher);
            FindItemCommand.COMMAND.register(dispatcher);
            PingHelpCommand.COMMAND.register(dispatcher);
            LeaderboardCommands.COMMAND.register(dispatcher);
            ChatClickActionCommand.COMMAND.register(dispatcher);
            SessionCommand.COMMAND.register(dispatcher);
        }
        // Test commands are kept out of the dispatcher unless the development flag is on.
        if (Welraro.DEV_ENV) {
            TestCommand.COMMAND.register(dispatcher);
        }
    }
}
