/*
 * Registers the gathering statistics feature. The constructor builds three settings: the overlay
 * display mode, the overlay duration and the tracker timer strictness. It also adds two buttons
 * that open statistic screens, and one color setting per gathering type, which it stores in an
 * EnumMap. The static accessors and getRenderCondition read these values from the registered
 * instance through getInstance, so they depend on that instance having been constructed.
 * getRenderCondition turns the chosen display mode into a yes or no answer on whether gathering
 * overlays should draw now.
 */
package com.welraro.feature.professions;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.feature.FeatureNotInitializedException;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.screen.config.setting.DurationSettingBuilder;
import com.welraro.screen.statistic.StatisticScreen;
import com.welraro.screen.statistic.stats.GatheringMaterialStats;
import com.welraro.screen.statistic.stats.GeneralGatheringStats;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.bomb.Bomb;
import com.welraro.wynncraft.bomb.BombType;
import com.welraro.wynncraft.item.type.other.GatheringTool;
import com.welraro.wynncraft.misc.WynncraftWorld;
import com.welraro.wynncraft.professions.enums.GatheringType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;

public class GatheringStatTrackerFeature extends Feature {

    /**
     * Holds the OverlayDisplay mode that getRenderCondition switches on.
     */
    private final FixedValueConfig<OverlayDisplay> profOverlayDisplay;
    public final Config<Duration> profOverlayDuration;
    public final Config<Duration> trackerTimerStrictness;

    /**
     * Filled only by the constructor loop, with one entry per GatheringType.validValues()
     * constant, and read by getTypeColor.
     */
    private final EnumMap<GatheringType, ColorConfigImpl> gatheringColors = new EnumMap<>(GatheringType.class);

    public GatheringStatTrackerFeature() {
        super(null, "gatheringStatisticTrackers", "Gathering Statistics Tracker", "Tracks your gathering statistics", false, ConfigCategories.PROF, true);
        this.addAuthors("AuthorOne", "AuthorTwo");
        this.presetEnabledFrom(ConfigPreset.ENDGAME);

        // After a successful set, the config screen is repopulated because the duration setting's
        // menu display requirement depends on this value, so changing the mode must show or hide
        // that setting.
        profOverlayDisplay = this.createFixedValueConfig("profOverlayDisplay", OverlayDisplay.DURATION)
                .modify(m -> m.onSuccessfulSet((v, p) -> ConfigScreen.repopulateSettings()))
                .setDisplayName("Gathering Overlay Display Type")
                .setDescription("When to display the gathering overlays");

        // Bounded from 30 seconds to 1 hour with 1 second steps, and only shown in the menu when
        // the mode is DURATION, the only mode whose render check reads it.
        profOverlayDuration = this
                .createConfig("profOverlayDuration", Duration.ofMinutes(5))
                .modify(m -> m.min(Duration.ofSeconds(30)).max(Duration.ofHours(1)))
                .setMenuDisplayRequirement(c -> profOverlayDisplay.is(OverlayDisplay.DURATION))
                .modifyBuilder(b -> ((DurationSettingBuilder) b).setDelta(Duration.ofSeconds(1)))
                .setDisplayName("Overlay Duration")
                .setDescription("How long the gathering overlays should be displayed after gathering a node");
        
        // Bounded from 10 seconds to 5 minutes with 1 second steps; it is not read within this
        // class and is exposed through getTrackerTimerStrictness.
        trackerTimerStrictness = this
                .createConfig("trackerTimerStrictness", Duration.ofSeconds(30))
                .modify(m -> m.min(Duration.ofSeconds(10)).max(Duration.ofMinutes(5)))
                .modifyBuilder(b -> ((DurationSettingBuilder) b).setDelta(Duration.ofSeconds(1)))
                .setDisplayName("Tracker Timer Strictness")
                .setDescription("How long after you gather a node should that gathering type stop accumulating time spent gathering");

        this.createTitle("Statistics");
        this.createTextButton(class_2561.method_30163("View"), ColorUtils.colorGradient(ColorInteger.DARK_AQUA, ColorInteger.WHITE, 0.5), ColorInteger.DARK_AQUA, b -> {
            McUtils.setScreen(new StatisticScreen(GeneralGatheringStats.class));
        }).setDisplayName("General Gathering Statistics");
        this.createTextButton(class_2561.method_30163("View"), ColorUtils.colorGradient(3977446, ColorInteger.WHITE, 0.5), 3977446, b -> {
            McUtils.setScreen(new StatisticScreen(GatheringMaterialStats.class));
        }).setDisplayName("Gathering Material Statistics");

        this.createTitle("Display Colors");

        // Each setting key is the lowercased constant name plus "Color", so a constant named ABC
        // is stored under abcColor, defaulting to the type's own color.
        for (GatheringType type : GatheringType.validValues()) {
            ColorConfigImpl config = createColorConfig(type.name().toLowerCase() + "Color", type.getColor())
                    .setDisplayName(type.getDisplayName())
                    .setDescription("Display color of " + type.getDisplayName() + " in overlays");
            gatheringColors.put(type, config);
        }
    }

