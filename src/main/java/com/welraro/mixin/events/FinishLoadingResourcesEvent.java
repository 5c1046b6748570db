/*
 * Event holding the class_310 client, and the only type in these files whose alwaysFire returns
 * true.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_310;

public class FinishLoadingResourcesEvent extends Event {

	private final class_310 client;

	public FinishLoadingResourcesEvent(class_310 client) {
		this.client = client;
	}

	@Override
	public boolean alwaysFire() {
		return true;
	}

	public class_310 getClient() {
		return this.client;
	}

}
