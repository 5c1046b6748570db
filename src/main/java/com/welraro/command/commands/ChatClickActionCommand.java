/*
 * Defines a hidden command that takes one quoted string argument and hands it to
 * ClickAction.execute. If the action fails, the failure is logged and shown to the player as a
 * chat error instead of being thrown out of the command.
 */
package com.welraro.command.commands;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.welraro.command.WynnCommand;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.welraro.ClickAction;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;

import org.slf4j.Logger;

public class ChatClickActionCommand {
	private static final Logger LOGGER = LogUtils.getLogger("Click Action");

	/**
	 * Public, so the command name can be used to build command text outside this class.
	 */
	public static final String PREFIX = "wmclickaction";

	public static final WynnCommand COMMAND = WynnCommand.of(PREFIX)
			.then(ClientCommandManager.argument("uuid", StringArgumentType.string())
					.executes(c -> {
						String uuid = StringArgumentType.getString(c, "uuid");
						runAction(uuid);
						return Command.SINGLE_SUCCESS;
					})
			).hide();

	private static void runAction(String uuid) {
		try {
			ClickAction.execute(uuid);
		} catch (Throwable t) {
			LOGGER.warn("Failed to execute click action ", t);
			McUtils.sendError("Unable to execute!");
		}
	}
}
