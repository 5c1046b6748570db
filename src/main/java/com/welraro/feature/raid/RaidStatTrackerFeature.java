/*
 * Configures per-raid display names, a button that opens the raid statistics screen and, only in
 * the development environment, a live raid progress overlay and an end-of-raid chat summary. The
 * display-name configs are created once in the constructor, stored by raid, and read back through
 * the static getDisplayName, which the streak features call to label each raid. On a raid end
 * event the handler walks the tracked raid's entered rooms, keeps only challenge rooms, and prints
 * their times and damage followed by raid totals. The overlay builds a shorter version of the same
 * data from the current raid.
 */
package com.welraro.feature.raid;

import com.welraro.Welraro;
import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.feature.Configuration;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.screen.statistic.StatisticScreen;
import com.welraro.screen.statistic.stats.GeneralRaidStats;
import com.welraro.util.general.McUtils;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.OverlayTexts;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.TrackedRaid;
import com.welraro.wynncraft.raid.event.RaidEvents;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2561;

public class RaidStatTrackerFeature extends Configuration {
    /**
     * Holds one display-name config per raid in Wynncraft.raid.RAIDS, filled in the constructor;
     * getDisplayName falls back to the raid's short boss name for any raid with no entry here.
     */
    private final Map<WynnRaid, Config<String>> raidSettings = new HashMap<>();

    /**
     * Null outside the development environment, where its config is never created; onRaidEnd tests
     * for null before reading it.
     */
    private final Config<Boolean> raidSummary;

    public RaidStatTrackerFeature() {
        super("raidStatisticTrackers", "Raid Statistics Tracker", "Tracks your raid statistics", ConfigCategories.RAID);
        addAuthors("SampleAuthor");

        createTitle("Display Name");
        for (WynnRaid raid : Wynncraft.raid.RAIDS) {
            // The key is the raid abbreviation plus DisplayName, so each raid gets its own key;
            // NOG takes a fixed default string while every other raid defaults to its short boss
            // name.
            Config<String> setting = createConfig(raid.getAbbreviation() + "DisplayName", raid.equals(Wynncraft.raid.NOG) ? "Gtslangs" : raid.getShortBossName())
                    .setDisplayName(raid.getName()).setDescription("Display name of " + raid.getName() + " in overlays");
            raidSettings.put(raid, setting);
        }

        createTitle("Statistics");
        // Opens the statistics screen on the general raid stats page; the button colour blends the
        // raid colour halfway toward white.
        createTextButton(class_2561.method_30163("View"),
                ColorUtils.colorGradient(ColorInteger.RAID, ColorInteger.WHITE, 0.5),
                ColorInteger.RAID, b -> McUtils.setScreen(new StatisticScreen(GeneralRaidStats.class)))
                .setDisplayName("Raid Statistics");

        // The progress overlay and the summary toggle are both created only when Welraro.DEV_ENV
        // is set; the else branch still assigns raidSummary because it is a final field.
        if (Welraro.DEV_ENV) {
            createTitle("Overlay");
            // The display function yields an overlay only while Wynncraft.raid reports a current
            // raid, and caching is switched off so the text is rebuilt from that raid on each call
            // rather than reused.
            createOverlayConfig("raidTrackerOverlay", false, 0.0, 0.7, 1f,
                    OverlayConfig.Alignment.START, OverlayConfig.Alignment.START, OverlayConfig.Alignment.START)
                    .setDisplayName("Raid Progress Overlay")
                    .setDescription("Overlay for displaying raid progress")
                    .setSampleOverlayConstructor(TextBlock::new)
                    .setDisplayFunction(cf -> {
                        TrackedRaid currentRaid = Wynncraft.raid.getCurrentRaid();
                        if (currentRaid != null) {
                            return Optional.of(makeOverlay(currentRaid, cf));
                        }
                        return Optional.empty();
                    })
                    .setUseCache(false);

            raidSummary = createConfig("raidSummary", true).setDisplayName("Raid Summary")
                    .setDescription("Send a raid summary message on raid end");
        } else raidSummary = null;
    }

