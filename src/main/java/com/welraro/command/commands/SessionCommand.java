/*
 * Registers the hidden client command "wmsessions", which prints raid and gathering session
 * summaries to chat. The raid view and the single-character gathering view build the same overlay
 * text their features render. Each then picks lines out of it by fixed position and regroups them
 * under a new header in a centred chat block. If that picking fails, a red error line is printed
 * instead. In the gathering list, each character is clickable and runs the per-character
 * subcommand, and displayNameOfShortId supplies the character name shown in both gathering views.
 */
package com.welraro.command.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.welraro.command.WynnCommand;
import com.welraro.command.WynnLiteralArgumentBuilder;
import com.welraro.constant.ColorInteger;
import com.welraro.feature.professions.GatheringSessionFeature;
import com.welraro.feature.raid.RaidSessionFeature;
import com.welraro.service.Services;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.text.OverlayTexts;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.character.cache.CharacterCache;
import com.welraro.wynncraft.professions.gathering.session.GatheringSession;
import com.welraro.wynncraft.raid.RaidSession;

import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;

public class SessionCommand {
  /**
   * Builds the command tree: "raid" and bare "prof" each run a handler and report success with 1,
   * while "prof <shortId>" reads one word as the character short id. The whole command is hidden.
   */
  public static final WynnCommand COMMAND =
      WynnCommand.of("wmsessions")
          .then(
              WynnLiteralArgumentBuilder.literal("raid")
                  .executes(
                      context -> {
                        raidSessionCommand();
                        return 1;
                      }))
          .then(
              WynnLiteralArgumentBuilder.literal("prof")
                  .executes(
                      context -> {
                        profSessionsCommand();
                        return 1;
                      })
                  .then(
                      ClientCommandManager.argument("shortId", StringArgumentType.word())
                          .executes(
                              context -> {
                                profSessionCommand(StringArgumentType.getString(context, "shortId"));
                                return 1;
                              })))
          .hide();

  /**
   * Builds the raid overlay from the live session counters, passing null for the raid data when
   * the vision client has no user data.
   */
  private static void raidSessionCommand() {
    RaidSession raidSession = Wynncraft.raid.SESSION;
    TextBlock overlay =
        RaidSessionFeature.getOverlay(
            RaidSessionFeature.sessionOverlayConfig(),
            RaidSessionFeature.displayOrder(),
            raidSession.getCompleted(),
            raidSession.getFailed(),
            raidSession.getScore(),
            raidSession.getEmeralds(),
            Services.vision.getClientData().map(VisionUserData::getRaids).orElse(null),
            true,
            true,
            false,
            true);
    List<class_2561> overlayLines = overlay.getList();
    try {
      class_2561 header =
          OverlayTexts.makeOverlayHeader(
                  null, "Welraro Raid Session", ColorInteger.RAID, ColorInteger.BLACK)
              .orElseThrow();
      class_2561 time = overlayLines.get(1);
      class_2561 nextReset = overlayLines.get(2);
      class_2561 emeralds = overlayLines.get(3);
      class_2561 total = overlayLines.get(4);
      class_2561 notg = overlayLines.get(5);
      class_2561 nol = overlayLines.get(6);
      class_2561 tcc = overlayLines.get(7);
      class_2561 tna = overlayLines.get(8);
      class_2561 twp = overlayLines.get(9);
      // Time, next reset, emeralds and total become title lines that centralizeTitle centres, and
      // the five remaining lines form the body between blank lines.
      new TextBlock()
          .addLine()
          .addTitle(header)
          .addTitle(time)
          .addTitle(nextReset)
          .addTitle(emeralds)
          .addTitle(total)
          .addLine()
          .addLine(notg)
          .addLine(nol)
          .addLine(tcc)
          .addLine(tna)
          .addLine(twp)
          .addLine()
          .centralizeTitle()
          .sendChat();
    } catch (Exception ignored) {
      new TextBlock().addTitle(class_2561.method_43470("§cError fetching raid session data!")).sendChat();
    }
  }

