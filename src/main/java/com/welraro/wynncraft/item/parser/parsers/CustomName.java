package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.wynncraft.item.parser.ItemParserUtils;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.class_2561;

import org.jspecify.annotations.Nullable;

/**
 * Represents the custom name section at the top of an item
 */
public final class CustomName implements ItemParser.ParsedComponent {
	private final class_2561 nameComp;
	private final boolean unidentified;

	private CustomName(class_2561 nameComp, boolean unidentified) {
		this.nameComp = nameComp;
		this.unidentified = unidentified;
	}

	/**
	 * A utility method for parsing a single line into a item name.
	 */
	public static Optional<CustomName> parse(class_2561 line) {
		Parser p = parser();
		p.accept(line, -1, null);
		return p.collect();
	}

	static Parser parser() {
		return new Parser();
	}

	/**
	 * Returns the plain name text with the marker char removed.
	 */
	public String itemName() {
		return nameComp.getString().replace("", "");
	}

	public class_2561 nameComp() {
		return nameComp;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (obj == null || obj.getClass() != this.getClass()) return false;
		var that = (CustomName) obj;
		return Objects.equals(this.nameComp, that.nameComp);
	}


	@Override
	public int hashCode() {
		return Objects.hash(nameComp);
	}

	@Override
	public String toString() {
		return this.itemName();
	}


	public boolean isUnidentified() {
		return unidentified;
	}

	static class Parser implements ItemParser.SingleLineParser<CustomName> {
		private @Nullable CustomName customName;

		private Parser() {
		}

		@Override
		public boolean accept(class_2561 customName, int ignore, ItemParser.Context ignore1) {
			List<class_2561> comps = ItemParserUtils.cleanFlattenList(customName);
			String walls = "\uDB00\uDC00";
			int size = comps.size();
			if (size < 3) {
				return false;
			}
			//The name must be enclosed by the wall chars on both sides
			if (!comps.getFirst().getString().equals(walls) ||
					!comps.getLast().getString().equals(walls)) {
				return false;
			}
			if (size == 3) {
				this.customName = new CustomName(comps.get(1), false);
				return true;
			}
			//An unidentified item has the tag before the name
			String unidTag = "";
			if (size == 5 && unidTag.equals(comps.get(2).getString())) {
				this.customName = new CustomName(comps.get(3), true);
				return true;
			}

			return false;
		}

		@Override
		public boolean isFull() {
			return customName != null;
		}

		@Override
		public Optional<CustomName> collect() {
			return Optional.ofNullable(customName);
		}
	}
}
