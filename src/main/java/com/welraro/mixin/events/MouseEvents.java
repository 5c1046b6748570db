package com.welraro.mixin.events;

import com.welraro.core.event.Cancellable;
import com.welraro.core.event.Event;

public final class MouseEvents {

	private MouseEvents() {}

	/**
	 * Mouse wheel scrolled; positions are in GUI coordinates, amounts already scaled by the scroll sensitivity.
	 * Cancelling skips the vanilla scroll handling.
	 */
	public static class Scroll extends Event implements Cancellable {

		private final double mouseX;
		private final double mouseY;
		private final double horizontalAmount;
		private final double verticalAmount;

		public Scroll(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
			this.mouseX = mouseX;
			this.mouseY = mouseY;
			this.horizontalAmount = horizontalAmount;
			this.verticalAmount = verticalAmount;
		}

		public double getMouseX() {
			return this.mouseX;
		}

		public double getMouseY() {
			return this.mouseY;
		}

		public double getHorizontalAmount() {
			return this.horizontalAmount;
		}

		public double getVerticalAmount() {
			return this.verticalAmount;
		}

	}

}
