/*
 * Registers the hidden "wmcfg" command, which opens the configuration screen directly from the
 * command callback and reports success.
 */
package com.welraro.command.commands;

import com.mojang.brigadier.Command;
import com.welraro.command.WynnCommand;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.util.general.McUtils;

public class ConfigCommand {
	public static final WynnCommand SCREEN_COMMAND = WynnCommand.of("wmcfg")
			.hide()
			.description("Opens the welraro configuration menu")
			.executes(c -> {
				McUtils.setScreen(new ConfigScreen());
				return Command.SINGLE_SUCCESS;
			});
}
