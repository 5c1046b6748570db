/*
 * Every instance registers itself with Managers.keybind in its constructor and shares one CATEGORY
 * built from the "welraro" and "default" identifier.
 */
package com.welraro.service.keybind;

import com.welraro.core.manager.Managers;

import net.minecraft.class_2960;
import net.minecraft.class_304;

public class WelraroKeybinding extends class_304 {

	public static final class_304.class_11900 CATEGORY = class_304.class_11900.method_74698(class_2960.method_60655("welraro", "default"));

	public WelraroKeybinding(String translationKey, int code) {
		super(translationKey, code, CATEGORY);
		Managers.keybind.registerKeyBinding(this);
	}

	/**
	 * Throws ClassCastException for arguments that are not class_304.
	 */
	public int compareTo(Object o) {
		return super.method_1430((class_304) o);
	}

}
