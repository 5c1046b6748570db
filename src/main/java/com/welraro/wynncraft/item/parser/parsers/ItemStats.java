/*
 * Parses an item tooltip's identification lines into a map of known stats, a list of unrecognised
 * ones and the span of lines they came from. The Parser receives lines one at a time through
 * accept. Each line is flattened and split into an optional leading indicator, a display-name
 * component, a value component and roll-wheel components, and its value text is matched against
 * IDENTIFICATION_PATTERN. A line whose name and unit resolve to a StatType becomes a StatLine with
 * its parsed roll; any other line becomes an UnknownStatLine. collect then freezes the gathered
 * state into an immutable ItemStats.
 */
package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.constant.ColorInteger;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.item.map.components.StatType;
import com.welraro.wynncraft.item.parser.ItemParserUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_5251;

import org.jetbrains.annotations.Nullable;

public final class ItemStats implements ItemParser.ParsedComponent {
	/**
	 * The whole value text must match: an optional sign, one to three digits, any further comma
	 * groups of exactly three digits, then at most one non-empty Unit display name, quoted so its
	 * characters are literal; for example "-1,250" matches with no unit, while "1250,0" fails.
	 */
	private static final Pattern IDENTIFICATION_PATTERN = Pattern.compile(
		"^(?<value>[+-]?\\d{1,3}(?:,\\d{3})*)(?<unit>(" +
			Arrays.stream(StatType.Unit.values())
				.map(StatType.Unit::getDisplayName)
				.filter(s -> !s.isEmpty())
				.map(Pattern::quote)
				.collect(Collectors.joining("|"))
			+ "))?$");

	/**
	 * Filled by collect with Map.copyOf and List.copyOf, so both are unmodifiable, and the map
	 * does not keep the EnumMap's enum order.
	 */
	private final Map<StatType, StatLine> stats;
	private final List<UnknownStatLine> unknowns;
	private final LineLoc loc;

	private ItemStats(Map<StatType, StatLine> stats, List<UnknownStatLine> unknowns, LineLoc loc) {
		this.stats = stats;
		this.unknowns = unknowns;
		this.loc = loc;
	}

	static ItemStats.Parser parser() {
		return new ItemStats.Parser();
	}

	/**
	 * Value equality over stats, unknowns and loc, matching hashCode below.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (obj == null || obj.getClass() != this.getClass()) return false;
		var that = (ItemStats) obj;
		return Objects.equals(this.stats, that.stats) &&
			Objects.equals(this.unknowns, that.unknowns) &&
			Objects.equals(this.loc, that.loc);
	}

	@Override
	public int hashCode() {
		return Objects.hash(stats, unknowns, loc);
	}

	@Override
	public String toString() {
		return "ItemStats{" +
			"stats=" + stats + ", " +
			"unknowns=" + unknowns +
			"" + loc + "}";
	}

	public Map<StatType, StatLine> getStats() {
		return stats;
	}

	public List<UnknownStatLine> getUnknowns() {
		return unknowns;
	}

	public LineLoc getLoc() {
		return loc;
	}

	/**
	 * Takes in every line it is offered; isFull always returns false, so it never reports that it
	 * is done.
	 */
	static class Parser implements ItemParser.AccumulativeParser<ItemStats> {
		private final Map<StatType, StatLine> stats = new EnumMap<>(StatType.class);
		private final List<UnknownStatLine> unknowns = new ArrayList<>();
		/**
		 * Index of the first and the most recent accepted line, both -1 until a line is accepted;
		 * the lines between them need not all have been accepted.
		 */
		private int start = -1;
		private int last = -1;

