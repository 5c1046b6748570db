/*
 * Event carrying a class_2561 message and a tinted flag. Both are final and handed through
 * unchanged to whoever reads them.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_2561;

public class MainHudSetOverlayMessageEvent extends Event {

	private final class_2561 message;
	private final boolean tinted;

	public MainHudSetOverlayMessageEvent(class_2561 message, boolean tinted) {
		this.message = message;
		this.tinted = tinted;
	}

	public class_2561 getMessage() {
		return this.message;
	}

	public boolean isTinted() {
		return this.tinted;
	}

}
