/*
 * Event pairing a class_378 font manager with a class_1060 texture manager. Both references are
 * set once in the constructor and only read afterwards, so listeners receive them together.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_1060;
import net.minecraft.class_378;

public class FontManagerApplyEvent extends Event {

	private final class_378 fontManager;
	private final class_1060 textureManager;

	public FontManagerApplyEvent(class_378 fontManager, class_1060 textureManager) {
		this.fontManager = fontManager;
		this.textureManager = textureManager;
	}

	public class_378 getFontManager() {
		return this.fontManager;
	}

	public class_1060 getTextureManager() {
		return this.textureManager;
	}

}