    @EventHandler
    public void onRaidEnd(RaidEvents.End event) {
        // Does nothing outside the development environment or when the summary toggle is off.
        if (raidSummary == null || !raidSummary.get()) return;

        TrackedRaid raid = event.getRaid();
        WynnRaid type = raid.getContext();

        TextBlock block = new TextBlock();
        block.addLine();
        block.addLine(class_2561.method_43470(type.getName()).method_27694(s ->
                s.method_36139(type.getTextColor()).method_10982(true).method_30938(true)));
        block.addLine();

        TextBlock roomBlock = new TextBlock();
        // Sums damage only over challenge rooms, so the Total Damage line matches the room lines
        // listed above it; for example, rooms dealing 1,200,000 and 800,000 give 2,000,000.
        long totalDamage = 0;
        // Rooms are listed in the order getEnteredRooms returns them, and each line reads name -
        // elapsed time (damage).
        for (TrackedRaid.RoomEntry room : raid.getEnteredRooms()) {
            if (room.room().isChallenge()) {
                totalDamage += room.state().getDamageDealt().total();
                roomBlock.addLine(class_2561.method_43473()
                        .method_10852(class_2561.method_43470(room.room().getName()).method_54663(room.room().getColor()))
                        .method_27693(" - ")
                        .method_10852(class_2561.method_43470(TimeUtils.formatDurationToMillisWithColons(room.elapsed())).method_54663(ColorInteger.YELLOW))
                        .method_27693(" (")
                        .method_10852(class_2561.method_43470(TextUtils.formatBigNumber(room.state().getDamageDealt().total())).method_54663(ColorInteger.AQUA))
                        .method_27693(")")
                );
            }
        }
        block.appendBlock(roomBlock);
        // The spacer is added only when at least one challenge room was listed; otherwise the
        // blank line after the title already separates it from the time lines.
        if (!roomBlock.isEmpty()) block.addLine();

        // Raid Time shows the tracked game time and Total Time shows absolute elapsed time, each
        // in one of the raid's two colours.
        block.addLine(class_2561.method_43473()
                .method_10852(class_2561.method_43470("Raid Time: ").method_54663(ColorInteger.GRAY))
                .method_10852(class_2561.method_43470(TimeUtils.formatDurationToMillisWithColons(raid.getGameTimeElapsed())).method_54663(type.getTextColor()))
        );
        block.addLine(class_2561.method_43473()
                .method_10852(class_2561.method_43470("Total Time: ").method_54663(ColorInteger.GRAY))
                .method_10852(class_2561.method_43470(TimeUtils.formatDurationToMillisWithColons(raid.getAbsoluteTimeElapsed())).method_54663(type.getAltColor()))
        );
        block.addLine(class_2561.method_43473()
                .method_10852(class_2561.method_43470("Total Damage: ").method_54663(ColorInteger.GRAY))
                .method_10852(class_2561.method_43470(TextUtils.formatBigNumber(totalDamage)).method_54663(ColorInteger.RAID))
        );

        // The finished block is sent to chat through McUtils.sendRaw.
        McUtils.sendRaw(block);
    }

    /**
     * Looks up the registered feature instance and returns the user's configured name for the
     * raid; a raid missing from raidSettings gets its short boss name instead.
     */
    public static String getDisplayName(WynnRaid raid) {
        Config<String> config = getInstance(RaidStatTrackerFeature.class).raidSettings.get(raid);
        return config != null ? config.get() : raid.getShortBossName();
    }

    /**
     * Builds the overlay as a TextBlock. It has an optional header governed by the overlay config,
     * then one grey line per challenge room with elapsed time and damage, then game time and real
     * time lines. Unlike the chat summary, it has no damage total.
     */
    private Overlay makeOverlay(TrackedRaid raid, OverlayConfig config) {
        WynnRaid ctx = raid.getContext();
        TextBlock block = new TextBlock();

        OverlayTexts.makeOverlayHeader(config, ctx.getName(), ctx.getColor(), ColorInteger.BLACK)
                .ifPresent(block::addLine);

        for (TrackedRaid.RoomEntry room : raid.getEnteredRooms()) {
            if (room.room().isChallenge()) {
                block.addLine(OverlayTexts.makeOverlayText(room.room().getName() + " " +
                        TimeUtils.formatDurationToMillisWithColons(room.elapsed()) + " (" + TextUtils.formatBigNumber(room.state().getDamageDealt().total()) + ")", ColorInteger.GRAY));
            }
        }

        block.addLine(OverlayTexts.makeOverlayText("game time " + TimeUtils.formatDurationToMillisWithColons(raid.getGameTimeElapsed()), ColorInteger.GRAY));
        block.addLine(OverlayTexts.makeOverlayText("real time " + TimeUtils.formatDurationToMillisWithColons(raid.getAbsoluteTimeElapsed()), ColorInteger.GRAY));
        return block;
    }
}
