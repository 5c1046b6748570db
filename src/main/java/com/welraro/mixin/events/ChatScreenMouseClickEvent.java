/*
 * Cancellable event that carries the class_408 screen and the class_11909 value passed with a
 * mouse click on it. Both are fixed at construction and exposed only through getters.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Cancellable;
import com.welraro.core.event.Event;

import net.minecraft.class_11909;
import net.minecraft.class_408;

public class ChatScreenMouseClickEvent extends Event implements Cancellable {

	private final class_408 screen;
	private final class_11909 mouseButtonEvent;

	public ChatScreenMouseClickEvent(class_408 screen, class_11909 mouseButtonEvent) {
		this.screen = screen;
		this.mouseButtonEvent = mouseButtonEvent;
	}

	public class_408 getScreen() {
		return this.screen;
	}

	public class_11909 getMouseButtonEvent() {
		return this.mouseButtonEvent;
	}

}
