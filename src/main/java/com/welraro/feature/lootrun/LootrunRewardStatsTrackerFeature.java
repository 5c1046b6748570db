/*
 * Shows reward statistics for whichever lootrun camp the player is standing near, and adds a
 * settings button that opens the full statistics screen. The constructor does all the setup: it
 * registers the feature in the lootrun category, creates an overlay with a fixed sample preview
 * and a live display function, and adds a titled button.
 */
package com.welraro.feature.lootrun;

import com.welraro.feature.Feature;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.screen.statistic.StatisticScreen;
import com.welraro.screen.statistic.stats.LootrunRewardStats;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.lootrun.LootrunType;

import java.util.Optional;

import net.minecraft.class_1297;
import net.minecraft.class_2561;

import static com.welraro.constant.ColorInteger.LOOTRUN;
import static com.welraro.constant.ColorInteger.WHITE;
import static com.welraro.persistent.config.OverlayConfig.Alignment.CENTER;
import static com.welraro.persistent.config.OverlayConfig.Alignment.END;

/**
 * A configurable HUD overlay that displays the reward statistics of a nearby lootrun camp
 */
public class LootrunRewardStatsTrackerFeature extends Feature {
    public LootrunRewardStatsTrackerFeature() {
        super("Lootrun Reward Statistics Tracker",
                "Tracks reward rolls, pulls and major rewards",
                false, ConfigCategories.LOOTRUN);

        addAuthors("FeatureAuthorB");

        presetEnabledFrom(ConfigPreset.ENDGAME);

        OverlayConfig overlay = createOverlayConfig("rewardStatsOverlay", true, 1, 1, 1, END, END, CENTER)
                .setDisplayName("Lootrun Reward Statistics Overlay")
                .setDescription("While near a lootrun camp, display reward statistics of that camp");

        // The preview always uses the MOLTEN type, so it renders even when no camp is nearby. The
        // live function returns an empty Optional, which hides the overlay, when there is no
        // player, when a lootrun is already running, or when isNearCamp finds no camp within 10.
        overlay.setSampleOverlayConstructor(() ->
                        LootrunRewardStats.buildStatsBlock(LootrunType.MOLTEN, overlay))
                .setDisplayFunction(c -> Optional.ofNullable(McUtils.getPlayer())
                        .filter(x -> !Wynncraft.lootrun.isInLootrun())
                        .map(class_1297::method_73189)
                        .flatMap(p -> LootrunType.isNearCamp(p, 10))
                        .map(lr -> LootrunRewardStats.buildStatsBlock(lr, c)));

        createTitle("Statistics");

        // The button colour is a 0.5 gradient between LOOTRUN and WHITE, and clicking it opens the
        // statistics screen for LootrunRewardStats.
        createTextButton(class_2561.method_30163("View"),
                ColorUtils.colorGradient(LOOTRUN, WHITE, 0.5),
                LOOTRUN,
                b -> McUtils.setScreen(new StatisticScreen(LootrunRewardStats.class))
        ).setDisplayName("Lootrun Reward Statistics");
    }
}