  /**
   * Lists every gathering session, keyed by character short id, as one clickable chat line each.
   */
  private static void profSessionsCommand() {
    Map<String, GatheringSession> sessions = Wynncraft.gathering.SESSIONS.sessions.instances();
    // With no sessions, only a red notice and a blank line are sent, and no header is built.
    if (sessions.isEmpty()) {
      new TextBlock()
          .addLine(class_2561.method_43470("§cYou have no active gathering sessions!"))
          .addLine()
          .centralizeTitle()
          .sendChat();
      return;
    }
    TextBlock block =
        new TextBlock()
            .addLine()
            .addTitle(
                OverlayTexts.makeOverlayHeader(
                        null,
                        "Welraro Gathering Sessions",
                        GatheringSessionFeature.overlayColor(),
                        ColorInteger.BLACK)
                    .orElseThrow())
            .addTitle(
                OverlayTexts.makeOverlayText(
                        "Click on a character to view its session", ColorInteger.GRAY)
                    .method_27694(style -> style.method_10978(true)))
            .addLine();
    // Lines appear in the map's key-set order.
    for (String id : sessions.keySet()) {
      String displayName = displayNameOfShortId(id);
      GatheringSession session = sessions.get(id);
      // The session duration is converted to whole seconds before being formatted for display.
      String time = TimeUtils.secondsToColonSeparator(session.sessionTime().toSeconds());
      // Each line shows name, id and time. Clicking runs "/wmsessions prof <id>" to open that
      // character's detail view, and hovering names the character.
      block.addLine(
          class_2561.method_43470("§6" + displayName + " §8" + id + " §b" + time)
              .method_27694(
                  style ->
                      style
                          .method_10958(
                              new class_2558.class_10609("/wmsessions prof " + id))
                          .method_10949(
                              new class_2568.class_10613(
                                  class_2561.method_43470(
                                      "§7Click to view gathering session for §6" + displayName)))));
    }
    block.addLine().centralizeTitle().sendChat();
  }

  /**
   * Shows one character's gathering session, looked up by the short id typed or sent by a click in
   * the list view.
   */
  private static void profSessionCommand(String shortId) {
    GatheringSession session =
        Wynncraft.gathering.SESSIONS.sessions.instances().getOrDefault(shortId, null);
    // An unknown short id gives a red message and nothing else.
    if (session == null) {
      new TextBlock()
          .addLine("§cNo gathering session found for character with short id " + shortId)
          .sendChat();
      return;
    }
    int color = GatheringSessionFeature.overlayColor();
    TextBlock overlay =
        (TextBlock) GatheringSessionFeature.getInstance().makeOverlay(session, color, false, true);
    List<class_2561> overlayLines = overlay.getList();
    try {
      // With auto reset set to MINECRAFT_SESSION or DISABLED, the overlay is read as having no
      // next-reset line, so the lines after it move up one place. With DISABLED, materials, xp and
      // levels are read from indices 2, 3 and 4; with any other mode they come from 3, 4 and 5.
      boolean noNextReset =
          GatheringSessionFeature.getInstance().autoReset.is(GatheringSessionFeature.AutoReset.MINECRAFT_SESSION)
              || GatheringSessionFeature.getInstance().autoReset.is(GatheringSessionFeature.AutoReset.DISABLED);
      class_2561 header =
          OverlayTexts.makeOverlayHeader(null, "Welraro Gathering Session", color, ColorInteger.BLACK)
              .orElseThrow();
      class_2561 timeInSession = overlayLines.get(1);
      class_2561 nextReset = noNextReset ? null : overlayLines.get(2);
      int idx = noNextReset ? 2 : 3;
      class_2561 materials = overlayLines.get(idx);
      class_2561 xp = overlayLines.get(idx + 1);
      class_2561 lvls = overlayLines.get(idx + 2);
      String displayName = displayNameOfShortId(shortId);
      // The second title reads "For <name> <shortId>", with the name in the overlay colour and the
      // id in dark gray.
      TextBlock block =
          new TextBlock()
              .addLine()
              .addTitle(header)
              .addTitle(
                  OverlayTexts.makeOverlayText("For ", ColorInteger.GRAY)
                      .method_10852(
                          OverlayTexts.makeOverlayText(displayName, color)
                              .method_27693(" ")
                              .method_10852(
                                  OverlayTexts.makeOverlayText(shortId, ColorInteger.DARK_GRAY))
                              .method_27694(style -> style.method_10978(true))))
              .addTitle(timeInSession);
      // The next-reset line is added only when it was read.
      if (!noNextReset) block.addTitle(nextReset);
      block
          .addLine()
          .addLine(materials)
          .addLine(xp)
          .addLine(lvls)
          .addLine()
          .centralizeTitle()
          .sendChat();
    } catch (Exception __) {
      new TextBlock()
          .addTitle(class_2561.method_43470("§cError fetching gather session data!"))
          .sendChat();
    }
  }

  /**
   * Uses "Character" when the cache has no entry for the short id. Otherwise it uses the nickname,
   * or the character type's name when there is no nickname. characterType.get() is evaluated even
   * when a nickname exists.
   */
  private static String displayNameOfShortId(String shortId) {
    String displayName = "Character";
    CharacterCache characterCache =
        Wynncraft.character.CACHE.getCharacterCache(shortId);
    if (characterCache != null)
      displayName =
          characterCache
              .getNickname()
              .orElse(characterCache.characterType.get().getName());
    return displayName;
  }
}
