/*
 * Groups two event types built on the Event base. SetText carries a fixed class_2561 value, while
 * FilterBar holds a collection of class_345 that listeners may replace through setBars.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import java.util.Collection;

import net.minecraft.class_2561;
import net.minecraft.class_345;

import org.jetbrains.annotations.NotNull;

public class BossBarEvents {

	private BossBarEvents() {}

	public static class SetText extends Event {

		private final class_2561 text;

		public SetText(class_2561 text) {
			this.text = text;
		}

		public class_2561 getText() {
			return this.text;
		}

	}

	public static class FilterBar extends Event {

		private @NotNull Collection<class_345> bars;

		public FilterBar(@NotNull Collection<class_345> bars) {
			this.bars = bars;
		}

		public @NotNull Collection<class_345> getBars() {
			return this.bars;
		}

		public FilterBar setBars(@NotNull Collection<class_345> bars) {
			// Rejects null before the assignment, so a failed call leaves the previous collection
			// in place.
			if (bars == null) throw new NullPointerException("bars is marked non-null but is null");
			this.bars = bars;
			return this;
		}

	}

}
