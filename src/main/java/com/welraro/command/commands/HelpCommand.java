/*
 * Defines a hidden "wmhelp" command whose action builds a TextBlock of styled chat lines and sends
 * it. The block opens with a gradient "WELRARO" banner followed by the version string. Three
 * styled entries follow, for the command, config and discord subcommands of /welraro. Each entry
 * pairs a "Click to run" string with the matching command text. Blank lines separate the groups,
 * and the titles are centred before sending.
 */
package com.welraro.command.commands;

import com.welraro.Welraro;
import com.welraro.command.WynnCommand;
import com.welraro.constant.ColorInteger;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynnCharacter;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;

public class HelpCommand {
	public static final WynnCommand COMMAND = WynnCommand.of("wmhelp")
			.hide()
			.executes(c -> {
				// The chain adds every line first, then calls centralizeTitle, and ends with
				// sendChat.
				new TextBlock()
					.addLine()
					.addTitle(
							WynnCharacter.buildGradiantWynnChar("WELRARO", ColorInteger.GREEN, ColorInteger.WELRARO).method_27661()
									.method_10852(class_2561.method_30163(String.format(
											" §2v%s §8by ExampleDev",
											Welraro.versionString()
									)))
					)
					.addLine()
					.addTitle(class_2561.method_43470("§f§n/welraro§7§n §b§ncommand§r §7to view available commands")
							.method_27694(style -> style
									.method_10949(new class_2568.class_10613(class_2561.method_30163(
											"§7Click to run §f/welraro §bcommand")))
									.method_10958(new class_2558.class_10609("/welraro command"))
							)
					)
					.addTitle(class_2561.method_43470("§f§n/welraro§7§n §e§nconfig§r §7to open config menu")
							.method_27694(style -> style
									.method_10949(new class_2568.class_10613(class_2561.method_30163(
											"§7Click to run §f/welraro §econfig")))
									.method_10958(new class_2558.class_10609("/welraro config"))
							)
					)
					.addLine()
					.addTitle(class_2561.method_30163("§cReport bugs §7or§6 suggest features §7in our discord!"))
					.addTitle(class_2561.method_43470("§f§n/welraro§7§n §9§ndiscord§r §7for discord invite link")
							.method_27694(style -> style
									.method_10949(new class_2568.class_10613(class_2561.method_30163(
											"§7Click to run §f/welraro §9discord")))
									.method_10958(new class_2558.class_10609("/welraro discord"))
							)
					)
					.addLine()
					.centralizeTitle()
					.sendChat();
				// Returns 1 every time, whatever text the block holds.
				return 1;
			});
}
