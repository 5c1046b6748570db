/*
 * Provides the hidden "wmemoji" command with aliases, listing emojis page by page. A bare call
 * re-sends itself as "wmemoji 1". The page argument is parsed, and emojiList passes the emoji
 * manager's list size and getList slicer to TextEnumerator to print that page.
 */
package com.welraro.command.commands;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.welraro.command.WynnCommand;
import com.welraro.core.emoji.EmojiManager;
import com.welraro.core.manager.Managers;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextEnumerator;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;

public class EmojisCommand {
	public static final WynnCommand COMMAND = WynnCommand.of("wmemoji")
			.hide()
			.aliases("emojis", "wmemojis")
			.executes(c -> {
				McUtils.sendCommand("wmemoji 1");
				return Command.SINGLE_SUCCESS;
			})
			.then(ClientCommandManager.argument("page", StringArgumentType.string())
					.executes(c -> {
						// Integer.parseInt throws on text that is not a number, and nothing here
						// catches it.
						final int page = Integer.parseInt(StringArgumentType.getString(c, "page"));
						emojiList(page);
						return Command.SINGLE_SUCCESS;
					})
			);

	private static void emojiList(int page) {
		EmojiManager emojis = Managers.emoji;

		TextEnumerator.of(emojis.getListSize(), "wmemoji", emojis::getList)
				.title(new TextBlock().addTitle("§a§l§nWelraro Emojis"))
				.print(page);
	}
}
