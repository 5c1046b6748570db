/*
 * Event carrying a class_9779 tick counter, a tick flag and two FOV multipliers, current and last,
 * all fixed at construction.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_9779;

public class GameRenderEvent extends Event {

	private final class_9779 tickCounter;
	private final boolean tick;
	/**
	 * Both multipliers are stored exactly as passed; nothing here interpolates between them or
	 * checks their range.
	 */
	private final float fovMultiplier;
	private final float lastFovMultiplier;

	public GameRenderEvent(class_9779 tickCounter, boolean tick, float fovMultiplier, float lastFovMultiplier) {
		this.tickCounter = tickCounter;
		this.tick = tick;
		this.fovMultiplier = fovMultiplier;
		this.lastFovMultiplier = lastFovMultiplier;
	}

	public class_9779 getTickCounter() {
		return this.tickCounter;
	}

	public boolean isTick() {
		return this.tick;
	}

	public float getFovMultiplier() {
		return this.fovMultiplier;
	}

	public float getLastFovMultiplier() {
		return this.lastFovMultiplier;
	}

}
