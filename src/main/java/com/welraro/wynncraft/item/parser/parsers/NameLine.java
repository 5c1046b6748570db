/*
 * Recognises a tooltip's item-name line, which may sit only at index 0 and whose last cleaned
 * component must contain the item name from the context's custom name.
 */
package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.wynncraft.item.parser.ItemParserUtils;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;

import org.jspecify.annotations.Nullable;

public final class NameLine extends ParsedLine {
	private NameLine(class_2561 line, int index) {
		super(line, index);
	}

	/**
	 * accept builds a NameLine only when the cleaned list is non-empty, and the name is taken from
	 * its last component.
	 */
	public class_2561 getItemNameComp() {
		return flatLine().getLast();
	}

	static NameLine.Parser parser() {
		return new NameLine.Parser();
	}

	static class Parser implements ItemParser.StaticLineParser<NameLine> {
		/**
		 * Null until a line matches; once it is set, isFull reports true.
		 */
		@Nullable private NameLine nameLine;

		@Override
		public boolean validIndex(int index) {
			return index == 0;
		}

		@Override
		public boolean accept(class_2561 line, int index, ItemParser.Context context) {
			List<class_2561> nameComps = ItemParserUtils.cleanFlattenList(line);
			if (!nameComps.isEmpty() && nameComps.getLast().getString().contains(context.getCustomName().itemName())) {
				nameLine = new NameLine(line, index);
				return true;
			}
			return false;
		}

		@Override
		public boolean isFull() {
			return nameLine != null;
		}

		@Override
		public Optional<NameLine> collect() {
			return Optional.ofNullable(nameLine);
		}
	}
}
