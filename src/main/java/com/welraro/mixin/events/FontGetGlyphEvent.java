/*
 * Event for one code point and its class_2583 style, both fixed. A listener may attach a
 * TextureFontService.CodePointProvider through setProvider.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Event;
import com.welraro.service.resource.font.TextureFontService;

import net.minecraft.class_2583;

import org.jetbrains.annotations.Nullable;

public class FontGetGlyphEvent extends Event {

	private final int codePoint;
	private final class_2583 style;
	/**
	 * Null until a listener sets one. setProvider also accepts null to clear it, and it returns
	 * this for chaining.
	 */
	private @Nullable TextureFontService.CodePointProvider provider;

	public FontGetGlyphEvent(int codePoint, class_2583 style) {
		this.codePoint = codePoint;
		this.style = style;
	}

	public int getCodePoint() {
		return this.codePoint;
	}

	public class_2583 getStyle() {
		return this.style;
	}

	public @Nullable TextureFontService.CodePointProvider getProvider() {
		return this.provider;
	}

	public FontGetGlyphEvent setProvider(@Nullable TextureFontService.CodePointProvider provider) {
		this.provider = provider;
		return this;
	}

}
