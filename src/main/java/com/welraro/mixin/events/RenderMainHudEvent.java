/*
 * Event holding only a class_332 context, set once at construction and returned by getContext.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_332;

public class RenderMainHudEvent extends Event {

	private final class_332 context;

	public RenderMainHudEvent(class_332 context) {
		this.context = context;
	}

	public class_332 getContext() {
		return this.context;
	}

}
