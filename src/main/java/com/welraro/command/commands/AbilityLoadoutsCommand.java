/*
 * Registers the "tree" client command and its aliases, which opens the ability loadouts screen.
 */
package com.welraro.command.commands;

import com.mojang.brigadier.Command;
import com.welraro.command.WynnCommand;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.abilitytree.tree.screen.AbilityLoadoutsScreen;

import java.util.concurrent.CompletableFuture;

public class AbilityLoadoutsCommand {
	public static final WynnCommand COMMAND = WynnCommand.of("tree")
			.aliases(
					"loadouts",
					"builds",
					"ability-tree",
					"ability-loadouts",
					"tree-loadouts"
			).description("Opens the welraro ability loadouts management menu where you may view recent and modify saved loadouts")
			.executes(c -> {
				// The screen is set inside a supplyAsync task, so the command returns success at
				// once without waiting for the screen to open; the future's null result is
				// discarded.
				CompletableFuture.supplyAsync(() -> {
					McUtils.setScreen(new AbilityLoadoutsScreen());
					return null;
				});
				return Command.SINGLE_SUCCESS;
			});
}
