/*
 * Shows the player's raid completion streaks in an overlay and reports streak changes in chat,
 * reading streak records from the vision service's client data. The overlay display function
 * checks the feature state and raid presence. makeOverlay then turns a VisionRaidData into one
 * RaidStreakLine for the overall record, followed by one per raid. On a RaidStreakUpdateEvent,
 * diff pairs the previous and updated records through RaidStreakProcesser, which calls
 * makeDiffText for the highest and current streak and keeps only the values that changed. Raid
 * labels come from RaidStatTrackerFeature.getDisplayName.
 */
package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.screen.leaderboard.LeaderboardType;
import com.welraro.screen.leaderboard.VisionLeaderboardScreen;
import com.welraro.service.Services;
import com.welraro.service.vision.api.player.dto.VisionRaidData;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.service.vision.event.RaidStreakUpdateEvent;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.OverlayTexts;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.NotNull;

public class RaidStreakFeature extends Feature {
    private final OverlayConfig streakOverlay;
    private final Config<Boolean> inRaidOnly;
    private final Config<Boolean> showHighest;
    private final Config<Boolean> feedback;

    public RaidStreakFeature() {
        super("Raid Streak", """
                Tracks your raid completing streak
                                
                §f⚠ Dependency
                Welraro User Configuration ➜ Raid Telemetry
                                
                §fStreak Rules
                §7There are two types of streaks: individual raid streaks and an overall streak
                Successfully completing a raid increases your streaks
                Failing a raid resets your streaks""", true, ConfigCategories.RAID);
        addAuthors("SampleAuthor");

        // The sample overlay is built from empty raid data with highest streaks shown, so the
        // preview needs no client data.
        streakOverlay = createOverlayConfig("raidStreakOverlay", false,
                0.0, 0.4, 1f,
                OverlayConfig.Alignment.START, OverlayConfig.Alignment.START, OverlayConfig.Alignment.START)
                .setSampleOverlayConstructor(() -> makeOverlay(new VisionRaidData(Map.of()), true))
                .setDisplayName("Raid Streak Overlay");

        inRaidOnly = createConfig("overlayInRaid", true)
                .setDisplayName("Overlay In Raid Only").setDescription("Only render the overlay when in a raid");

        showHighest = createConfig("showHighest", false)
                .setDisplayName("Show Highest Streaks").setDescription("Shows the highest streaks you're ever reached in the overlay");

        feedback = createConfig("feedback", true)
                .setDisplayName("Streak Update Feedback")
                .setDescription("Sends a chat feedback when your raid streak updates");

        createTitle("Leaderboard");
        createTextButton(class_2561.method_30163("Open Menu"),
                ColorUtils.colorGradient(ColorInteger.RED, ColorInteger.WHITE, 0.5),
                ColorInteger.RAID, b -> {
                    McUtils.setScreen(new VisionLeaderboardScreen(LeaderboardType.OVERALL_HIGHEST_STREAK));
                }).setDisplayName("Raid Streak Leaderboards");

        // The overlay shows only when the feature can function and either the player is in a raid
        // or the in-raid-only option is off.
        streakOverlay.setDisplayFunction(c -> {
            if (shouldFunction() && (Wynncraft.raid.isInRaid() || !inRaidOnly.get())) {
                return makeOverlay();
            }
            return Optional.empty();
        });
    }

    /**
     * Exposes the inherited featureToggle config to other code.
     */
    public Config<Boolean> getToggle() {
        return featureToggle;
    }

    @EventHandler
    public void onStreakUpdate(RaidStreakUpdateEvent event) {
        // The chat message is built and sent inside the client's execute call, which queues the
        // work on the game client's thread instead of running it in the handler.
        if (feedback.get()) {
            McUtils.getMinecraft().execute(() -> diff(event.getPrevious(), event.getUpdated()).sendChat());
        }
    }

