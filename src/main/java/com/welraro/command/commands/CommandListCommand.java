/*
 * Provides the hidden, paginated "wmcmd" help listing. A bare "wmcmd" re-sends itself as "wmcmd
 * 1", so both paths end in helpCommand. helpCommand takes the help text block from the command
 * manager and wraps it in a TextEnumerator with the block's size and its subBlock slicer. It then
 * prints the requested page under a three-line title.
 */
package com.welraro.command.commands;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.welraro.command.WynnCommand;
import com.welraro.constant.ColorInteger;
import com.welraro.core.manager.Managers;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextEnumerator;
import com.welraro.util.text.WynnCharacter;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;

public class CommandListCommand {
	public static final WynnCommand COMMAND = WynnCommand.of("wmcmd")
			.hide()
			.executes(c -> {
				// Sending the command text again, rather than calling helpCommand directly, keeps
				// page parsing in one place.
				McUtils.sendCommand("wmcmd 1");
				return Command.SINGLE_SUCCESS;
			})
			.then(ClientCommandManager.argument("page", StringArgumentType.string())
					.executes(c -> {
						helpCommand(c);
						return Command.SINGLE_SUCCESS;
					})
			);

	private static void helpCommand(CommandContext<FabricClientCommandSource> ctx) {
		// The page arrives as a string, so text that is not a number makes Integer.parseInt throw
		// a NumberFormatException, which this method does not catch.
		final int page = Integer.parseInt(StringArgumentType.getString(ctx, "page"));

		TextBlock helpText = Managers.commands.getHelpText();
		// The enumerator asks subBlock for each range it needs. The last title line is a legend
		// showing that <argument> marks a required argument and [<optional argument>] an optional
		// one.
		TextEnumerator.of(helpText.size(), "wmcmd", helpText::subBlock)
				.title(new TextBlock()
						.addTitle("§a§l§nWelraro Commands")
						.addTitle(WynnCharacter.basicWynnChar("HOVER TO VIEW ALIAS AND DESCRIPTION", ColorInteger.GRAY))
						.addTitle(class_2561.method_43473()
								.method_10852(class_2561.method_43470("<").method_54663(ColorInteger.WHITE))
								.method_10852(WynnCharacter.basicWynnChar("argument", ColorInteger.DARK_GRAY))
								.method_10852(class_2561.method_43470(">").method_54663(ColorInteger.WHITE))
								.method_27693("  ")
								.method_10852(class_2561.method_43470("[<").method_54663(ColorInteger.WHITE))
								.method_10852(WynnCharacter.basicWynnChar("optional argument", ColorInteger.DARK_GRAY))
								.method_10852(class_2561.method_43470(">]").method_54663(ColorInteger.WHITE))
						)
				).print(page);
	}
}
