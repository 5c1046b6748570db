/*
 * Registers the raidinfo client command (aliases ri and runid) and renders a player's raid
 * statistics into chat. Both command trees end in runId(String, boolean). It loads Wynncraft
 * player info and Vision data on background threads, waits for both, then switches to the client
 * thread to call runId(MinecraftPlayer, ...), which builds the message. The message is built from
 * TextBlock pieces: a header line, an optional streak badge, and either per-raid completion badges
 * with hover details or a notice that main access is private. Failures are logged and sent to
 * chat, with the prefix (1) for the loading stage and (2) for the rendering stage.
 */
package com.welraro.command.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.welraro.command.WynnCommand;
import com.welraro.command.WynnLiteralArgumentBuilder;
import com.welraro.command.suggestion.PlayerSuggestionProvider;
import com.welraro.constant.ColorInteger;
import com.welraro.service.vision.api.player.dto.VisionRaidData;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.service.vision.api.player.utils.VisionStatsVisualizer;
import com.welraro.service.vision.api.player.utils.VisionUserDataCache;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.player.MinecraftPlayer;
import com.welraro.util.player.WynncraftPlayerInfo;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.LegacyBadge;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynnCharacter;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.util.welraro.WelraroUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_327;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class RaidInfoCommand {

    private static final Logger LOGGER = LogUtils.getLogger("RaidInfo Command");

    /**
     * Entry tree that does no lookup itself: both of its paths re-send the command as "ri cache
     * <name>", so they land in the cache branch of COMMAND. With no argument the client's own
     * username is used as the name.
     */
    public static final WynnCommand BASE_COMMAND = WynnCommand.of("raidinfo")
            .aliases("ri", "runid")
            .description("View a player's wynncraft raid and general statistics")
            .executes(context -> {
                McUtils.sendCommand("ri cache " + WelraroUtils.getClientUsername());
                return 1;
            })
            .then(ClientCommandManager.argument("playerName", StringArgumentType.string())
                    .suggests(new PlayerSuggestionProvider())
                    .executes(context -> {
                        final String playerName = StringArgumentType.getString(context, "playerName");
                        McUtils.sendCommand("ri cache " + playerName);
                        return 1;
                    }));

    /**
     * Full tree with two subcommands that differ only in the fetch flag passed to runId: cache
     * runs the lookups directly, while fetch first clears the player's caches. Leaving out the
     * name re-sends the same subcommand with the client's username, so the bare form ends up in
     * the playerName branch.
     */
    public static final WynnCommand COMMAND = WynnCommand.of("raidinfo")
            .aliases("ri", "runid")
            .description("View a player's wynncraft raid and general statistics")
            .then(WynnLiteralArgumentBuilder.literal("cache")
                    .description("View a player's wynncraft raid and general statistics using cached data")
                    .executes(context -> {
                        McUtils.sendCommand("ri cache " + WelraroUtils.getClientUsername());
                        return 1;
                    })
                    .then(ClientCommandManager.argument("playerName", StringArgumentType.string())
                            .suggests(new PlayerSuggestionProvider())
                            .executes(context -> {
                                final String playerName = StringArgumentType.getString(context, "playerName");
                                runId(playerName, false);
                                return 1;
                            })))
            .then(WynnLiteralArgumentBuilder.literal("fetch")
                    .description("View a player's wynncraft raid and general statistics using freshly fetched data")
                    .executes(context -> {
                        McUtils.sendCommand("ri fetch " + WelraroUtils.getClientUsername());
                        return 1;
                    })
                    .then(ClientCommandManager.argument("playerName", StringArgumentType.string())
                            .suggests(new PlayerSuggestionProvider())
                            .executes(context -> {
                                final String playerName = StringArgumentType.getString(context, "playerName");
                                runId(playerName, true);
                                return 1;
                            })));

    /**
     * Loading stage, run off the calling thread through runAsync so the network lookups never
     * block the command dispatcher. Any failure in resolving the player, clearing caches or either
     * lookup is caught here and reported with the (1) prefix.
     */
    protected static void runId(String playerName, boolean fetch) {
        CompletableFuture.runAsync(() -> {
            try {
                MinecraftPlayer player = MinecraftPlayer.of(playerName);
                // Called before the UUID is read, so any exception it throws stops the command
                // before either lookup starts.
                player.softCheckName();
                String uuid = player.getUuidAsString();

                // Only the fetch subcommand clears the caches. It does so before both lookups are
                // started, so neither lookup can run ahead of the clear.
                if (fetch) MinecraftPlayer.clearCaches(uuid);
                // The Wynncraft lookup and the Vision lookup below run concurrently. Each get()
                // blocks this background thread, not the game thread, and rethrows a lookup
                // failure wrapped in ExecutionException, which the catch turns into a chat error.
                CompletableFuture<WynncraftPlayerInfo> wc = CompletableFuture.supplyAsync(() -> player.getWynncraftPlayer().getInfo());

                CompletableFuture<VisionUserData> wm = CompletableFuture.supplyAsync(() -> VisionUserDataCache.get(player.getUuid()));

                WynncraftPlayerInfo wcInfo = wc.get();
                VisionUserData vData = wm.get();


                // Text building and chat output are handed to the client thread through execute.
                // Exceptions thrown there do not reach this catch, which is why the rendering
                // overload has its own try. The name is stored for suggestions only after both
                // lookups succeeded.
                McUtils.getMinecraft().execute(() -> {
                    PlayerSuggestionProvider.cachePlayerName(player.getName());
                    runId(player, wcInfo, vData);
                });
            } catch (Throwable t) {
                LOGGER.error("RunID Command Data Loading Stage Error", t);
                McUtils.sendError("(1)RaidInfo failed: " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Rendering stage, called on the client thread. vData may be null, and then every Vision
     * section (star, streak badge, win-rate hover) is left out, because each of them is gated on
     * visionUser.
     */
    protected static void runId(MinecraftPlayer player, WynncraftPlayerInfo info, @Nullable VisionUserData vData) {
        try {
            //Nickname and Badge
            WynncraftPlayerInfo.GlobalData globalData = info.getGlobalData();

            // Playtime box for the header: an icon, then the hours with an "h" suffix (a playtime
            // of 1234 shows as "1234h"), plus a hover that labels it as total playtime.
            class_2561 infoBox = class_2561.method_43470("\uD83D\uDD52")
                    .method_54663(ColorInteger.DARK_GREEN)
                    .method_10852(class_2561.method_43470(info.getPlaytime() + "h")
                            .method_54663(ColorInteger.GREEN))
                    .method_27694(style -> style.method_10949(
                            new class_2568.class_10613(
                                    class_2561.method_43470("Total wynncraft playtime")
                                            .method_54663(ColorInteger.GREEN))));

            //Vision Stars
            boolean visionUser = vData != null && VisionStatsVisualizer.shouldConsiderUser(vData, info);
            // A Vision user needs non-null data and approval from shouldConsiderUser against the
            // Wynncraft info. The same flag gates the star here and the streak and win-rate
            // sections below.
            Optional<class_2561> star = visionUser ? Optional.of(VisionStatsVisualizer.makeStarHoverInfo(vData)) : Optional.empty();
            // Header order: online status, global level badge, optional star, badge name, playtime
            // box. The space after the star is added only when a star exists, so a missing star
            // leaves no double gap.
            class_5250 firstLine = class_2561.method_43473().method_10852(info.getOnlineText())
                    .method_27693(" ")
                    .method_10852(info.getGlobalLevelBadge())
                    .method_27693(" ")
                    .method_10852(star.orElse(class_2561.method_43473())).method_27693(star.isPresent() ? " " : "")
                    .method_10852(player.getBadgeName())
                    .method_27693(" ")
                    .method_10852(infoBox);

            // Short-circuiting matters: visionUser guarantees vData is non-null before getRaids
            // and getSettings are called. The streak badge also requires the player's own
            // raid-streak setting to be on.
            boolean isUsingStreak = visionUser && vData.getRaids() != null && vData.getSettings().isUsingRaidStreak();

            // Starts empty so later code can append it unconditionally. When streaks are off it
            // adds no width to the layout check, and the private-access branch detects it with
            // getString().isEmpty().
            class_5250 streakText = class_2561.method_43473();
            //Streaks
            if (isUsingStreak) {
                VisionRaidData raidData = vData.getRaids();
                VisionRaidData.Record totalRaidData = raidData.getTotalRaidData();
                TextBlock hoverBlock = new TextBlock()
                        .addTitle(WynncraftFontTexts.translateToFiveFont("Welraro Raid Streak", ColorInteger.RAID))
                        .addLine()
                        .addTitle(class_2561.method_43470("- Total -").method_54663(ColorInteger.GRAY))
                        .addLine(WynncraftFontTexts.translateToFiveFont("HIGHEST", ColorInteger.WHITE)
                                .method_10852(class_2561.method_43470(" " + totalRaidData.highestStreak()).method_54663(ColorInteger.PURE_RED)))
                        .addLine(WynncraftFontTexts.translateToFiveFont("CURRENT", ColorInteger.WHITE)
                                .method_10852(class_2561.method_43470(" " + totalRaidData.streak()).method_54663(ColorInteger.RAID)))
                        .addLine()
                        .addTitle(class_2561.method_43470("- Raids -").method_54663(ColorInteger.GRAY));

                // Each raid in Wynncraft.raid.RAIDS adds a name line, its highest and current
                // streak, and a blank separator, in the list's order.
                for (WynnRaid raid : Wynncraft.raid.RAIDS) {
                    VisionRaidData.Record record = raidData.getRaidData(raid);
                    hoverBlock.addLine(WynncraftFontTexts.translateToFiveFont(raid.getName(), raid.getTextColor()))
                            .addLine(WynncraftFontTexts.translateToFiveFont("highest", ColorInteger.WHITE)
                                    .method_10852(class_2561.method_43470(" " + record.highestStreak()).method_54663(raid.getAltColor())))
                            .addLine(WynncraftFontTexts.translateToFiveFont("current", ColorInteger.WHITE)
                                    .method_10852(class_2561.method_43470(" " + record.streak()).method_54663(raid.getTextColor())))
                            .addLine();
                }
                hoverBlock.centralize(10);
                // The visible badge shows only the total current streak, and the per-raid detail
                // is kept in the hover. The trailing space separates it from the raid badges when
                // both share a line.
                streakText
                        .method_10852(LegacyBadge.basicBadge("\ud83d | " + totalRaidData.streak(), ColorInteger.RAID, ColorInteger.BLACK)
                                .method_27661()
                                .method_27694(style -> style.method_10949(
                                        new class_2568.class_10613(hoverBlock.toText()))))
                        .method_27693(" ");
            }

            // Stays empty unless Vision raid data exists. Later code checks isEmpty() to decide
            // whether any W/L hover link is shown at all.
            TextBlock winrateHover = new TextBlock();

            // Unlike the streak section, this does not depend on the streak setting, so win rates
            // can appear for a Vision user who has streaks turned off.
            if (visionUser && vData.getRaids() != null) {
                VisionRaidData.Record totalRecord = vData.getRaids().getTotalRaidData();
                winrateHover.addTitle(WynncraftFontTexts.translateToFiveFont("Welraro Raid Win Rate", ColorInteger.RAID))
                        .addLine()
                        .addTitle(class_2561.method_43470("- Total -").method_54663(ColorInteger.GRAY))
                        .addLine(WynncraftFontTexts.translateToFiveFont("W/L " + totalRecord.completions() + "/" + totalRecord.fails(), ColorInteger.WHITE)
                                .method_10852(class_2561.method_43470(" " + totalRecord.formatWinRate()).method_54663(ColorInteger.RAID)))
                        .addLine()
                        .addTitle(class_2561.method_43470("- Raids -").method_54663(ColorInteger.GRAY));
                // Per raid, the row shows completions and fails as W/L followed by formatWinRate's
                // text; 12 completions and 3 fails give "W/L 12/3" and then the rate.
                for (WynnRaid raid : Wynncraft.raid.RAIDS) {
                    VisionRaidData.Record record = vData.getRaids().getRaidData(raid);
                    winrateHover.addLine(WynncraftFontTexts.translateToFiveFont(raid.getName(), raid.getTextColor()))
                            .addLine(WynncraftFontTexts.translateToFiveFont("W/L " + record.completions() + "/" + record.fails(), ColorInteger.WHITE)
                                    .method_10852(class_2561.method_43470(" " + record.formatWinRate()).method_54663(raid.getAltColor())))
                            .addLine();
                }
                winrateHover.centralize(10);
            }

            //Raid Info
            TextBlock raidInfoBlock = new TextBlock();

            // Detailed completions need main access not to be restricted and global data to be
            // present. Otherwise the else branch shows only the streak, if any, and the
            // private-access notice.
            if (!info.getRestrictions().isMainAccess() && globalData != null) {
                info.getPreviousRanking();
                // Missing rankings become an empty map, and an empty map later selects the "No
                // Ranking Info" section instead of per-raid ranks.
                Map<String, Integer> ranking = info.getRanking() == null ? Map.of() : info.getRanking();
                WynncraftPlayerInfo.Raids raids = globalData.getRaids();
                // A player without guild raid data gets a fresh Raids object so getTotal still
                // works; a null list from it is replaced by an empty map further down.
                WynncraftPlayerInfo.Raids guildRaids = globalData.getGuildRaids() != null ? globalData.getGuildRaids() : new WynncraftPlayerInfo.Raids();
                Map<String, Integer> charRaidMap = Map.of();
                WynncraftPlayerInfo.CharacterData activeChar = info.getCurrentCharacterData();
                WynncraftPlayerInfo.Raids charRaids = null;
                // Without a current character, charRaids stays null and the current-class figures
                // fall back to 0.
                if (activeChar != null) {
                    charRaids = activeChar.getRaids();
                    charRaidMap = charRaids.getList();
                }
                Map<String, Integer> globalRaidMap = raids.getList();
                Map<String, Integer> guildRaidMap = guildRaids.getList() != null ? guildRaids.getList() : Map.of();
                // When the guildRaids key is absent, the ranking line is left out of the totals
                // hover.
                Integer guildRaidRanking = ranking.get("guildRaids");
                class_2561 noRecordText = WynnCharacter.basicWynnChar("NO RECORD", ColorInteger.RED);

                TextBlock totalHover = new TextBlock()
                        .addTitle(WynnCharacter.basicWynnChar("TOTAL RAID COMPLETIONS", ColorInteger.RAID)).addLine()
                        .addLine(WynnCharacter.basicWynnChar("GLOBAL", ColorInteger.GRAY).method_27661()
                                .method_10852(class_2561.method_43470(" " + raids.getTotal()).method_54663(ColorInteger.WHITE)))
                        .addLine(WynnCharacter.basicWynnChar("CURRENT CLASS", ColorInteger.GRAY).method_27661()
                                .method_10852(class_2561.method_43470(" " + (charRaids != null ? charRaids.getTotal() : 0)).method_54663(ColorInteger.WHITE)))
                        .addLine(WynnCharacter.basicWynnChar("GUILD RAIDS", ColorInteger.GRAY).method_27661()
                                .method_10852(class_2561.method_43470(" " + guildRaids.getTotal()).method_54663(ColorInteger.WHITE)));
                if (guildRaidRanking != null) {
                    totalHover.addLine(WynnCharacter.basicWynnChar("GUILD RAIDS RANKING", ColorInteger.GRAY).method_27661()
                            .method_10852(class_2561.method_43470(" #" + guildRaidRanking).method_54663(ColorInteger.WHITE)));
                }
                totalHover.addLine().centralize(10);

                // Title row: the global total carries the totals hover, and the W/L link follows
                // only when winrateHover has content.
                raidInfoBlock.addTitle(
                        class_2561.method_43470("= ").method_54663(ColorInteger.GRAY)
                                .method_10852(class_2561.method_43470("\uE027 ").method_54663(ColorInteger.DARK_GRAY))
                                .method_10852(class_2561.method_43470("" + raids.getTotal()).method_54663(ColorInteger.GOLD)
                                        .method_27694(style -> style.method_10949(new class_2568.class_10613(totalHover.toText()))))
                                .method_10852(winrateHover.isEmpty() ? class_2561.method_43473() :
                                        class_2561.method_43470(" W/L").method_54663(ColorInteger.RAID)
                                                .method_27694(style -> style.method_10949(
                                                        new class_2568.class_10613(winrateHover.toText()))))
                                .method_10852(class_2561.method_43470(" \uE027").method_54663(ColorInteger.DARK_GRAY))
                                .method_10852(class_2561.method_43470(" =").method_54663(ColorInteger.GRAY))
                );

                class_5250 raidInfoText = class_2561.method_43470("").method_54663(ColorInteger.GRAY);
                for (WynnRaid raid : Wynncraft.raid.RAIDS) {
                    int color = raid.getColor();
                    int textColor = raid.getTextColor();
                    // The completion maps are looked up by raid name. NOG alone uses a fixed full
                    // name instead of getName(), so its counts come from the "Nest of the
                    // Grootslangs" entry.
                    String name = raid.equals(Wynncraft.raid.NOG) ? "Nest of the Grootslangs" : raid.getName();
                    String abbreviation = raid.getAbbreviation();

                    String compLb = raid.getCompletionLbTitle();
                    String srLb = raid.getScoreLbTitle();

                    // Missing entries count as 0, so a raid that was never completed still gets a
                    // badge; an abbreviation "abc" with no entry shows "ABC | 0".
                    int globalComp = globalRaidMap.getOrDefault(name, 0);
                    int charComp = activeChar != null ? charRaidMap.getOrDefault(name, 0) : 0;
                    int guildComp = guildRaidMap.getOrDefault(name, 0);

                    TextBlock hover = new TextBlock()
                            .addTitle(WynnCharacter.basicWynnChar(name, color)).addLine()
                            .addTitle(class_2561.method_43470("- Completions -").method_54663(ColorInteger.GRAY))
                            .addLine(WynnCharacter.basicWynnChar("GLOBAL", ColorInteger.WHITE)
                                    .method_10852(class_2561.method_43470(" " + globalComp).method_54663(textColor)))
                            .addLine(WynnCharacter.basicWynnChar("CURRENT CLASS", ColorInteger.WHITE).method_27661()
                                    .method_10852(class_2561.method_43470(" " + charComp).method_54663(textColor)))
                            .addLine()
                            .addTitle(class_2561.method_43470("- Guild Raids -").method_54663(ColorInteger.GRAY))
                            .addLine(WynnCharacter.basicWynnChar("COMPLETIONS", ColorInteger.WHITE)
                                    .method_10852(class_2561.method_43470(" " + guildComp).method_54663(textColor)));

                    // Ranking keys are the raid's leaderboard titles. If the map is non-empty but
                    // a key is missing, that row shows NO RECORD, while an empty map replaces the
                    // whole section.
                    if (!ranking.isEmpty()) {
                        String srGLb = raid.getGuildScoreLbTitle();
                        hover.addLine()
                                .addTitle(class_2561.method_43470("- Rankings -").method_54663(ColorInteger.GRAY))
                                .addLine(WynnCharacter.basicWynnChar("COMPLETIONS ", ColorInteger.WHITE).method_27661()
                                        .method_10852(ranking.get(compLb) != null ? class_2561.method_43470(" #" + ranking.get(compLb)).method_54663(textColor) : noRecordText))
                                .addLine(WynnCharacter.basicWynnChar("SCORE ", ColorInteger.WHITE).method_27661()
                                        .method_10852(ranking.get(srLb) != null ? class_2561.method_43470(" #" + ranking.get(srLb)).method_54663(textColor) : noRecordText))
                                .addLine(WynnCharacter.basicWynnChar("GUILD RAIDS ", ColorInteger.WHITE).method_27661()
                                        .method_10852(ranking.get(srGLb) != null ? class_2561.method_43470(" #" + ranking.get(srGLb)).method_54663(textColor) : noRecordText));
                    } else {
                        hover.addLine().addTitle(class_2561.method_43470("- No Ranking Info -").method_54663(ColorInteger.DARK_GRAY));
                    }
                    hover.addLine().centralize(10);

                    // Badge text colour is forced to white for TCC and TWP; every other raid uses
                    // the contrast colour of its raid colour. The full breakdown is kept in the
                    // hover.
                    raidInfoText.method_10852(LegacyBadge.basicBadge(abbreviation.toUpperCase() + " | " + globalComp, color,
                                    (raid.equals(Wynncraft.raid.TCC) || raid.equals(Wynncraft.raid.TWP)) ? ColorInteger.WHITE : ColorUtils.getContrastColor(color)).method_27661()
                            .method_27694(style -> style.method_10949(
                                    new class_2568.class_10613(hover.toText()))).method_27693(" "));
                }
                raidInfoText.method_10852(class_2561.method_43470("").method_54663(ColorInteger.GRAY));

                // The width limit is read from the client each time the message is built.
                int maxWidth = McUtils.getMinecraft().field_1705.method_1743().method_1811();
                class_327 font = McUtils.getMinecraft().field_1772;

                // If the streak badge and the raid badges together exceed 98% of that width, they
                // go on separate title lines with the streak first. With a limit of 320 the cutoff
                // is 313.6, so widths 200 + 120 split while 200 + 100 stay on one line.
                if (font.method_27525(raidInfoText) + font.method_27525(streakText) > maxWidth * 0.98) {
                    raidInfoBlock.addTitle(streakText);
                    raidInfoBlock.addTitle(raidInfoText);
                } else {
                    class_5250 combinedLine = streakText.method_10852(raidInfoText);
                    raidInfoBlock.addTitle(combinedLine);
                }
            } else {
                // The W/L banner is only attached to a non-empty streak badge, so a Vision user
                // without streaks sees just the notice here.
                if (!streakText.getString().isEmpty()) {
                    raidInfoBlock.addTitle(streakText.method_10852(winrateHover.isEmpty() ? class_2561.method_43473() :
                            class_2561.method_43473().method_27693(" ")
                                    .method_10852(WynncraftFontTexts.makeWynncraftBanner("W/L", ColorInteger.RAID)
                                            .method_27694(style -> style.method_10949(
                                                    new class_2568.class_10613(winrateHover.toText()))))));
                }
                raidInfoBlock.addLine(class_2561.method_43470("This player has Main Access as private!")
                        .method_54663(ColorInteger.RED)).centralizeTitle();
            }

            // Final assembly: a blank line, the centred header, then the raid block with its own
            // centralize argument, all sent as one raw chat message.
            TextBlock topBlock = new TextBlock().addLine().addTitle(firstLine).centralize(6).appendBlock(raidInfoBlock.centralize(4));

            McUtils.sendRaw(topBlock.toText());
        } catch (Exception e) {
            // Rendering errors use the (2) prefix so they can be told apart from loading-stage
            // errors, which use (1).
            LOGGER.error("RunID Command Error", e);
            McUtils.sendError("(2)RaidInfo failed: " + e.getLocalizedMessage());
        }
    }
}
