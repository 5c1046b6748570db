/*
 * Registers a hidden client command, test or wmtest, whose handlers hand work to
 * WynnCommand.executor and return at once; the task plays a sound and sends whether the player is
 * near a camp.
 */
package com.welraro.command.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.welraro.command.WynnCommand;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.lootrun.LootrunType;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.minecraft.class_2960;

public class TestCommand {
  public static final WynnCommand COMMAND =
      WynnCommand.of("test")
          .aliases("wmtest")
          .hide()
          .executes(
              (context) -> {
                WynnCommand.executor.submit(
                    () -> {
                      // The no-argument form passes an empty name.
                      TestCommand.test("");
                    });
                return 1;
              })
          .then(
              ClientCommandManager.argument("player_name", StringArgumentType.greedyString())
                  .executes(
                      (context) -> {
                        WynnCommand.executor.submit(
                            () -> {
                              // greedyString keeps spaces, so "test a b" yields "a b"; the
                              // argument is read inside the task, after the handler has already
                              // returned.
                              String playerName = StringArgumentType.getString(context, "player_name");
                              TestCommand.test(playerName);
                            });
                        return 0;
                      }));

  private static void test(String playerName) {
    // Failures from the sound, player lookup or camp check are caught and printed, so they end
    // only this task.
    try {
      // Sound:
      McUtils.playSound(
          class_2960.method_60655("welraro", "challenge_complete"),
          1,
          1);

      McUtils.sendRaw(LootrunType.isNearCamp(McUtils.getPlayer().method_73189(), 10));
    } catch (Exception err) {
      err.printStackTrace();
    }
  }
}
