/*
 * Implements "finditem", a search over the item map from Services.wynnItem. The search runs on
 * WynnCommand.executor. splitInput peels an optional trailing page number off the query, and each
 * key is then sorted into an exact, prefix or substring group. The joined list is rendered with
 * TextEnumerator on the client thread through McUtils.getMinecraft().execute.
 */
package com.welraro.command.commands;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.welraro.command.WynnCommand;
import com.welraro.constant.ColorInteger;
import com.welraro.feature.item.wynn.WynnItemConfig;
import com.welraro.service.Services;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextEnumerator;
import com.welraro.util.text.WynnCharacter;
import com.welraro.wynncraft.item.type.WrappedWynnItemData;
import com.welraro.wynncraft.item.visualizer.args.ItemVisualsStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.minecraft.class_2561;

public class FindItemCommand {
	public static final WynnCommand COMMAND = WynnCommand.of("finditem")
			.description("Find and show a list of Wynncraft Items")
			.then(ClientCommandManager.argument("query", StringArgumentType.greedyString())
					.executes(c -> {
						WynnCommand.executor.submit(() -> {
							String item = StringArgumentType.getString(c, "query");
							find(item);
						});

						// Returns 0 at once because the search finishes later on the executor.
						return 0;
					})
			);

	private static void find(String input) {
		// For example, "Spring Water 2" becomes ("Spring Water", 2).
		Pair<String, Integer> pair = splitInput(input);
		final String item = pair.getLeft();
		final int page = pair.getRight();

		List<WrappedWynnItemData> items = new ArrayList<>();
		List<WrappedWynnItemData> low = new ArrayList<>();
		List<WrappedWynnItemData> high = new ArrayList<>();
		Map<String, WrappedWynnItemData> map = Services.wynnItem.getMap();

		//ignore those pesky spaces involved in typing in item names
		String normalizedItem = item.replaceAll("\\s+", "").toLowerCase();

		// Matching ignores whitespace and case, and each key lands in at most one group. For
		// example, the query "spring w" becomes "springw", and the key "Spring Water" becomes
		// "springwater", which goes to the prefix group. Order within a group follows the map's
		// key iteration.
		for (String key : map.keySet()) {
			String normalizedKey = key.replaceAll("\\s+", "").toLowerCase();

			if (normalizedKey.equals(normalizedItem)) {
				items.add(map.get(key));
			} else if (normalizedKey.startsWith(normalizedItem)) {
				high.add(map.get(key));
			} else if (normalizedKey.contains(normalizedItem)) {
				low.add(map.get(key));
			}
		}

		//add items starting with word first, items contained in word then second
		items.addAll(high);
		// The final order is exact matches, then prefix matches, then substring matches.
		items.addAll(low);

		// Building the chat text is handed to the game thread. The prefix passed to the enumerator
		// includes the query without its page number.
		McUtils.getMinecraft().execute(() -> TextEnumerator.of(items.size(), "finditem " + item, (start, end) -> {
					TextBlock block = new TextBlock();
					// A style is fetched on every slice request, with item type display switched
					// on for these tooltips.
					ItemVisualsStyle style = WynnItemConfig.getStyle().setDisplayItemType(true);

					// Both bounds are clamped to [0, size] so subList does not throw on pages past
					// the end. For example, with 5 items and a request for 10 to 20, this becomes
					// subList(5, 5), which is empty.
					start = Math.min(items.size(), Math.max(0, start));
					end = Math.min(items.size(), Math.max(0, end));
					for (WrappedWynnItemData data : items.subList(start, end)) {
						block.addLine(data.getTooltip(style));
					}

					return block;
				})
						.title(new TextBlock()
								.addTitle(class_2561.method_43473()
										.method_10852(class_2561.method_43470("Finding Wynncraft Item: ").method_54663(ColorInteger.GREEN)
												.method_27694(style -> style.method_10982(true)))
										.method_10852(class_2561.method_43470(item).method_54663(ColorInteger.AQUA)
												.method_27694(style -> style.method_30938(true))
										)
								).addTitle(WynnCharacter.basicWynnChar("HOVER TO VIEW STATS OR ROLLS", ColorInteger.GRAY))
						)
						.print(page)
		);
	}

	//split command input to item name and page number
	private static Pair<String, Integer> splitInput(String input) {
		// Only the text after the last space can be a page number.
		int lastSpace = input.lastIndexOf(" ");

		// With no space the whole input is the name, so "Spring" gives ("Spring", 1).
		if (lastSpace == -1) {
			//no space, return whole string and page 1
			return Pair.of(input, 1);
		}

		String firstPart = input.substring(0, lastSpace);
		String secondPart = input.substring(lastSpace + 1);

		try {
			//try to parse the last part as a number
			int number = Integer.parseInt(secondPart);
			// A trailing token that is not an integer keeps it in the name, so "Spring x" gives
			// ("Spring x", 1).
			return Pair.of(firstPart, number);
		} catch (NumberFormatException e) {
			//last part is not a number, return whole string and page 1
			return Pair.of(input, 1);
		}
	}
}
