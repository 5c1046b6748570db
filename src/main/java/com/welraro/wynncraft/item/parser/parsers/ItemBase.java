/*
 * Parses an item's base stat block from consecutive tooltip lines: first a main stat line with a
 * number and either DPS or Health, then element lines giving a value per ElementChar. The parser
 * holds the main stat, an insertion-ordered element map and the first and last accepted line
 * indices. collect turns these into an ItemBase with an unmodifiable element map and a LineLoc.
 * Nothing is collected until a main stat has been parsed.
 */
package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.item.parser.ElementChar;
import com.welraro.wynncraft.item.parser.ItemParserUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

import org.jspecify.annotations.Nullable;

public final class ItemBase implements ItemParser.ParsedComponent {
	private final MainStat main;
	private final Map<ElementChar, String> elements;
	private final LineLoc loc;

	private ItemBase(MainStat main, Map<ElementChar, String> elements, LineLoc loc) {
		this.main = main;
		this.elements = elements;
		this.loc = loc;
	}

	static Parser parser() {
		return new Parser();
	}

	public MainStat mainStat() {
		return main;
	}

	public LineLoc loc() {
		return loc;
	}

	public Map<ElementChar, String> elements() {
		return elements;
	}


	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (obj == null || obj.getClass() != this.getClass()) return false;
		var that = (ItemBase) obj;
		// The line location is left out of equality and hashCode, so the same stats at different
		// positions compare equal.
		return Objects.equals(this.main, that.main) &&
				Objects.equals(this.elements, that.elements);
	}


	@Override
	public int hashCode() {
		return Objects.hash(main, elements);
	}


	@Override
	public String toString() {
		return "ItemBase[" +
				"main=" + main + ", " +
				"elements=" + elements + ']';
	}

	public enum Type {
		WEAPON, ARMOR
	}

	public static final class MainStat {
		private final Type type;
		private final int value;

		private MainStat(Type type, int value) {
			this.type = type;
			this.value = value;
		}

		public Type type() {
			return type;
		}

		/**
		 * Display label for the stat: weapons show Damage and armour shows Defence, even though
		 * the parsed line said DPS or Health.
		 */
		public String name() {
			return switch (type) {
				case WEAPON -> "Damage";
				case ARMOR -> "Defence";
			};
		}

		public int value() {
			return value;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == this) return true;
			if (obj == null || obj.getClass() != this.getClass()) return false;
			var that = (MainStat) obj;
			return Objects.equals(this.type, that.type) &&
					this.value == that.value;
		}


		@Override
		public int hashCode() {
			return Objects.hash(type, value);
		}


		@Override
		public String toString() {
			return "MainStat[" +
					"type=" + type + ", " +
					"value=" + value + ']';
		}

	}

	static class Parser implements ItemParser.AccumulativeParser<ItemBase> {
		private static final class_11719.class_11721 VALUE_FONT = new class_11719.class_11721(class_2960.method_60656("offset/wynncraft_quad/12"));

		private @Nullable MainStat main;
		private final Map<ElementChar, String> storage = new LinkedHashMap<>();
		private int start = -1;
		private int last = -1;

		@Override
		public boolean accept(class_2561 line, int index, ItemParser.Context ignore) {
			// Until a main stat is found only the value form is tried, and after that only element
			// lines are, so an element line that comes before the value line is rejected.
			boolean c = main == null ? parseValue(line) : parseElements(line);
			if (c) {
				if (start == -1) {
					start = index;
				}
				last = index;
			}
			return c;
		}

		private boolean parseValue(class_2561 line) {
			// After space-font components are dropped, exactly two must remain: the first, in
			// VALUE_FONT, is the number and the second is the stat label.
			List<class_2561> flat = ItemParserUtils.cleanFlattenList(line);
			//Remove space chars
			flat = flat.stream().filter(c -> !WynncraftFontTexts.SPACE_FONT.equals(c.method_10866().method_27708())).toList();

			//We want [value] [stat name]
			if (flat.size() != 2 || !VALUE_FONT.equals(flat.getFirst().method_10866().method_27708())) {
				return false;
			}
			int value;
			try {
				// Commas are removed before parsing, so "1,250" becomes 1250; any other
				// non-numeric text rejects the line.
				value = Integer.parseInt(flat.getFirst().getString()
						.replace(",", ""));
			}
			catch (NumberFormatException e) {
				return false;
			}
			Type type;
			// The label sets the type: DPS marks a weapon and Health marks armour; any other label
			// rejects the line.
			switch (flat.get(1).getString().trim()) {
				case "DPS" -> type = Type.WEAPON;
				case "Health" -> type = Type.ARMOR;
				default -> {
					return false;
				}
			}
			main = new MainStat(type, value);
			return true;
		}

		private boolean parseElements(class_2561 line) {
			List<class_2561> flat = ItemParserUtils.cleanFlattenList(line);
			//We want [element form] [space] - [value] or + value
			//At least 3 chars, first 1 is element rest is -/+values
			boolean consume = false;
			// The value sits two components after the element glyph, past the spacer, so i stops
			// where i + 2 is still in range.
			for (int i = 0; i < flat.size() && i + 2 < flat.size(); i++) {
				class_2561 comp = flat.get(i);
				Optional<ElementChar> opt = ItemParserUtils.elementOf(comp);
				if (opt.isPresent()) {
					ElementChar element = opt.get();
					// Keeps only digits, '-' and ',', so "+45 " becomes "45" and "12-18" stays as
					// a range string. If none of those characters remain, the element is not
					// stored.
					String value = flat.get(i + 2).getString().replaceAll("[^0-9-,]",
							"");
					if (!value.isBlank()) {
						// A repeated element overwrites its value but keeps its first position in
						// the LinkedHashMap.
						storage.put(element, value);
						consume = true;
					}
				}
			}
			return consume;
		}

		@Override
		public boolean isFull() {
			// Never reports itself full; the result is read through collect.
			return false;
		}

		@Override
		public Optional<ItemBase> collect() {
			// Element lines alone never yield a result; a parsed main stat is required.
			if (start == -1 || main == null) {
				return Optional.empty();
			}
			return Optional.of(new ItemBase(main, Collections.unmodifiableMap(storage), new LineLoc(start, last)));
		}
	}
}
