/*
 * Recognises the title-style line at tooltip index 2. The parser's validIndex admits only index 2,
 * and accept stores an AttributesLine when ItemParserUtils.isTitleLine finds a title shape. After
 * that, isFull reports true and collect returns the stored line.
 */
package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.wynncraft.item.parser.ItemParserUtils;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;

import org.jspecify.annotations.Nullable;

/**
 * Title line found at index 2 of an item tooltip
 *
 * @see TitleLine
 */
public final class AttributesLine extends TitleLine {
	private AttributesLine(class_2561 line, int index) {
		super(line, index);
	}

	static Parser parser() {
		return new Parser();
	}

	static class Parser implements ItemParser.StaticLineParser<AttributesLine> {
		private @Nullable AttributesLine attributesLine;
		private static final String SET_SUFFIX = "";

		@Override
		public boolean validIndex(int index) {
			return index == 2;
		}

		@Override
		public boolean accept(class_2561 line, int index, ItemParser.Context ignore1) {
			Optional<List<class_2561>> opt = ItemParserUtils.isTitleLine(line);
			if (opt.isPresent()) {
				attributesLine = new AttributesLine(line, index);
				return true;
			}
			// A line that is not title-shaped leaves any earlier result untouched.
			return false;
		}

		@Override
		public boolean isFull() {
			return attributesLine != null;
		}

		@Override
		public Optional<AttributesLine> collect() {
			return Optional.ofNullable(attributesLine);
		}
	}
}
