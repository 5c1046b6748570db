/*
 * Registers a "ping" command whose handler prints a fixed, colour-coded help text about the ping
 * system into the local chat and returns 1; it takes no arguments and changes no state.
 */
package com.welraro.command.commands;

import com.welraro.command.WynnCommand;
import com.welraro.util.general.McUtils;

import net.minecraft.class_2561;

@SuppressWarnings("UnstableApiUsage")
public class PingHelpCommand {
    public static final WynnCommand COMMAND = WynnCommand.of(
            "ping"
    ).executes(context -> {
        // The § codes set Minecraft text colours and styles, and the leading newline separates
        // this block from earlier chat lines.
        McUtils.addChatMessage(class_2561.method_43470("\n"
                + "§d§n§lWelraro Ping System\n"
                + "§e\uD83D\uDD11 §7Options §8➜ §7Controls §8➜ §7Key Binds §8➜ §7wynnmod §8➜ §7Ping World\n"
                + "\n"
                + "§7 • Enable the system via Config Menu §8(§f/wmcfg §8➜ §7Render Pings §8➜ §7Allow Ping§8)\n"
                + "§7 • You must be in a party\n"
                + "§7 • Pressing keybind will render a ping on where you're looking at for welraro users in the party\n"
                + "§7 • Maximum ping distance, ping duration and distance indicator can be configured"
        ));
        return 1;
    });
}
