/*
 * Implements a client chat command that fetches a player's Wynncraft profile and Vision data and
 * prints a compact statistics table, with hover panels that hold the detail. A typed name is
 * handled on WynnCommand.executor. Both data sources are then fetched in parallel on the common
 * pool, and the rendering overload is handed to the executor returned by McUtils.getMinecraft()
 * with shorten set to 0. Rendering builds a title, a header with featured stats and global data,
 * one row per character made of up to eight side-by-side columns, and a totals line. If the widest
 * line is too wide for the chat, rendering calls itself again with a higher shorten level, which
 * swaps labels for shorter ones, until the level reaches 5. Loading failures are reported with the
 * prefix (1) and rendering failures with (2).
 */
package com.welraro.command.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.welraro.command.WynnCommand;
import com.welraro.command.suggestion.PlayerSuggestionProvider;
import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.constant.WynncraftIcon;
import com.welraro.feature.Feature;
import com.welraro.feature.command.StatisticCommandConfiguration;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.service.vision.api.player.utils.VisionStatsVisualizer;
import com.welraro.service.vision.api.player.utils.VisionUserDataCache;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.player.MinecraftPlayer;
import com.welraro.util.player.WynncraftPlayerInfo;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.LegacyBadge;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynnCharacter;
import com.welraro.util.welraro.WelraroUtils;
import com.welraro.wynncraft.combatxp.CombatXpConstants;
import com.welraro.wynncraft.professions.constant.ProfessionConstants;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import lombok.extern.slf4j.Slf4j;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_338;
import net.minecraft.class_5250;

import org.apache.commons.lang3.mutable.MutableInt;
import org.apache.commons.lang3.mutable.MutableLong;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Holds only static members: the command definition and two statsCommand overloads, one that loads
 * data and one that renders it.
 */
@Slf4j
public class StatisticsCommand {
    /**
     * Both catch blocks log through this logger, each with a message that names its stage.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Registers "statistics" and its four aliases in two forms: with no argument it looks up the
     * client's own player, and with a playerName argument it looks up that player.
     */
    public static final WynnCommand COMMAND = WynnCommand.of("statistics")
            .description("Shows comprehensive wynncraft statistics of a player")
            .aliases("statistic", "stats", "stat", "wmstats")
            .executes((context) -> {
                // Re-dispatches as "wmstats <own username>", so the no-argument form takes the
                // same path as an explicit name through the alias. It returns 0 right away, before
                // any data is loaded.
                McUtils.sendCommand("wmstats %s", WelraroUtils.getClientUsername());
                return 0;
            })
            .then(ClientCommandManager.argument("playerName", StringArgumentType.string())
                    .suggests(new PlayerSuggestionProvider())
                    .executes((context) -> {
                        // The work is handed to WynnCommand.executor and the lambda returns 0 at
                        // once. The command callback therefore never waits on network fetches.
                        WynnCommand.executor.submit(() -> {
                            // The argument is read from the captured context inside the task, so
                            // the name is taken from the same context that triggered this
                            // execution.
                            String playerName = StringArgumentType.getString(context, "playerName");
                            statsCommand(playerName);
                        });
                        return 0;
                    }));

    /**
     * Loading stage. It resolves the name to a MinecraftPlayer, fetches the Wynncraft info and the
     * cached Vision data, and passes both to the rendering overload. Any failure, including one
     * wrapped by the futures, is reported as a (1) error.
     */
    @SuppressWarnings("LambdaBodyCanBeCodeBlock")
    private static void statsCommand(String playerName) {
        // This runs in runAsync on the common pool, which is already off the executor thread. The
        // blocking get calls below therefore tie up a pool thread rather than the command
        // executor.
        CompletableFuture.runAsync(() -> {
            try {
                MinecraftPlayer player = MinecraftPlayer.of(playerName);
                player.softCheckName();
                // The two lookups start together, so the total wait is roughly the slower of the
                // two rather than their sum. The Vision lookup uses the UUID resolved on the
                // player object.
                CompletableFuture<WynncraftPlayerInfo> wc = CompletableFuture.supplyAsync(() -> player.getWynncraftPlayer().getInfo());
                CompletableFuture<VisionUserData> wm = CompletableFuture.supplyAsync(() -> VisionUserDataCache.get(player.getUuid()));
                // get blocks until each result is ready. If either supplier threw, get throws
                // ExecutionException, which the Throwable catch turns into the (1) error message.
                WynncraftPlayerInfo wcInfo = wc.get();
                VisionUserData vData = wm.get();
                // Rendering is queued on the executor from McUtils.getMinecraft() instead of
                // running on this pool thread. It starts at shorten 0, which means the full-length
                // labels.
                McUtils.getMinecraft().execute(() -> {
                    // The resolved name is cached for suggestions only after both fetches have
                    // succeeded, so a failed lookup adds nothing to the suggestion list.
                    PlayerSuggestionProvider.cachePlayerName(player.getName());
                    statsCommand(player, wcInfo, vData, 0);
                });
            } catch (Throwable t) {
                // Throwable is caught rather than Exception, so errors from the fetches are also
                // reported in chat and logged, not lost inside the future.
                McUtils.sendError("(1)StatsCommand failed: " + t.getLocalizedMessage());
                LOGGER.error("Statistics Command Data Loading Stage Error", t);
            }
        });
    }

