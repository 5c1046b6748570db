/*
 * Registers each binding with Fabric's KeyBindingHelper and keeps it in a set that
 * KeybindingService polls every tick.
 */
package com.welraro.service.keybind;

import com.welraro.core.manager.Manager;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;

public class KeyBindingManager extends Manager {

	final Set<class_304> keyBinds = new HashSet<>();

	void registerKeyBinding(class_304 keyBinding) {
		KeyBindingHelper.registerKeyBinding(keyBinding);
		this.keyBinds.add(keyBinding);
	}

}
