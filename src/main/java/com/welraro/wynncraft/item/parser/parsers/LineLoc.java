/*
 * Inclusive span of line indices; start 4 and last 6 give size 3.
 */
package com.welraro.wynncraft.item.parser.parsers;

public record LineLoc(int start, int last) {
	public int size() {
		return last - start + 1;
	}
}
