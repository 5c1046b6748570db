/*
 * Models a shiny stat tracker: its type, its tracked count and an optional reroll count, parsed
 * from a tooltip line holding a capitalised name, a colon and a number. fromLine does this parsing
 * for both the Parser and fromStack, which finds the line in an item's lore as the first
 * non-divider line after the second divider. getShinyText rebuilds display text from the stored
 * fields.
 */
package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.constant.ColorInteger;
import com.welraro.util.general.ItemUtils;
import com.welraro.wynncraft.item.map.components.ShinyType;
import com.welraro.wynncraft.item.parser.ItemParserUtils;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.NotNull;
import org.jspecify.annotations.Nullable;

public final class ShinyTracker implements ItemParser.ParsedComponent {
	private final ShinyType shinyType;
	private final int count;
	private final int reroll;
	/**
	 * Not anchored, so it matches anywhere in the line; the name starts with a capital and may
	 * hold letters and spaces, and the count is digits and commas, so "Abc Def: 1,204" gives name
	 * "Abc Def" and count "1,204".
	 */
	static final Pattern SHINY_LINE_PATTERN = Pattern.compile("(?<name>[A-Z][A-Za-z ]*): (?<count>[\\d,]+)");

	private ShinyTracker(ShinyType shinyType, int count, int reroll) {
		this.shinyType = shinyType;
		this.count = count;
		this.reroll = reroll;
	}

	public static ShinyTracker of(@NotNull ShinyType shinyType, int count, int reroll) {
		return new ShinyTracker(shinyType, count, reroll);
	}

	static ShinyTracker.Parser parser() {
		return new ShinyTracker.Parser();
	}

	public static Optional<ShinyTracker> fromLine(class_2561 line) {
		Matcher matcher = SHINY_LINE_PATTERN.matcher(line.getString());
		if (matcher.find()) {
			String name = matcher.group("name");
			// Commas are removed so "1,204" parses as 1204; an unknown name (null type) or a count
			// too large for int yields empty, and the reroll defaults to 0 when the line has no
			// reroll digits.
			String count = matcher.group("count").replace(",", "");
			ShinyType shinyType = ShinyType.fromString(name);
			int reroll = RerollLine.rerollFromLine(line).orElse(0);
			if (shinyType != null) {
				try {
					return Optional.of(new ShinyTracker(shinyType, Integer.parseInt(count), reroll));
				} catch (NumberFormatException ignored) {}
			}
		}
		return Optional.empty();
	}

	public static Optional<ShinyTracker> fromStack(class_1799 item) {
		List<class_2561> lore = ItemUtils.getLore(item);
		if (lore.isEmpty()) return Optional.empty();
		// Lines before the second divider are skipped; the first non-divider line after it is
		// parsed and its result returned even when empty, so later lines are never tried, and lore
		// with fewer than two dividers gives empty.
		int dividersFound = 0;
		for (class_2561 line : lore) {
			if (ItemParserUtils.isDivider(line)) dividersFound++;
			else if (dividersFound == 2) return fromLine(line);
		}
		return Optional.empty();
	}

	public class_2561 getShinyText(boolean withCount) {
		return getShinyText(withCount, false);
	}

	/**
	 * preview shows the count one higher, so a count of 41 appears as 42; the reroll part is
	 * appended in dark grey only when reroll is positive.
	 */
	public class_2561 getShinyText(boolean withCount, boolean preview) {
		class_5250 text = getShinyType().getDisplayText();
		if (withCount) {
			text.method_10852(class_2561.method_43470(": ").method_54663(ColorInteger.GRAY))
				.method_10852(class_2561.method_43470(getCount() + (preview ? 1 : 0) + "").method_54663(ColorInteger.WHITE));
		}
		if (reroll > 0) {
			text.method_10852(class_2561.method_43470(String.format("", reroll)).method_54663(ColorInteger.DARK_GRAY));
		}
		return text;
	}

	@Override
	public boolean equals(Object o) {
		// Compares the type by identity along with count and reroll.
		if (o == null || getClass() != o.getClass()) return false;
		ShinyTracker that = (ShinyTracker) o;
		return count == that.count && reroll == that.reroll && shinyType == that.shinyType;
	}

	@Override
	public int hashCode() {
		return Objects.hash(shinyType, count, reroll);
	}

	@Override
	public String toString() {
		return "ShinyTracker{" +
			"shinyTracker=" + shinyType +
			", count=" + count +
			", reroll=" + reroll +
			'}';
	}

	public ShinyType getShinyType() {
		return shinyType;
	}

	public int getCount() {
		return count;
	}

	public int getReroll() {
		return reroll;
	}

	static class Parser implements ItemParser.SingleLineParser<ShinyTracker> {
		@Nullable private ShinyTracker shinyTracker;

		/**
		 * Each call overwrites the held tracker, so a non-matching line clears an earlier match.
		 */
		@Override
		public boolean accept(class_2561 line, int index, ItemParser.Context context) {
			shinyTracker = fromLine(line).orElse(null);
			return shinyTracker != null;
		}

		@Override
		public boolean isFull() {
			return shinyTracker != null;
		}

		@Override
		public Optional<ShinyTracker> collect() {
			return Optional.ofNullable(shinyTracker);
		}
	}
}
