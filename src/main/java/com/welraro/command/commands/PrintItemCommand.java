/*
 * Registers a chat command, printitem with alias pi, that prints the player's held item name and
 * then its lore lines between two divider lines. Calling it without an argument re-sends the
 * command with the style literal, so every print goes through printItemCmd with a style argument.
 * The style string makes each line appear as its raw toString text, while any other style appends
 * the text components themselves, keeping their formatting.
 */
package com.welraro.command.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.welraro.command.WynnCommand;
import com.welraro.util.general.McUtils;

import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_746;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

@SuppressWarnings("UnstableApiUsage")
@Deprecated()
public class PrintItemCommand {
    public static final WynnCommand COMMAND = WynnCommand.of(
            "printitem"
    ).description("Prints your holding item in chat").aliases("pi").executes(context -> {
        // With no style given, the command re-dispatches itself as printitem literal; literal is
        // not matched anywhere, so it just selects the component-appending branch.
        McUtils.sendCommand("printitem literal");
        return 1;
    }).then(ClientCommandManager.argument("style", StringArgumentType.string()).executes(context -> {
        printItemCmd(context);
        return 1;
    }));

    private static void printItemCmd(CommandContext<FabricClientCommandSource> context) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        // Without a player there is no one to print to, so the command silently does nothing and
        // still reports success.
        if (player == null) return;

        class_1799 itemStack = player.method_6047();
        if (itemStack.method_7960()) {
            McUtils.sendError("Empty hand");
            return;
        }
        String style = StringArgumentType.getString(context, "style");
        // Matching ignores case, so STRING or String also pick the raw toString output, and every
        // other word renders the components.
        boolean toString = style.equalsIgnoreCase("string");

        class_2561 itemText = itemStack.method_7964();

        // Add the lore to the message
        class_9290 lore = itemStack.method_57353().method_58694(class_9334.field_49632);
        List<class_2561> loreList = lore.comp_2401();

        class_5250 result = class_2561.method_43470("\n§2Your held item:§r");
        result = result.method_27661().method_27693("\n§7------------------------------");
        if (toString) {
            result = result.method_27661().method_27693("\n").method_27693(itemText.toString());
        } else {
            result = result.method_27661().method_27693("\n").method_10852(itemText);
        }
        // Each lore entry goes on its own line, in list order, using the same style choice as the
        // item name.
        for (class_2561 line : loreList) {
            if (toString) {
                result = result.method_27661().method_27693("\n").method_27693(line.toString());
            } else {
                result = result.method_27661().method_27693("\n").method_10852(line);
            }

        }
        result = result.method_27661().method_27693("\n§7------------------------------");
        player.method_7353(result, false);
    }
}
