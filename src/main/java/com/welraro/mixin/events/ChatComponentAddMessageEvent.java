package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_2561;

/**
 * Posted when a message is added to the chat component; the chat shows (and logs) {@link #getMessage()}.
 */
public class ChatComponentAddMessageEvent extends Event {

	private class_2561 message;

	public ChatComponentAddMessageEvent(class_2561 message) {
		this.message = message;
	}

	public class_2561 getMessage() {
		return this.message;
	}

	public ChatComponentAddMessageEvent setMessage(class_2561 message) {
		this.message = message;
		return this;
	}

}
