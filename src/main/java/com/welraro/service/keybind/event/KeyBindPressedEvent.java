package com.welraro.service.keybind.event;

import com.welraro.core.event.Event;

import net.minecraft.class_304;

/**
 * This event posts when any keybinding is pressed.
 */
public class KeyBindPressedEvent extends Event {

	/**
	 * Final and set only by the constructor; null is stored unchecked.
	 */
	private final class_304 keyBinding;

	public KeyBindPressedEvent(class_304 keyBinding) {
		this.keyBinding = keyBinding;
	}

	public class_304 getKeyBinding() {
		return this.keyBinding;
	}

}
