/*
 * Base for a single parsed tooltip line, keeping the raw text component and its position in the
 * tooltip; subclasses add whatever they extract from it.
 */
package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.wynncraft.item.parser.ItemParserUtils;

import java.util.List;
import java.util.Objects;

import net.minecraft.class_2561;

abstract class ParsedLine implements ItemParser.ParsedComponent {
	protected final class_2561 line;
	protected final int index;

	ParsedLine(class_2561 line, int index) {
		this.line = line;
		this.index = index;
	}

	public class_2561 line() {
		return line;
	}

	public String getString() {
		return line.getString();
	}

	public int index() {
		return index;
	}

	/**
	 * Recomputed from line on every call rather than cached.
	 */
	public List<class_2561> flatLine() {
		return ItemParserUtils.cleanFlattenList(line);
	}

	/**
	 * Equality and hash use the runtime class, line and index, so subclasses with extra fields
	 * still compare on these alone unless they override them.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (obj == null || obj.getClass() != this.getClass()) return false;
		var that = (ParsedLine) obj;
		return Objects.equals(this.line, that.line) &&
			this.index == that.index;
	}

	@Override
	public int hashCode() {
		return Objects.hash(line, index);
	}

	@Override
	public String toString() {
		return "Line[" +
			"line=" + getString() + ", " +
			"index=" + index + "]";
	}
}