    /**
     * Collects optional diff lines in a fixed order: overall highest, overall current, then
     * highest and current for each raid in RAIDS order. Empty optionals are dropped, so only
     * changed values appear; if nothing changed, a single red No difference! line is used. The
     * banner is added only after that check, so it never counts toward the emptiness test, and the
     * whole block is centred for chat.
     */
    private TextBlock diff(VisionRaidData previous, VisionRaidData updated) {
        List<Optional<class_2561>> contentLines = new ArrayList<>();

        VisionRaidData.Record prevTotal = previous.getTotalRaidData();
        VisionRaidData.Record updateTotal = updated.getTotalRaidData();
        new RaidStreakProcesser(
                "streak", ColorInteger.PURE_RED, "current streak", ColorInteger.RAID,
                prevTotal, updateTotal
        ).appendTo(contentLines);

        for (WynnRaid raid : Wynncraft.raid.RAIDS) {
            VisionRaidData.Record prev = previous.getRaidData(raid);
            VisionRaidData.Record curr = updated.getRaidData(raid);
            String name = RaidStatTrackerFeature.getDisplayName(raid);
            new RaidStreakProcesser(
                    name, raid.getAltColor(), name, raid.getTextColor(),
                    prev, curr
            ).appendTo(contentLines);
        }

        TextBlock block = new TextBlock(contentLines.stream().flatMap(Optional::stream).toList());
        if (block.isEmpty()) block.addLine(class_2561.method_43470("No difference!").method_54663(ColorInteger.RED));
        block.addFirst(WynncraftFontTexts.makeWynncraftBanner("Raid Streak Updated",
                ColorUtils.colorGradient(ColorInteger.RED, ColorInteger.RAID, 0.5), ColorInteger.BLACK,
                WynncraftFontTexts.BannerEnds.BOX
        ));
        return block.centralizeChat();
    }

    /**
     * Returns empty when the two values are equal. Otherwise the text reads the old value, an
     * arrow and the new value, green for a rise or red for a fall, then a marker and the absolute
     * change. For example, 3 to 5 gives 3 ➜ 5 ▲2, and 5 to 0 gives 5 ➜ 0 ▼5. The prefix label is
     * joined in front with a space.
     */
    static Optional<class_2561> makeDiffText(class_2561 prefix, int oldV, int newV) {
        class_5250 text = class_2561.method_43473();

        int difference = newV - oldV;
        if (difference != 0) {
            boolean polarity = difference > 0;
            String colorPrefix = polarity ? "§a" : "§c";
            text.method_27693("§7" + oldV + " §8" + "➜ " + colorPrefix + newV).method_27693(" ")
                    .method_27693((polarity ? "§2▲" : "§4▼") + Math.abs(difference));

            return Optional.of(class_2561.method_43473().method_10852(prefix).method_27693(" ").method_10852(text));
        } return Optional.empty();
    }

    /**
     * Yields nothing when the vision service has no client data or that data holds no raid record;
     * otherwise it renders the live records using the Show Highest Streaks option.
     */
    private Optional<Overlay> makeOverlay() {
        Optional<VisionUserData> clientData = Services.vision.getClientData();
        return clientData.flatMap(cd -> {
            VisionRaidData raidData = cd.getRaids();
            if (raidData == null) return Optional.empty();
            return Optional.of(makeOverlay(cd.getRaids(), showHighest.get()));
        });
    }

    /**
     * The header depends on the streak overlay config; the overall record comes first in red
     * colours, followed by one line per raid in RAIDS order, labelled with its configured display
     * name.
     */
    private TextBlock makeOverlay(@NotNull VisionRaidData raidData, boolean showHighest) {
        TextBlock block = new TextBlock();
        OverlayTexts.makeOverlayHeader(streakOverlay, "Raid Streak", ColorInteger.RAID, ColorInteger.BLACK)
                .ifPresent(block::addLine);

        VisionRaidData.Record total = raidData.getTotalRaidData();
        new RaidStreakLine(
                total, "Overall", ColorInteger.PURE_RED, ColorInteger.RED).appendTo(block, showHighest
        );

        for (WynnRaid raid : Wynncraft.raid.RAIDS) {
            VisionRaidData.Record data = raidData.getRaidData(raid);
            new RaidStreakLine(data, RaidStatTrackerFeature.getDisplayName(raid),
                    raid.getAltColor(), raid.getTextColor()).appendTo(block, showHighest);
        }

        return block;
    }
}
