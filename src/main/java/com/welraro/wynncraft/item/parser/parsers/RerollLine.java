/*
 * Extracts a reroll count written as digit glyphs after a reroll icon. rerollFromLine is shared
 * with ShinyTracker, and the Parser leaves lines that match the shiny pattern to that class.
 */
package com.welraro.wynncraft.item.parser.parsers;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

public final class RerollLine extends ParsedLine {
	private static final String REROLL_ICON = "\u27F3";
	private final int rerolls;

	private RerollLine(class_2561 line, int index, int rerolls) {
		super(line, index);
		this.rerolls = rerolls;
	}

	static RerollLine.Parser parser() {
		return new RerollLine.Parser();
	}

	@Override
	public String toString() {
		return "RerollLine{" +
			"rerolls=" + rerolls +
			'}';
	}

	public static Optional<Integer> rerollFromLine(class_2561 line) {
		String text = line.getString();
		Pattern pattern = Pattern.compile("[\uE020-\uE029]");
		// Scanning starts after the first icon; without an icon, indexOf gives -1, so the whole
		// text is scanned.
		Matcher matcher = pattern.matcher(text.substring(text.indexOf(REROLL_ICON) + 1));
		List<Integer> digits = new ArrayList<>();
		while (matcher.find()) {
			// digit glyphs are consecutive code points starting at 57376
			int codePoint = matcher.group().charAt(0);
			digits.add(codePoint - 57376);
		}
		int rerolls = 0;
		// Digits combine most significant first: glyphs at 57377 and then 57379 give digits 1 and
		// 3, so the total is 0*10+1=1, then 1*10+3=13.
		for (int digit : digits) rerolls = rerolls * 10 + digit;
		// No digit glyphs and an all-zero count both give empty.
		if (rerolls > 0) return Optional.of(rerolls);
		return Optional.empty();
	}

	public int getRerolls() {
		return rerolls;
	}

	static class Parser implements ItemParser.SingleLineParser<RerollLine> {
		@Nullable private RerollLine rerollLine;

		@Override
		public boolean accept(class_2561 line, int index, ItemParser.Context context) {
			String con = line.getString();
			// A candidate line needs the icon and must not also read as a shiny tracker line.
			if (!con.contains(REROLL_ICON) || ShinyTracker.SHINY_LINE_PATTERN.matcher(con).find()) return false;
			// Each call that passes the check replaces the held result, so a line with the icon
			// but no count resets it to null.
			rerollLine = rerollFromLine(line).map(r -> new RerollLine(line, index, r)).orElse(null);
			return rerollLine != null;
		}

		@Override
		public boolean isFull() {
			return rerollLine != null;
		}

		@Override
		public Optional<RerollLine> collect() {
			return Optional.ofNullable(rerollLine);
		}
	}
}