		@Override
		public boolean accept(class_2561 line, int index, ItemParser.Context context) {
			var idLine = ItemParserUtils.cleanFlattenList(line);
			@Nullable class_2561 indicator;
			// A leading component in the attribute sprite font is removed as the indicator before
			// the size check, so the line needs at least two other components.
			if (!idLine.isEmpty() && WynncraftFontTexts.ATTRIBUTE_SPRITE_FONT.equals(idLine.getFirst().method_10866().method_27708()))
				indicator = idLine.removeFirst();
			else indicator = null;
			if (idLine.size() < 2) return false;

			@Nullable class_2561 displayName = null;
			@Nullable class_2561 value = null;
			List<class_2561> wheels = new ArrayList<>();
			// The first Wynncraft-font component that is non-blank after the replace becomes the
			// display name, rebuilt as a literal that keeps the original style; the first other
			// Wynncraft-font component containing a digit becomes the value. Roll-wheel components
			// are collected in order, and components in any other font are ignored.
			for (class_2561 comp : idLine) {
				@Nullable class_11719 compFont = comp.method_10866().method_27708();
				if (WynncraftFontTexts.WYNNCRAFT_FONT.equals(compFont)) {
					if (displayName == null) {
						var chars = comp.getString().replaceAll("", "");
						if (!chars.isBlank()) {
							displayName = class_2561.method_43470(chars).method_27696(comp.method_10866());
							continue;
						}
					}
					if (value == null) {
						var numbs = comp.getString().replaceAll("[^0-9]", "");
						if (!numbs.isBlank()) value = comp;
					}
				} else if (WynncraftFontTexts.ID_ROLL_WHEEL.equals(compFont)) wheels.add(comp);
			}
			if (displayName == null || value == null) return false;

			UncheckedStatLine sl = new UncheckedStatLine(line, index, indicator, displayName, value, List.copyOf(wheels));
			final String id = sl.getDisplayNameComp().getString();
			final String roll = sl.getValueComp().getString();
			var matcher = IDENTIFICATION_PATTERN.matcher(roll);
			// The pattern is anchored, so a value with trailing text is rejected and the line is
			// not consumed.
			if (!matcher.find()) return false;

			final int rollValue;
			try {
				// Commas are stripped first, so "1,250" parses as 1250; a number outside the int
				// range throws, and the line is rejected.
				rollValue = Integer.parseInt(matcher.group("value").replace(",", ""));
			} catch (NumberFormatException e) {
				return false;
			}

			// a rainbow-coloured last roll wheel marks a perfect roll
			boolean perfect = false;
			if (!wheels.isEmpty()) {
				final class_2561 wheel = wheels.getLast();
				if (WynncraftFontTexts.ID_ROLL_WHEEL.equals(wheel.method_10866().method_27708())) {
					class_5251 color = wheel.method_10866().method_10973();
					if (color != null) perfect = ColorInteger.RAINBOW == color.method_27716();
				}
			}
			// The unit group is null when the value has no unit suffix, and that null goes to the
			// lookup unchanged.
			String unit = matcher.group("unit");
			var stat = StatType.fromDisplayStrings(id, unit);
			// An unresolved stat is still accepted and kept in unknowns; a repeated StatType
			// replaces the earlier StatLine in the map.
			if (stat.isEmpty()) unknowns.add(sl.unknown());
			else stats.put(stat.get(), sl.validate(rollValue, perfect));

			if (start == -1) start = index;
			last = index;
			return true;
		}

		@Override
		public boolean isFull() {
			return false;
		}

		@Override
		public Optional<ItemStats> collect() {
			// If no line was accepted, there is no ItemStats at all rather than an empty one.
			if (start == -1) return Optional.empty();
			return Optional.of(new ItemStats(Map.copyOf(stats), List.copyOf(unknowns), new LineLoc(start, last)));
		}
	}

	/**
	 * Holds the split components of an identification line before its stat is resolved; validate
	 * and unknown copy them into a StatLine or an UnknownStatLine. Equality comes from ParsedLine,
	 * so it compares class, line and index only.
	 */
	public static class UncheckedStatLine extends ParsedLine {
		@Nullable private final class_2561 indicator;
		private final class_2561 displayNameComp;
		private final class_2561 valueComp;
		private final List<class_2561> wheelComps;

		private UncheckedStatLine(class_2561 line, int index, @Nullable class_2561 indicator, class_2561 displayNameComp, class_2561 valueComp, List<class_2561> wheelComps) {
			super(line, index);
			this.indicator = indicator;
			this.displayNameComp = displayNameComp;
			this.valueComp = valueComp;
			this.wheelComps = wheelComps;
		}

		private StatLine validate(int value, boolean perfect) {
			return new StatLine(line, index, indicator, displayNameComp, valueComp, wheelComps, value, perfect);
		}

		private UnknownStatLine unknown() {
			return new UnknownStatLine(line, index, indicator, displayNameComp, valueComp, wheelComps);
		}

		@Nullable
		public class_2561 getIndicator() {
			return indicator;
		}

		public class_2561 getDisplayNameComp() {
			return displayNameComp;
		}

		public class_2561 getValueComp() {
			return valueComp;
		}

		public List<class_2561> getWheelComps() {
			return wheelComps;
		}
	}

	/**
	 * value is the signed roll with commas removed; perfect is true only when the last roll wheel
	 * carried the rainbow colour.
	 */
	public static class StatLine extends UncheckedStatLine {
		private final int value;
		private final boolean perfect;

		private StatLine(class_2561 line, int index, @Nullable class_2561 indicator, class_2561 displayNameComp, class_2561 valueComp, List<class_2561> wheelComps, int value, boolean perfect) {
			super(line, index, indicator, displayNameComp, valueComp, wheelComps);
			this.value = value;
			this.perfect = perfect;
		}

		@Override
		public String toString() {
			return "StatLine[" +
				"line=" + getString() + ", " +
				"index=" + index + ", " +
				"value=" + value + "]";
		}

		public int getValue() {
			return value;
		}

		public boolean isPerfect() {
			return perfect;
		}
	}

	public static class UnknownStatLine extends UncheckedStatLine {
		private UnknownStatLine(class_2561 line, int index, @Nullable class_2561 indicator, class_2561 displayNameComp, class_2561 valueComp, List<class_2561> wheelComps) {
			super(line, index, indicator, displayNameComp, valueComp, wheelComps);
		}
	}
}
