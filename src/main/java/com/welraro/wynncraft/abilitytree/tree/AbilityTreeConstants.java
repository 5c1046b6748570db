/*
 * Fixed sizes and inventory slot indices for the ability tree: page count, point cap and aspect
 * slots.
 */
package com.welraro.wynncraft.abilitytree.tree;

import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

public final class AbilityTreeConstants {

	private AbilityTreeConstants() {}

	public static final int TREE_PAGES = 9;
	public static final int MAX_ABILITY_POINTS = 50;

	public static final List<Integer> ACTIVE_ASPECT_SLOTS = List.of(
			18, 11, 4, 15, 26
	);

	/**
	 * The range end is exclusive, giving slots 36 to 52.
	 */
	public static final List<Integer> RESERVED_ASPECT_SLOTS
			= Collections.unmodifiableList(IntStream.range(36, 53).boxed().toList());

}
