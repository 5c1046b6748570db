/*
 * Base for title lines; withoutSpace returns a new empty text with every flattened component
 * except the first appended in order.
 */
package com.welraro.wynncraft.item.parser.parsers;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public abstract class TitleLine extends ParsedLine {
	TitleLine(class_2561 line, int index) {
		super(line, index);
	}

	public class_2561 withoutSpace() {
		class_5250 text = class_2561.method_43473();
		List<class_2561> comps = flatLine();
		comps.removeFirst();
		comps.forEach(text::method_10852);
		return text;
	}
}
