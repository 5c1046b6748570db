package com.welraro.service.connection.event;

import com.welraro.core.event.Event;

/**
 * This class provides a convenient set of {@link Event} types pertaining to Wynncraft networks
 * (ie. the user is on wynncraft)
 */
public final class WynncraftConnectionEvents {
	private WynncraftConnectionEvents() { }

	public static class Join extends Event {
		public Join() { }

		@Override
		public boolean alwaysFire() {
			return true;
		}
	}

	public static class Disconnect extends Event {
		public Disconnect() { }

		@Override
		public boolean alwaysFire() {
			return true;
		}
	}
}
