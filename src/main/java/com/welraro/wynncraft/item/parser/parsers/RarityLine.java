/*
 * Reads the item's rarity from the title line at tooltip index 1, choosing the WynnRarity from the
 * colour of the title's second flattened component.
 */
package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.wynncraft.item.map.components.WynnRarity;
import com.welraro.wynncraft.item.parser.ItemParserUtils;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_5251;

import org.jspecify.annotations.Nullable;

public final class RarityLine extends TitleLine {
	private final WynnRarity rarity;

	private RarityLine(class_2561 line, int index, WynnRarity rarity) {
		super(line, index);
		this.rarity = rarity;
	}

	static RarityLine.Parser parser() {
		return new RarityLine.Parser();
	}

	public WynnRarity getRarity() {
		return rarity;
	}

	static class Parser implements ItemParser.StaticLineParser<RarityLine> {
		@Nullable private RarityLine rarityLine;

		@Override
		public boolean validIndex(int index) {
			return index == 1;
		}

		@Override
		public boolean accept(class_2561 line, int index, ItemParser.Context context) {
			// isTitleLine decides whether this is a title; the rarity is read only after it
			// returns a flattened list.
			Optional<List<class_2561>> opt = ItemParserUtils.isTitleLine(line);
			if (opt.isPresent()) {
				List<class_2561> flat = opt.get();
				// This read needs the list to hold at least two components; a component without a
				// colour gives UNKNOWN, and any colour is mapped by WynnRarity.fromColor.
				class_5251 textColor = flat.get(1).method_10866().method_10973();
				WynnRarity rarity = WynnRarity.UNKNOWN;
				if (textColor != null) rarity = WynnRarity.fromColor(textColor.method_27716());
				rarityLine = new RarityLine(line, index, rarity);
				return true;
			}
			return false;
		}

		@Override
		public boolean isFull() {
			return rarityLine != null;
		}

		@Override
		public Optional<RarityLine> collect() {
			return Optional.ofNullable(rarityLine);
		}
	}
}
