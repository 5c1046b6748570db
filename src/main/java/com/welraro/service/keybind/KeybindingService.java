/*
 * Polls every registered binding after each tick and posts a KeyBindPressedEvent for each one
 * whose method_1436 returns true. GenericKeyBinds listens for those events and maps three built-in
 * bindings to chat commands or a clipboard copy. Constructing the service builds GenericKeyBinds,
 * and its bindings register themselves with Managers.keybind, so that manager must exist first.
 */
package com.welraro.service.keybind;

import com.welraro.Welraro;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.manager.Managers;
import com.welraro.mixin.events.TickEvent;
import com.welraro.service.Service;
import com.welraro.service.keybind.event.KeyBindPressedEvent;
import com.welraro.service.keybind.keybindings.CooldownKeyBinding;
import com.welraro.service.keybind.keybindings.SinglePressKeyBinding;
import com.welraro.util.general.McUtils;

import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_304;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_634;

public class KeybindingService extends Service {

	public KeybindingService() {
		EventBus.getInstance().register(new GenericKeyBinds());
	}

	@EventHandler(phase = Phase.POST)
	public void onTick(TickEvent event) {
		for (class_304 keyBind : Managers.keybind.keyBinds) {
			// Each binding is called once per tick, which SinglePressKeyBinding requires; cooldown
			// and single-press behaviour live inside the overrides.
			if (keyBind.method_1436()) {
				Welraro.postEvent(new KeyBindPressedEvent(keyBind));
			}
		}
	}

	public static class GenericKeyBinds {

		private final class_304 config = new WelraroKeybinding("Open Config", -1);
		private final CooldownKeyBinding scanParty = new CooldownKeyBinding(2000, "Scan Party", -1);
		private final SinglePressKeyBinding copyItem = new SinglePressKeyBinding("Copy Item NBT", -1);

		private GenericKeyBinds() {}

		@EventHandler(phase = Phase.POST)
		public void onPress(KeyBindPressedEvent event) {
			class_634 networkHandler = McUtils.getNetworkHandler();
			// With no network handler no command can be sent, so every press is ignored.
			if (networkHandler == null) return;

			class_304 keybind = event.getKeyBinding();
			if (keybind.method_1435(this.config)) {
				McUtils.sendCommand("wmcfg");
			} else if (keybind.method_1435(this.scanParty)) {
				McUtils.sendCommand("scanparty");
			} else if (keybind.method_1435(this.copyItem)) {
				class_437 screen = McUtils.getMinecraft().field_1755;
				// The copy only happens inside a class_465 screen with a non-null field_2787 whose
				// stack gives false from method_7960; otherwise the press does nothing.
				if (screen instanceof class_465<?> handledScreen) {
					class_1735 slot = handledScreen.field_2787;
					if (slot != null) {
						class_1799 item = slot.method_7677();
						if (!item.method_7960()) {
							McUtils.sendFeedback("Item copied to clipboard");
							String text = McUtils.getItemAsNbtString(item, true);
							McUtils.setClipboard(text);
						}
					}
				}
			}
		}

	}

}
