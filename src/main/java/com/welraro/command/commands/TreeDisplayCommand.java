/*
 * Registers the hidden client command "tree", with alias "ability", which takes a player UUID, a
 * character UUID and an optional page. Without a page, it sends the same command again with page 1
 * so the paged branch handles it. The paged branch resolves the player on a background thread,
 * then opens the ability loadouts screen for that player and character. Failures are shown as chat
 * errors and logged.
 */
package com.welraro.command.commands;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.welraro.command.WynnCommand;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.player.MinecraftPlayer;
import com.welraro.wynncraft.abilitytree.tree.screen.AbilityLoadoutsScreen;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;

import org.slf4j.Logger;

public class TreeDisplayCommand {
  private static final Logger LOGGER = LogUtils.getLogger();

  public static final WynnCommand COMMAND =
      WynnCommand.of("tree")
          .hide()
          .aliases("ability")
          .then(
              ClientCommandManager.argument("playerUuid", StringArgumentType.string())
                  .then(
                      ClientCommandManager.argument("characterUuid", StringArgumentType.string())
                          .executes(
                              context -> {
                                String playerUuid = StringArgumentType.getString(context, "playerUuid");
                                String characterUuid =
                                    StringArgumentType.getString(context, "characterUuid");
                                // Issues "tree <player> <character> 1" as a command, so the
                                // page-less form is served by the paged branch.
                                McUtils.sendCommand(
                                    String.format("tree %s %s 1", playerUuid, characterUuid));
                                return 0;
                              })
                          .then(
                              ClientCommandManager.argument("page", IntegerArgumentType.integer())
                                  .executes(
                                      context -> {
                                        String playerUuid =
                                            StringArgumentType.getString(context, "playerUuid");
                                        String characterUuid =
                                            StringArgumentType.getString(context, "characterUuid");
                                        int page = IntegerArgumentType.getInteger(context, "page");

                                        // runAsync runs the lookup on the common ForkJoinPool, so
                                        // the executor returns 0 before the player is resolved or
                                        // the screen opens.
                                        CompletableFuture.runAsync(
                                            () -> treeCommand(playerUuid, characterUuid, page));

                                        return 0;
                                      }))));

  /**
   * Resolves the player from the UUID string and opens the loadouts screen with null as its third
   * argument.
   */
  private static void treeCommand(String playerUuid, String characterUuid, int page) {
    try {
      MinecraftPlayer player = MinecraftPlayer.fromUuid(playerUuid);
      // An unresolvable UUID yields a chat error and no screen.
      if (player == null) {
        McUtils.sendError("Invalid Player Uuid");
        return;
      }
      McUtils.setScreen(new AbilityLoadoutsScreen(player, characterUuid, null));
    } catch (Exception e) {
      McUtils.sendError(e.getLocalizedMessage());
      LOGGER.warn("Error during ability tree display command", e);
    }
  }
}