    /**
     * Rendering stage. shorten runs from 0 to 5, and each step shortens one more label group. At 1
     * the raid label becomes R, at 2 the dungeon label becomes D, at 3 the profession label
     * becomes P, at 4 the skill-point label becomes SKLPT, and at 5 it becomes SP. vData may be
     * null, in which case no star is shown. Every retry rebuilds every block from scratch.
     */
    private static void statsCommand(MinecraftPlayer player, WynncraftPlayerInfo info, @Nullable VisionUserData vData, int shorten) {
        try {
            // When previewNumber is on, the dungeon, raid and profession cells show totals instead
            // of labels. Those cells then no longer get shorter as shorten rises, and only the
            // skill-point label still does.
            boolean statsNumberInstead = Feature.getInstance(StatisticCommandConfiguration.class).previewNumber.get();

            // nf uses the US locale, with grouping and at most two decimals, so 1234567 prints as
            // "1,234,567". df drops trailing zeros, so 375.0 prints as "375" and 375.256 prints as
            // "375.26".
            NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
            nf.setMaximumFractionDigits(2);
            DecimalFormat df = new DecimalFormat("#.##");

            // Title

            boolean visionUser = vData != null && VisionStatsVisualizer.shouldConsiderUser(vData, info);
            // The star is produced only when vData is non-null and shouldConsiderUser accepts it.
            // When it is absent, the title chains an empty text and an empty string, so no double
            // space appears between the level badge and the name.
            Optional<class_2561> star = visionUser ? Optional.of(VisionStatsVisualizer.makeStarHoverInfo(vData)) : Optional.empty();
            class_5250 titleText = class_2561.method_43473()
                    .method_10852(info.getOnlineText())
                    .method_27693(" ")
                    .method_10852(info.getGlobalLevelBadge())
                    .method_27693(" ")
                    .method_10852(star.orElse(class_2561.method_43473())).method_27693(star.isPresent() ? " " : "")
                    .method_10852(player.getBadgeName());

            // The method stops with the title and an INSUFFICIENT message only when both
            // restriction flags are set. If just one is set, only the matching global or character
            // section below is skipped.
            if (info.getRestrictions().isMainAccess() && info.getRestrictions().isCharacterDataAccess()) {
                McUtils.sendRaw(new TextBlock()
                        .addLine()
                        .addLine(titleText)
                        .addLine(WynnCharacter.basicWynnChar("INSUFFICIENT PLAYER DATA FROM API", ColorInteger.RED))
                        .centralize().toText()
                );
                return;
            }

            // Top Texts
            TextBlock topBlock = new TextBlock();

            // The first title of the header block is a static instruction. The detail sits in
            // hover panels on the labels that follow.
            topBlock.addTitle(class_2561.method_43473().method_10852(WynnCharacter.basicWynnChar("HOVER TO VIEW STATISTICS", ColorInteger.WHITE)));

            if (info.getFeaturedStats() != null && !info.getFeaturedStats().isEmpty()) {
                // The anonymous Supplier is invoked with .get() right away, so the featured-stats
                // panel is built once, here, and not each time it is shown. The label is added
                // only when the map is non-null and non-empty.
                topBlock.addTitle(WynnCharacter.basicWynnChar("Featured Stats", ColorInteger.GOLD).method_27661().method_27694(style -> style.method_10949(new class_2568.class_10613(new Supplier<class_2561>() {
                    @Override
                    public class_2561 get() {
                        TextBlock block = new TextBlock()
                                .addTitle(class_2561.method_43470(" - Featured Stats - ").method_54663(ColorInteger.GRAY))
                                .addLine();

                        // Rows follow the keySet iteration order of whatever map getFeaturedStats
                        // returns, and no sort is applied here.
                        for (String key : info.getFeaturedStats().keySet()) {
                            // Each dot in the key becomes " - " before splitObjectIdentifier runs,
                            // and the result is uppercased for display. For example, the key "a.b"
                            // first becomes "a - b".
                            String statName = GeneralUtils.splitObjectIdentifier(key.replace(".", " - ")).toUpperCase();
                            String value = info.getFeaturedStats().get(key);
                            block.addLine(WynnCharacter.basicWynnChar(statName, ColorInteger.GOLD).method_27661().method_27693(" ").method_10852(class_2561.method_43470(value).method_54663(ColorInteger.YELLOW)));
                        }

                        block.addLine();
                        return block.centralize(6).toText();
                    }
                }.get()))));
            }

            // Global data block
            TextBlock globalDataBlock = new TextBlock();
            // Global data is rendered only when isMainAccess is false. Otherwise globalDataBlock
            // stays empty, and appending it later adds nothing visible.
            if (!info.getRestrictions().isMainAccess()) {

                // A single title line carries three labels: global data with a totals panel, then
                // dungeons and raids, each with a completion board built from the account-wide
                // lists.
                WynncraftPlayerInfo.GlobalData globalData = info.getGlobalData();

                globalDataBlock.addTitle(
                        class_2561.method_43473()
                                .method_10852(
                                        WynnCharacter.basicWynnChar("global data", ColorInteger.LIGHT_BLUE)
                                                .method_27661()
                                                .method_27694((style) -> style.method_10949(new class_2568.class_10613(new TextBlock()
                                                        .addLine(class_2561.method_43470("- Global Data -").method_54663(ColorInteger.GRAY))
                                                        .addLine()
                                                        .addLine(WynnCharacter.basicWynnChar("Playtime", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(info.getPlaytime() + "h", ColorInteger.LIGHT_BLUE).method_27661()))
                                                        .addLine(WynnCharacter.basicWynnChar("Mobs Killed", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(nf.format(globalData.getMobsKilled()), ColorInteger.LIGHT_BLUE).method_27661()))
                                                        .addLine(WynnCharacter.basicWynnChar("Chest Found", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(nf.format(globalData.getChestsFound()), ColorInteger.LIGHT_BLUE).method_27661()))
                                                        .addLine(WynnCharacter.basicWynnChar("Wars Won", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(globalData.getWars() + "", ColorInteger.LIGHT_BLUE).method_27661()))
                                                        .addLine(WynnCharacter.basicWynnChar("World Events Completed", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(globalData.getWorldEvents() + "", ColorInteger.LIGHT_BLUE).method_27661()))
                                                        .addLine(WynnCharacter.basicWynnChar("Lootruns Completed", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(globalData.getLootruns() + "", ColorInteger.LIGHT_BLUE).method_27661()))
                                                        .addLine(WynnCharacter.basicWynnChar("Caves Completed", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(globalData.getCaves() + "", ColorInteger.LIGHT_BLUE).method_27661()))
                                                        .addLine().centralize(6).toText()))
                                                ))

                                .method_27693(" ")
                                .method_10852(WynnCharacter.basicWynnChar(statsNumberInstead ? globalData.getDungeons().getTotal() + "" : "dungeon", ColorInteger.DUNGEON)
                                        .method_27661()
                                        .method_27694((style) -> style.method_10949(new class_2568.class_10613(WynnCharacter.completionBoard(globalData.getDungeons().getList(), "Dungeons", ColorInteger.DUNGEON)))))
                                .method_27693(" ")
                                .method_10852(WynnCharacter.basicWynnChar(statsNumberInstead ? globalData.getRaids().getTotal() + "" : "raid", ColorInteger.RAID)
                                        .method_27661()
                                        .method_27694((style) -> style.method_10949(new class_2568.class_10613(WynnCharacter.completionBoard(globalData.getRaids().getList(), "Raids", ColorInteger.RAID)))))
                );
            }

            // Character Block
            TextBlock charactersBlock = new TextBlock();
            // This starts out as empty text, so when character data is restricted, the final
            // addTitle receives an empty component and not null.
            class_2561 totalCharacterStats = class_2561.method_43473();
            // Everything from here to the totals line is built only when character data is not
            // restricted. Otherwise charactersBlock stays as the empty block created above.
            if (!info.getRestrictions().isCharacterDataAccess()) {
                Set<String> charactersSet = info.getCharacters().keySet();
                ArrayList<String> characterOrder = new ArrayList<>(charactersSet);
                // The character count is taken before any filtering, and it later divides every
                // average in the totals panel.
                int characterSize = charactersSet.size();

                // Characters are ordered by combat level, highest first, and ties are broken by
                // higher xp first. For example, with levels 106 (xp 500), 106 (xp 200) and 80, the
                // order is 106/500, 106/200, 80. Each comparison looks both characters up again
                // through getCharacterData.
                characterOrder.sort((character1, character2) -> {
                    int level1 = info.getCharacterData(character1).getLevel();
                    int level2 = info.getCharacterData(character2).getLevel();

                    // Compare levels
                    int result = Integer.compare(level2, level1); // Compare level1 and level2 in descending order
                    if (result != 0) {
                        return result; // If levels are different, return the comparison result
                    }

                    // Levels are equal; compare XP values
                    long xp1 = info.getCharacterData(character1).getXp();
                    long xp2 = info.getCharacterData(character2).getXp();

                    return Long.compare(xp2, xp1); // Compare remaining XP values in descending order
                });

                // The eight column blocks receive one line per character in the same sorted order.
                // When they are joined side by side later, each row lines up into one character's
                // entry.
                TextBlock displayNameBlock = new TextBlock();
                TextBlock gamemodeBlock = new TextBlock();

                TextBlock levelBadgeBlock = new TextBlock();
                TextBlock totalLevelBlock = new TextBlock();
                TextBlock skillPointBlock = new TextBlock();
                TextBlock professionBlock = new TextBlock();
                TextBlock dungeonBlock = new TextBlock();
                TextBlock raidBlock = new TextBlock();

                // Mutable holders keep these references effectively final. The lambda in the
                // totals section can then read the sums built up inside the loop.
                MutableInt totalCombatLevel = new MutableInt();
                MutableLong totalCombatXp = new MutableLong();
                MutableInt totalCompletedQuest = new MutableInt();
                MutableInt totalCharacterTotalLevel = new MutableInt();

                for (String characterUuid : characterOrder) {
                    WynncraftPlayerInfo.CharacterData data = info.getCharacterData(characterUuid);
                    // The active character's name is gold and all others are yellow. That colour
                    // comes from the same displayName that the hover panel reuses as its title.
                    boolean activeCharacter = characterUuid.equals(info.getActiveCharacter());
                    // DISPLAY NAME
                    {
                        class_5250 displayName = data.getCharacterDisplayName().method_27661().method_54663(activeCharacter ? ColorInteger.GOLD : ColorInteger.YELLOW);
                        // The hover lambda captures displayName and data, so each name carries a
                        // full per-character breakdown, including the quest count taken from
                        // getQuests().size().
                        class_2561 displayNameText = displayName
                                .method_27694((style) -> style.method_10949(new class_2568.class_10613(new TextBlock()
                                        .addTitle(displayName)
                                        .addLine()
                                        .addLine(WynnCharacter.basicWynnChar("Class", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getCharacterType(), ColorInteger.YELLOW).method_27661()))
                                        .addLine(WynnCharacter.basicWynnChar("Total Level", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getTotalLevel() + "", ColorInteger.GOLD).method_27661()))
                                        .addLine(WynnCharacter.basicWynnChar("Playtime", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getPlaytime() + "h", ColorInteger.DARK_GREEN).method_27661()))
                                        .addLine(WynnCharacter.basicWynnChar("Logins", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getLogins() + "", ColorInteger.GREEN).method_27661()))
                                        .addLine(WynnCharacter.basicWynnChar("Deaths", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getDeaths() + "", ColorInteger.RED).method_27661()))
                                        .addLine(WynnCharacter.basicWynnChar("Discoveries", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getDiscoveries() + "", ColorInteger.LIGHT_BLUE).method_27661()))
                                        .addLine(WynnCharacter.basicWynnChar("Mobs Killed", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(nf.format(data.getMobsKilled()), ColorInteger.PURE_RED).method_27661()))
                                        .addLine(WynnCharacter.basicWynnChar("Chest Found", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(nf.format(data.getChestsFound()), ColorInteger.LIGHT_BROWN).method_27661()))
                                        .addLine(WynnCharacter.basicWynnChar("Quest Completed", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getQuests().size() + "", ColorInteger.BROWN_WHITE).method_27661()))
                                        .addLine(WynnCharacter.basicWynnChar("Wars Won", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getWars() + "", ColorInteger.AQUA).method_27661()))
                                        .addLine(WynnCharacter.basicWynnChar("Dungeons Completed", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getDungeons().getTotal() + "", ColorInteger.DUNGEON).method_27661()))
                                        .addLine(WynnCharacter.basicWynnChar("Raids Completed", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getRaids().getTotal() + "", ColorInteger.RAID).method_27661()))
                                        .addLine(WynnCharacter.basicWynnChar("World Events Completed", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getWorldEvents() + "", ColorInteger.BLUE).method_27661()))
                                        .addLine(WynnCharacter.basicWynnChar("Lootruns Completed", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getLootruns() + "", ColorInteger.DARK_AQUA).method_27661()))
                                        .addLine(WynnCharacter.basicWynnChar("Caves Completed", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getCaves() + "", ColorInteger.GOLD).method_27661()))
                                        .addLine().centralize().toText()
                                )));

                        // Add to components builder
                        displayNameBlock.addLine(displayNameText);

                        // GAMEMODE
                        totalCompletedQuest.add(data.getQuests().size());
                        // The gamemode cell comes straight from getGamemodeText with no extra
                        // styling, and it is added after the quest total so that each loop pass
                        // keeps both columns in step.
                        gamemodeBlock.addLine(data.getGamemodeText());

                        // Combat Level
                        {
                            // The raw level is summed for the average, while the xp lookup below
                            // uses the level capped at CombatXpConstants.MAX_LEVEL.
                            int combatLevel = data.getLevel();
                            totalCombatLevel.add(combatLevel);
                            int maxCombatLevel = CombatXpConstants.MAX_LEVEL;

                            String characterClass = data.getType();

                            int xpPercent = data.getXpPercent();
                            long xp = data.getXp();

                            // Each character adds two amounts to the running combat xp: its own xp
                            // value, then cumulativeCombatXp for its capped level. The totals
                            // panel prints this combined sum.
                            totalCombatXp.add(xp);
                            long maxXp = CombatXpConstants.cumulativeCombatXp(Math.min(combatLevel, maxCombatLevel));
                            totalCombatXp.add(maxXp);

                            // Make hover
                            TextBlock levelHoverBlock = new TextBlock()
                                    .addTitle(class_2561.method_43470("- Combat Level -").method_54663(ColorInteger.GRAY))
                                    .addLine(WynnCharacter.levelText(combatLevel, maxCombatLevel, ColorInteger.AQUA))
                                    .addLine(LegacyBadge.progressBadge(combatLevel, maxCombatLevel, ColorInteger.GOLD))
                                    .addLine()
                                    .addTitle(class_2561.method_43470("Level Progress").method_54663(ColorInteger.GRAY))
                                    .addLine(WynnCharacter.xpText(combatLevel, maxCombatLevel, xp, maxXp, ColorInteger.AQUA))
                                    .addLine(LegacyBadge.progressBadge(combatLevel, maxCombatLevel, xp, xpPercent, ColorInteger.AQUA))
                                    .centralize();

                            // The badge text is the level number followed by the icon that
                            // WynncraftIcon.ofName returns for the character's type. For example,
                            // level 80 gives "80" plus that icon.
                            class_2561 levelBadge = LegacyBadge.basicBadge(combatLevel + WynncraftIcon.ofName(characterClass).getIcon(), ColorInteger.DARK_GRAY, ColorInteger.WHITE)
                                    .method_27661().method_27694((style) -> style.method_10978(false))
                                    .method_27694((style) -> style.method_10949(new class_2568.class_10613(levelHoverBlock.toText())));

                            levelBadgeBlock.addLine(levelBadge);


                            // TOTAL LEVEL
                            int totalProfLevel = data.getTotalProfessionLevel();
                            int maxProfLevel = ProfessionConstants.MAX_LEVEL;
                            // The total profession cap is twelve times the per-profession cap.
                            // Added to the combat cap, it gives the denominator for total-level
                            // progress.
                            int maxTotalProfLevel = maxProfLevel * 12;
                            {
                                int maxTotalLevel = maxCombatLevel + maxTotalProfLevel;
                                int totalLevel = data.getTotalLevel();
                                totalCharacterTotalLevel.add(totalLevel);

                                int totalLevelMaxColor = ColorInteger.GOLD;
                                int totalLevelMidColor = ColorInteger.YELLOW;
                                int totalLevelMinColor = ColorInteger.GRAY;

                                int textColor = ColorInteger.BLACK;

                                // Float division gives the fraction of the maximum. For example,
                                // 900 of 1800 gives 0.5, and that fraction picks the background
                                // from the gray, yellow and gold gradient.
                                float totalLevelProgress = (float) totalLevel / maxTotalLevel;
                                int backgroundColor = ColorUtils.tripleColorGradient(totalLevelMinColor, totalLevelMidColor, totalLevelMaxColor, totalLevelProgress);

                                // At 1.0 or above, the cell switches to a mirrored gold gradient
                                // badge. Any lower fraction gets a plain badge coloured by the
                                // gradient.
                                class_2561 totalLevelText = totalLevelProgress >= 1 ?
                                        LegacyBadge.mirroredGradientBadgeGenerate(totalLevel + "", totalLevelMaxColor, ColorUtils.colorGradient(totalLevelMidColor, totalLevelMaxColor, 0.6), textColor, textColor)
                                        :
                                        LegacyBadge.basicBadge(totalLevel + "", backgroundColor, textColor);

                                TextBlock hoverTextBlock = new TextBlock();
                                hoverTextBlock.addTitle(class_2561.method_43470("- Total Level -").method_54663(ColorInteger.GRAY))
                                        .addTitle(WynnCharacter.levelText(totalLevel, maxTotalLevel, ColorInteger.AQUA))
                                        .addLine(LegacyBadge.progressBadge(totalLevel, maxTotalLevel, totalLevelMaxColor))
                                        .centralize();

                                totalLevelText = totalLevelText.method_27661()
                                        .method_27694((style) -> style.method_10978(false))
                                        .method_27694((style) -> style.method_10949(new class_2568.class_10613(hoverTextBlock.toText())));

                                totalLevelBlock.addLine(totalLevelText);
                            }

                            // SKILL POINTS
                            if (!info.getRestrictions().isCharacterBuildAccess()) {
                                class_2561 skillPointComponent = data.getSkillPointComponents();

                                TextBlock skillPointHoverBlock = new TextBlock();
                                skillPointHoverBlock.addTitle(class_2561.method_43470("- Skill Points -").method_54663(ColorInteger.GRAY))
                                        .addLine(skillPointComponent)
                                        .addLine()
                                        .addLine(class_2561.method_43473().method_10852(Constants.LEFT_CLICK).method_10852(class_2561.method_43470(" View ability tree").method_54663(ColorInteger.GREEN)))
                                        .centralize();

                                // The label shortens only at shorten 4 (SKLPT) and 5 (SP), and
                                // stays SKILLPOINT at lower levels. The formatted "/tree <player
                                // uuid> <character uuid>" string is attached through method_10958,
                                // which matches the left-click hint in the hover text.
                                class_2561 distributionText = data.getDistributionText(shorten >= 4 ? (shorten >= 5 ? "SP" : "SKLPT") : "SKILLPOINT")
                                        .method_27661()
                                        .method_27694((style) -> style.method_10949(new class_2568.class_10613(skillPointHoverBlock.toText())))
                                        .method_27694((style) -> style.method_10958(new class_2558.class_10609(String.format("/tree %s %s", player.getUuidAsString(), characterUuid))))
                                        .method_27694((style) -> style.method_10978(false));

                                skillPointBlock.addLine(distributionText);
                            }

                            // Professions
                            {

                                TextBlock professionHoverBlock = new TextBlock()
                                        .addTitle(class_2561.method_43470("- Profession Levels -").method_54663(ColorInteger.GRAY))
                                        .addLine()
                                        .addTitle(class_2561.method_43470("Total Level").method_54663(ColorInteger.GRAY))
                                        .addLine(WynnCharacter.levelText(totalProfLevel, maxTotalProfLevel, ColorInteger.PROFESSION))
                                        .addLine(LegacyBadge.progressBadge(totalProfLevel, maxTotalProfLevel, ColorInteger.PROFESSION))
                                        .centralize();

                                Map<String, WynncraftPlayerInfo.ProfessionData> profMap = data.getProfessions();
                                // The profession order is the key order of getProfessions, and
                                // that order also sets the order of the grid cells.
                                List<String> profList = profMap.keySet().stream().toList();

                                TextBlock professionLevelsBlock = new TextBlock();

                                // Professions are laid out four per column. For example, twelve
                                // professions make three columns of four, and ten make columns of
                                // four, four and two.
                                int height = 4;
                                int totalCount = 0;

                                // Random start colour with a shifted variant for the gradient end
                                int startColor = ColorUtils.getRandomColor();
                                Random random = new Random();
                                // nextInt(50) + 25 gives 25 to 74, so the variant factor falls
                                // between 0.25 and 0.74. Since startColor is random, every render,
                                // including each retry, gets new colours.
                                int endColor = ColorUtils.getColorVariant(startColor, (random.nextInt(50) + 25) / 100.0F);

                                while (profList.size() > totalCount) {

                                    TextBlock columnBlock = new TextBlock();

                                    // i counts rows within the current column and totalCount
                                    // counts across all columns. Both advance after the body runs,
                                    // so inside it totalCount is the index of the current
                                    // profession.
                                    for (int i = 0; i < height && totalCount < profList.size(); totalCount++, i++) {
                                        String profession = profList.get(totalCount);
                                        WynncraftPlayerInfo.ProfessionData profData = profMap.get(profession);
                                        int profLevel = profData.getLevel();
                                        int profPercentage = profData.getXpPercent();
                                        ProfessionConstants.cumulativeProfessionXp(Math.min(profLevel, maxProfLevel));
                                        long max = ProfessionConstants.professionXp(Math.min(profLevel, maxProfLevel));
                                        // Integer long arithmetic, so the product is truncated.
                                        // For example, a max of 1000 at 37 percent gives 370, and
                                        // 999 at 50 percent gives 499.
                                        long profXp = max * profPercentage / 100;

                                        // The grid position drives the colour blend. With twelve
                                        // professions, width is 3, and the cell at index 5 is in
                                        // column 5/4 = 1, so xPercent is 1/2 = 0.5; at row i = 1,
                                        // yPercent is 1/3.
                                        int width = profList.size() / height;
                                        double xPercent = (double) ((totalCount / height)) / ((width - 1));
                                        double yPercent = (double) i / (height - 1);

                                        int nodeColor = ColorUtils.colorGradient(startColor, endColor, xPercent, yPercent);

                                        TextBlock profNodeBlock = new TextBlock();
                                        // A blank line goes before every node except the first,
                                        // which separates nodes vertically inside a column.
                                        if (i != 0) {
                                            profNodeBlock.addLine();
                                        }

                                        columnBlock.appendBlock(
                                                profNodeBlock
                                                        .addTitle(class_2561.method_43470(WynncraftIcon.ofName(profession).getIcon() + " " + GeneralUtils.capitalize(profession)))
                                                        .addLine(WynnCharacter.levelText(profLevel, maxProfLevel, nodeColor))
                                                        .addLine(LegacyBadge.progressBadge(profLevel, maxProfLevel, nodeColor))
                                                        .addTitle(profLevel >= maxProfLevel ? WynnCharacter.xpText(profLevel, maxProfLevel, profXp, max, nodeColor) : WynnCharacter.rawXpText(profXp, nodeColor))
                                                        .addLine(LegacyBadge.progressBadge(profLevel, maxProfLevel, -1L, profLevel >= maxProfLevel ? 100 : profPercentage, nodeColor))
                                        );
                                    }
                                    // Each finished column is centralized and joined into
                                    // professionLevelsBlock, then realigned before the next column
                                    // is built.
                                    professionLevelsBlock.joinBlock(columnBlock.centralize(class_2561.method_43470(" "), 20)).align();
                                }
                                professionHoverBlock.addLine().appendBlock(professionLevelsBlock).centralize();

                                // The label colour is scaled by progressColor from the profession
                                // total against the maximum total. The text is the total when
                                // previewNumber is on, otherwise P from shorten 3 up and PROF
                                // below that.
                                class_2561 professionText = WynnCharacter.basicWynnChar(statsNumberInstead ? String.valueOf(totalProfLevel) : shorten >= 3 ? "P" : "PROF", ColorUtils.progressColor(ColorInteger.PROFESSION, totalProfLevel, maxTotalProfLevel))
                                        .method_27661()
                                        .method_27694((style) -> {
                                            return style.method_10949(new class_2568.class_10613(professionHoverBlock.toText()));
                                        })
                                        .method_27694((style) -> {
                                            return style.method_10978(false);
                                        });

                                professionBlock.addLine(professionText);
                            }

                            // Dungeons
                            {
                                WynncraftPlayerInfo.Dungeons dungeons = data.getDungeons();
                                Map<String, Integer> dungeonMap = dungeons.getList();
                                int totalDungeon = dungeons.getTotal();

                                // Unless the number preview is on, the label becomes D from
                                // shorten 2 up. The hover shows the completion board from this
                                // character's dungeon map.
                                class_2561 dungeonText = WynnCharacter.basicWynnChar(statsNumberInstead ? String.valueOf(totalDungeon) : shorten >= 2 ? "D" : "DUNG", ColorInteger.DUNGEON)
                                        .method_27661()
                                        .method_27694((style) -> {
                                            return style.method_10949(new class_2568.class_10613(WynnCharacter.completionBoard(dungeonMap, "Dungeons", ColorInteger.DUNGEON)));
                                        }).method_27694((style) -> {
                                            return style.method_10978(false);
                                        });

                                dungeonBlock.addLine(dungeonText);
                            }

                            // Raids
                            {
                                WynncraftPlayerInfo.Raids raids = data.getRaids();
                                Map<String, Integer> raidMap = raids.getList();
                                int totalRaid = raids.getTotal();

                                // Unless the number preview is on, the label becomes R from
                                // shorten 1 up, so raids are the first labels to shorten.
                                class_2561 raidText = WynnCharacter.basicWynnChar(statsNumberInstead ? String.valueOf(totalRaid) : (shorten >= 1 ? "R" : "RAID"), ColorInteger.RAID)
                                        .method_27661()
                                        .method_27694((style) -> {
                                            return style.method_10949(new class_2568.class_10613(WynnCharacter.completionBoard(raidMap, "Raids", ColorInteger.RAID)));
                                        })
                                        .method_27694((style) -> {
                                            return style.method_10978(false);
                                        });

                                raidBlock.addLine(raidText);
                            }

                        }
                    }
                }

                // A grey dot with the same style tweak as the cells is passed to each join as
                // filler, so joined columns line up.
                class_2561 aligner = class_2561.method_43470(".").method_54663(ColorInteger.GRAY)
                        .method_27694((style) -> style.method_10978(false));

                // The columns are joined left to right: name, gamemode, level badge, total level,
                // skill points, profession, dungeon and raid. Each column uses its own alignment
                // side and filler count.
                charactersBlock = new TextBlock()
                        .joinAlignLeft(displayNameBlock, aligner, 2)
                        .joinAlignRight(gamemodeBlock, aligner, 2)
                        .joinAlignLeft(levelBadgeBlock, aligner, 3)
                        .joinAlignLeft(totalLevelBlock, aligner, 3)
                        .joinAlignRight(skillPointBlock, aligner, 0)
                        .joinAlignRight(professionBlock, aligner, 1)
                        .joinAlignRight(dungeonBlock, aligner, 1)
                        .joinAlignRight(raidBlock, aligner, 1);

                // Total Statistics
                {
                    // The panel shows the sums built up in the loop, then averages over
                    // characterSize. For example, total levels adding to 1501 over four characters
                    // give 375.25. The xp average uses long division and truncates, so 1000001
                    // over two gives 500000.
                    class_2561 totalStats = WynnCharacter.basicWynnChar("Total Character Statistics", ColorInteger.LIGHT_YELLOW_2).method_27661()
                            .method_10852(WynnCharacter.basicWynnChar(" (Hover)", ColorInteger.DARK_GRAY))
                            .method_27694(style -> style.method_10949(new class_2568.class_10613(
                                    new TextBlock()
                                            .addTitle(class_2561.method_43470("- Total Character Statistics -").method_54663(ColorInteger.GRAY))
                                            .addLine()
                                            .addTitle(class_2561.method_43470("Total").method_54663(ColorInteger.GRAY))
                                            .addLine(WynnCharacter.basicWynnChar("Total Level", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(totalCharacterTotalLevel + "", ColorInteger.AQUA).method_27661()))
                                            .addLine(WynnCharacter.basicWynnChar("Combat Xp", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(nf.format(totalCombatXp), ColorInteger.AQUA).method_27661()))
                                            .addLine(WynnCharacter.basicWynnChar("Quest Completed", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(totalCompletedQuest + "", ColorInteger.AQUA).method_27661()))
                                            .addLine()
                                            .addTitle(class_2561.method_43470("Average").method_54663(ColorInteger.GRAY))
                                            .addLine(WynnCharacter.basicWynnChar("Total Level", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(df.format(((double) totalCharacterTotalLevel.toInteger()) / characterSize), ColorInteger.AQUA).method_27661()))
                                            .addLine(WynnCharacter.basicWynnChar("Combat Level", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(df.format(((double) totalCombatLevel.toInteger()) / characterSize), ColorInteger.AQUA).method_27661()))
                                            .addLine(WynnCharacter.basicWynnChar("Combat Xp", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(nf.format(totalCombatXp.toLong() / characterSize), ColorInteger.AQUA).method_27661()))
                                            .addLine()
                                            .centralize(10).toText()
                            )));

                    totalCharacterStats = totalStats;
                }
            }

            // Actual build
            TextBlock buildBlock = new TextBlock()
                    .addLine()
                    .addTitle(titleText)
                    .appendBlock(topBlock)
                    .appendBlock(globalDataBlock)
                    .appendBlock(charactersBlock)
                    .addTitle(totalCharacterStats)
                    .centralize();

            class_329 inGameHud = class_310.method_1551().field_1705;
            class_338 chatHud = inGameHud.method_1743();

            // Retry with shorter labels while the output is wider than the chat
            int chatWidth = chatHud.method_1811();
            // A retry happens only while shorten is below 5 and the widest line times the
            // method_1814 factor is greater than chatWidth. At level 5 the message is sent even if
            // it is still too wide, so there are at most six builds.
            if (shorten < 5 && chatWidth < buildBlock.widest() * chatHud.method_1814()) {
                statsCommand(player, info, vData, shorten + 1);
                return;
            }

            // Output is sent through addMessageWithoutLogging, and only for the build that either
            // fits or has reached shorten 5.
            McUtils.addMessageWithoutLogging(buildBlock.toText());

        } catch (Exception e) {
            // The (2) prefix marks a rendering failure, as opposed to the (1) prefix used for
            // loading failures.
            McUtils.sendError("(2)StatsCommand failed: " + e.getLocalizedMessage());
            LOGGER.error("Statistics Command Error", e);
        }
    }
}
