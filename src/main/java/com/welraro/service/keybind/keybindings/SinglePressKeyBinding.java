/*
 * Reports a press only on the call where the bound key goes from up to down, polling the key
 * directly rather than calling the inherited method_1436.
 */
package com.welraro.service.keybind.keybindings;

import com.welraro.service.keybind.WelraroKeybinding;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_310;
import net.minecraft.class_3675;

public class SinglePressKeyBinding extends WelraroKeybinding {

	private boolean stillPressed = false;

	public SinglePressKeyBinding(String translationKey, int code) {
		super(translationKey, code);
	}

	/**
	 * <b>Only use this method once per tick!</b>
	 */
	@Override
	public boolean method_1436() {
		int code = KeyBindingHelper.getBoundKeyOf(this).method_1444();
		if (code == -1) { // if not bound
			return false;
		}

		boolean currentlyPressed = class_3675.method_15987(class_310.method_1551().method_22683(), code);
		if(currentlyPressed) {
			// stillPressed latches until a poll sees the key up, so a held key yields true once; a
			// second call in the same tick returns false.
			if (!this.stillPressed) {
				this.stillPressed = true;
				return true;
			}
		} else {
			this.stillPressed = false;
		}

		return false;
	}

	public boolean method_1434() {
		return method_1436();
	}

	/**
	 * Setting true suppresses the next press until the key is released; setting false lets a held
	 * key report again.
	 */
	public void method_23481(boolean pressed) {
		this.stillPressed = pressed;
	}

}
