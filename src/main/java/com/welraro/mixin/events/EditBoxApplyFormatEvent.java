package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_5481;

import org.jetbrains.annotations.Nullable;

/**
 * Posted when an edit box formats a part of its text; a non-null return value replaces the formatted text.
 */
public class EditBoxApplyFormatEvent extends Event {

	private final String text;
	private final int index;
	private @Nullable class_5481 returnValue;

	public EditBoxApplyFormatEvent(String text, int index) {
		this.text = text;
		this.index = index;
	}

	public String getText() {
		return this.text;
	}

	public int getIndex() {
		return this.index;
	}

	public @Nullable class_5481 getReturnValue() {
		return this.returnValue;
	}

	public EditBoxApplyFormatEvent setReturnValue(@Nullable class_5481 returnValue) {
		this.returnValue = returnValue;
		return this;
	}

}