    /**
     * Looks up the registered feature instance on every call rather than caching it, so callers
     * always see the current setting value.
     */
    public static Duration getProfOverlaysDuration() {
        GatheringStatTrackerFeature statTracker = getInstance(GatheringStatTrackerFeature.class);
        return statTracker.profOverlayDuration.get();
    }

    public static Duration getTrackerTimerStrictness() {
        GatheringStatTrackerFeature statTracker = getInstance(GatheringStatTrackerFeature.class);
        return statTracker.trackerTimerStrictness.get();
    }

    /**
     * Throws FeatureNotInitializedException when the type has no map entry, which is the case for
     * any type outside validValues() or before the constructor loop has run.
     */
    public int getTypeColor(GatheringType type) {
        ColorConfigImpl config = gatheringColors.get(type);
        if (config == null) {
            throw new FeatureNotInitializedException("Color enum map has not initialized yet!");
        }
        return gatheringColors.get(type).getColor();
    }

    protected static boolean getRenderCondition() {
        OverlayDisplay profOverlayDisplay = getInstance(GatheringStatTrackerFeature.class).profOverlayDisplay.get();
        // Starts false, and each mode case below may only switch it to true.
        boolean renderCondition = false;
        switch (profOverlayDisplay) {
            case ALWAYS:
                renderCondition = true;
                break;
            case TOOL:
                // Copies the list in field_7547 of the object returned by method_31548 and checks
                // each stack with GatheringTool.fromItem; one recognized tool is enough to make
                // the result true.
                class_1661 inventory = McUtils.getPlayer().method_31548();
                List<class_1799> items = new ArrayList<>(inventory.field_7547);
                for (class_1799 item : items) {
                    Optional<GatheringTool> tool = GatheringTool.fromItem(item);
                    if (tool.isPresent()) {
                        renderCondition = true;
                    }
                }
                break;
            case BOMB:
                // The bomb set is keyed by the current world's toString() value, and the check
                // passes if either a SPEED or a PROFXP bomb is found; matching relies on Bomb's
                // equality against newly built instances.
                WynncraftWorld currentWorld = WynncraftWorld.getCurrentWorld();
                Set<Bomb> activeBombs = Wynncraft.bomb.getWorldBombMap().get(currentWorld.toString());
                if (activeBombs.contains(new Bomb(BombType.SPEED)) || activeBombs.contains(new Bomb(BombType.PROFXP))) {
                    renderCondition = true;
                }
                break;
            case DURATION:
                // Compares elapsed milliseconds since the last gathering activity with the
                // setting, inclusive: with 5 minutes (300000 ms), 200000 ms or exactly 300000 ms
                // gives true, while 300001 ms gives false.
                long maxDuration = getProfOverlaysDuration().toMillis();
                if (System.currentTimeMillis() - Wynncraft.gathering.DATA.getLastActivity() <= maxDuration) {
                    renderCondition = true;
                }
                break;
        }
        return renderCondition;
    }

    /**
     * Each constant carries the label and description returned through the FixedValueEnum methods
     * for the display mode setting.
     */
    public enum OverlayDisplay implements FixedValueConfig.FixedValueEnum<OverlayDisplay> {
        ALWAYS("Always Active", "Gathering overlays are always displayed"),
        TOOL("Tool in Inventory", "Gathering overlays only show when a tool is in your inventory"),
        BOMB("Bomb Active", "Gathering overlays only show when you're on a world with a Profession bomb active"),
        DURATION("Time since last node", "Gathering overlays only show for a configurable amount of time after gathering a node");

        private final String name;
        private final String description;

        OverlayDisplay(String name, String description) {
            this.name = name;
            this.description = description;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDescription() {
            return description;
        }
    }
}
