/*
 * Accepts a press only when the cooldown in milliseconds since the last accepted press has passed.
 */
package com.welraro.service.keybind.keybindings;

import com.welraro.service.keybind.WelraroKeybinding;

public class CooldownKeyBinding extends WelraroKeybinding {

	/**
	 * Starts at -1, so the first press always passes.
	 */
	private long nextAllowedPressTimestamp = -1;
	private final long cooldown;

	public CooldownKeyBinding(long cooldown, String translationKey) {
		this(cooldown, translationKey, -1);
	}

	public CooldownKeyBinding(long cooldown, String translationKey, int code) {
		super(translationKey, code);
		this.cooldown = cooldown;
	}

	@Override
	public boolean method_1436() {
		boolean wasPressed = super.method_1436();
		if (wasPressed) {
			long currentTime = System.currentTimeMillis();
			// With a cooldown of 2000, a press at T passes and sets T+2000. A press at T+1500
			// returns false without moving the timestamp, and one at T+2000 passes.
			if (this.nextAllowedPressTimestamp <= currentTime) {
				this.nextAllowedPressTimestamp = currentTime + this.cooldown;
				return true;
			}
			return false;
		}
		return false; // not currently pressed
	}

}
