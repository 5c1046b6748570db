/*
 * Defines two client command trees under the name welraro with alias wm: a hidden one that only
 * opens the main screen when run without arguments, and a visible one whose literal subcommands
 * each open a screen, forward to another client command through McUtils.sendCommand, or act
 * directly on caches, the server connection or chat. Every handler returns 1 and reports its
 * outcome as a feedback or error message.
 */
package com.welraro.command.commands;

import com.welraro.command.WynnCommand;
import com.welraro.command.WynnLiteralArgumentBuilder;
import com.welraro.constant.ColorInteger;
import com.welraro.core.manager.Managers;
import com.welraro.screen.WelraroScreen;
import com.welraro.screen.cosmetic.CosmeticsScreen;
import com.welraro.screen.leaderboard.VisionLeaderboardScreen;
import com.welraro.screen.lootpool.LootPoolScreen;
import com.welraro.screen.statistic.StatisticScreen;
import com.welraro.service.Services;
import com.welraro.util.general.McUtils;
import com.welraro.util.welraro.Cooldown;

import java.net.URI;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;

public class WelraroCommands {

  /**
   * Holds only a bare executes and no subcommands; it shares its name and alias with COMMAND, so
   * both trees describe /welraro and /wm.
   */
  public static final WynnCommand COMMAND_RAW =
      WynnCommand.of("welraro")
          .hide()
          .aliases("wm")
          .executes(
              (context) -> {
                McUtils.setScreen(new WelraroScreen());
                return 1;
              });

  public static final WynnCommand COMMAND =
      WynnCommand.of("welraro")
          .aliases("wm")
          .then(
              WynnLiteralArgumentBuilder.literal("help")
                  .description("Shows help info")
                  .executes(
                      (context) -> {
                        // The help, command, config and emoji entries forward to wmhelp, wmcmd,
                        // wmcfg and wmemoji, so what they show is decided by those commands, not
                        // here.
                        McUtils.sendCommand("wmhelp");
                        return 1;
                      }))
          .then(
              WynnLiteralArgumentBuilder.literal("command")
                  .description("Shows command list")
                  .executes(
                      (context) -> {
                        McUtils.sendCommand("wmcmd");
                        return 1;
                      }))
          .then(
              WynnLiteralArgumentBuilder.literal("config")
                  .description("Opens welraro configuration menu")
                  .executes(
                      (context) -> {
                        McUtils.sendCommand("wmcfg");
                        return 1;
                      }))
          .then(
              WynnLiteralArgumentBuilder.literal("leaderboards")
                  .description("Shows welraro leaderboards")
                  .executes(
                      (context) -> {
                        // Each screen entry constructs a new screen instance on every run and
                        // hands it to McUtils.setScreen.
                        McUtils.setScreen(new VisionLeaderboardScreen());
                        return 1;
                      }))
          .then(
              WynnLiteralArgumentBuilder.literal("stats")
                  .description("Shows local player statistics")
                  .executes(
                      (context) -> {
                        McUtils.setScreen(new StatisticScreen());
                        return 1;
                      }))
          .then(
              WynnLiteralArgumentBuilder.literal("cosmetics")
                  .description("Cosmetic settings screen")
                  .executes(
                      (context) -> {
                        McUtils.setScreen(new CosmeticsScreen());
                        return 1;
                      }))
          .then(
              WynnLiteralArgumentBuilder.literal("lootpools")
                  .description("Loot pool screen")
                  .executes(
                      (context) -> {
                        McUtils.setScreen(new LootPoolScreen());
                        return 1;
                      }))
          .then(
              WynnLiteralArgumentBuilder.literal("discord")
                  .description("Sends an invitation link to Welraro Discord Server")
                  .executes(
                      (context) -> {
                        // The link is parsed before any text is built: URI.create throws
                        // IllegalArgumentException on malformed input, and returning early then
                        // avoids building a click action without an assigned uri.
                        URI uri;
                        try {
                          uri = URI.create(Services.welraro.getDiscordLink());
                        } catch (IllegalArgumentException __) {
                          // getDiscordLink is called again here and in the hover text rather than
                          // reusing one value, so the error shows what this second call returns.
                          McUtils.sendError("Invalid URI: " + Services.welraro.getDiscordLink());
                          return 1;
                        }
                        // The message is an empty root with one appended styled child whose style
                        // carries a hover text of the grey "Click to open " prefix plus the link
                        // in the Discord colour, and an action built from the parsed uri.
                        McUtils.sendFeedback(
                            class_2561.method_43473()
                                .method_10852(
                                    class_2561.method_43470("Click to join our discord!")
                                        .method_54663(ColorInteger.LIGHT_BLUE)
                                        .method_27694(
                                            style ->
                                                style
                                                    .method_30938(true)
                                                    .method_10949(
                                                        new class_2568.class_10613(
                                                            class_2561.method_43470("§7Click to open ")
                                                                .method_27693(Services.welraro.getDiscordLink())
                                                                .method_54663(ColorInteger.DISCORD_LIGHT)))
                                                    .method_10958(new class_2558.class_10608(uri)))));
                        return 1;
                      }))
          .then(
              WynnLiteralArgumentBuilder.literal("emoji")
                  .description("Shows welraro emoji list")
                  .executes(
                      (context) -> {
                        McUtils.sendCommand("wmemoji");
                        return 1;
                      }))
          .then(
              WynnLiteralArgumentBuilder.literal("clear-caches")
                  .description("Clears all session caches")
                  .executes(
                      (context) -> {
                        // The check and the remaining-time phrase both use the key
                        // clearSessionCache and a window of 30 * 1000 = 30000, so they must change
                        // together or the message will disagree with the check.
                        if (Cooldown.isOnCooldown("clearSessionCache", 30 * 1000)) {
                          McUtils.sendError(
                              "On cooldown! "
                                  + Cooldown.getCooldownPhrase("clearSessionCache", 30 * 1000));
                        } else {
                          Managers.cache.clearAll();
                          McUtils.sendFeedback("Cleared all session caches");
                        }
                        return 1;
                      }))
          .then(
              WynnLiteralArgumentBuilder.literal("connect")
                  .description("Connects to welraro server")
                  .executes(
                      (context) -> {
                        // Checking isConnected first avoids a second connection attempt while
                        // connected; "Connecting..." is sent before tryConnect, and this handler
                        // does not report whether the attempt succeeds.
                        if (Services.vision.isConnected()) {
                          McUtils.sendFeedback("Already connected!");
                        } else {
                          McUtils.sendFeedback("Connecting...");
                          Services.vision.tryConnect();
                        }
                        return 1;
                      }))
          .then(
              WynnLiteralArgumentBuilder.literal("sessions")
                  .then(
                      WynnLiteralArgumentBuilder.literal("raid")
                          .description("View your current raid session")
                          .executes(
                              (context) -> {
                                // The sessions literal has no executes of its own, so only /wm
                                // sessions raid or /wm sessions prof runs anything; each forwards
                                // to wmsessions with the matching argument.
                                McUtils.sendCommand("wmsessions raid");
                                return 1;
                              }))
                  .then(
                      WynnLiteralArgumentBuilder.literal("prof")
                          .description(
                              "View your current gathering sessions for each character with an active"
                                  + " gathering session")
                          .executes(
                              (context) -> {
                                McUtils.sendCommand("wmsessions prof");
                                return 1;
                              })));

  private static String escapeIcons(String s) {
    StringBuilder sb = new StringBuilder();
    for (char c : s.toCharArray()) {
      if (c > 127) sb.append(String.format("\\u%04X", (int) c));
      else sb.append(c);
    }
    return sb.toString();
  }
}
