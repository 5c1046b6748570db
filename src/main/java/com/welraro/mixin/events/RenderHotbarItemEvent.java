/*
 * Event carrying a class_332 context, int x and y, and the class_1799 stack passed with them.
 * Every value is final and returned unchanged, with no bounds check on the coordinates.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_1799;
import net.minecraft.class_332;

public class RenderHotbarItemEvent extends Event {

	private final class_332 context;
	private final int x;
	private final int y;
	private final class_1799 stack;

	public RenderHotbarItemEvent(class_332 context, int x, int y, class_1799 stack) {
		this.context = context;
		this.x = x;
		this.y = y;
		this.stack = stack;
	}

	public class_332 getContext() {
		return this.context;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	public class_1799 getStack() {
		return this.stack;
	}

}
