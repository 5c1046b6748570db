/*
 * Follows the core counter in the boss bar text during the Canyon Colossus boss room and drives
 * two overlays from it. Each boss bar text update has its formatting stripped and is matched
 * against a pattern. The parsed spawned and total counts feed a cached counter overlay and a short
 * warning overlay once the spawned count reaches the configured threshold. The end of a raid
 * clears all counters, so the counter stays hidden until a matching bar appears in the next run.
 */
package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.BossBarEvents;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.util.text.OverlayHelper;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.TrackedRaid;
import com.welraro.wynncraft.raid.event.RaidEvents;
import com.welraro.wynncraft.raid.types.TCC;

import java.time.Duration;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_124;
import net.minecraft.class_2561;

public class TccFeature extends Feature {
    /**
     * Groups are spawned count, total count and resistance percent, and only the first two are
     * read; for example, "2/3 Cores Spawned - Damage Resistance 40%" yields 2 and 3.
     */
    private static final Pattern CORES_PATTERN = Pattern.compile("(\\d+)/(\\d+) Cores Spawned - Damage Resistance (\\d+)%");

    public final OverlayConfig coresOverlay;
    public final OverlayConfig warningOverlay;
    public final FixedValueConfig<CoreWarning> warningThreshold;
    public final Config<String> warningText;

    /**
     * Each value is the spawned count at which the warning starts; OFF's 0 is never compared
     * because checkCoreWarning returns before using it.
     */
    public enum CoreWarning implements FixedValueConfig.FixedValueEnum<CoreWarning> {
        OFF("Off", 0),
        ONE("1", 1),
        TWO("2", 2),
        THREE("3", 3);

        private final String name;
        public final int value;

        CoreWarning(String name, int value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    /**
     * These fields are written by the boss bar handler, read by the display function and cleared
     * on raid end; lastWarnedAt is -1 until a warning has shown.
     */
    private int coresSpawned = 0;
    private int coresTotal   = 0;
    private boolean coresActive = false;
    private int lastWarnedAt = -1;

    public TccFeature() {
        super(null, "tcc", "The Canyon Colossus", "Utilities for The Canyon Colossus raid rooms", false, ConfigCategories.RAID, true);
        presetEnabledFrom(ConfigPreset.ENDGAME);
        createTitle("The Canyon Colossus (Boss Room)");

        coresOverlay = createOverlayConfig("coresOverlay", false,
            0.5, 0.15, 2.0, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
            .setDisplayName("Cores Display")
            .setDescription("Overlay showing active core count in the Colossus boss room");

        warningOverlay = createOverlayConfig("warningOverlay", true,
            0.5, 0.25, 3.5, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
            .setDisplayName("Core Warning")
            .setDescription("Warning overlay shown when spawned cores reach the configured threshold");

        warningThreshold = createFixedValueConfig("warningThreshold", CoreWarning.OFF)
            .setDisplayName("Core Warning Threshold")
            .setDescription("Show warning when cores spawned reaches this value. Off = disabled.");

        warningText = createConfig("warningText", "KILL CORES")
            .setDisplayName("Warning Text")
            .setDescription("Text shown in the warning overlay when the threshold is reached");

        coresOverlay.setSampleOverlay(new TextBlock()
            .addLine(class_2561.method_43470("2/3 Cores").method_27694(s -> s.method_10982(true)).method_54663(ColorInteger.GOLD)));
        warningOverlay.setSampleOverlay(new TextBlock()
            .addTitle(class_2561.method_43470("KILL CORES").method_54663(ColorInteger.PURE_RED).method_27694(s -> s.method_10982(true))));

        coresOverlay.setCacheInterval(100L);
        coresOverlay.setDisplayFunction(c -> {
            // coresActive keeps the overlay hidden in the boss room until a boss bar text has
            // matched at least once.
            if (!shouldFunction() || !coresOverlay.isEnabled() || !isInTccBossRoom() || !coresActive)
                return Optional.empty();
            String text = coresSpawned + "/" + coresTotal + " Cores";
            return Optional.of(new com.welraro.util.text.TextBlock()
                .addLine(class_2561.method_43470(text).method_27694(s -> s.method_10982(true)).method_54663(ColorInteger.GOLD)));
        });
    }

    @EventHandler(phase = Phase.POST)
    public void onBossBarSetText(BossBarEvents.SetText event) {
        // Bar text outside the boss room is ignored, so the counts keep their last boss-room
        // values until the raid ends.
        if (!shouldFunction() || !isInTccBossRoom()) return;

        String raw = event.getText().getString();
        // Formatting codes are removed so the plain digits can match; if stripping gives null, the
        // raw text is used instead.
        String stripped = class_124.method_539(raw);
        String text = stripped != null ? stripped : raw;

        Matcher m = CORES_PATTERN.matcher(text);
        // find accepts the counter anywhere in the bar text, not only as the whole string.
        if (!m.find()) return;

        coresSpawned = Integer.parseInt(m.group(1));
        coresTotal   = Integer.parseInt(m.group(2));
        coresActive  = true;

        // When the count drops below the last warned count, the warning is re-armed; for example,
        // warned at 3 then 2 spawned gives -1, so a threshold of 2 warns again.
        if (coresSpawned < lastWarnedAt) lastWarnedAt = -1;

        checkCoreWarning();
    }

    @EventHandler(phase = Phase.POST)
    public void onRaidEnd(RaidEvents.End event) {
        // Resets to the same starting state the fields are declared with, so the overlay hides and
        // the warnings re-arm.
        coresSpawned = 0;
        coresTotal   = 0;
        coresActive  = false;
        lastWarnedAt = -1;
    }

    private void checkCoreWarning() {
        CoreWarning threshold = warningThreshold.get();
        if (threshold == CoreWarning.OFF) return;
        // With threshold TWO and counts 1, 2, 2, 3, warnings show at the first 2 and at 3, but not
        // for the repeated 2.
        if (coresSpawned < threshold.value) return;
        if (coresSpawned == lastWarnedAt) return; // already warned for this count

        lastWarnedAt = coresSpawned;

        // A null config value falls back to the default text.
        String text = warningText.get() != null ? warningText.get() : "KILL CORES";
        TextBlock block = new TextBlock().addTitle(class_2561.method_43470(text).method_54663(ColorInteger.PURE_RED).method_27694(s -> s.method_10982(true)));
        OverlayHelper.registerOverlay(block, warningOverlay, Duration.ofSeconds(2));
    }

    /**
     * All three must hold: a raid is tracked, its context is TCC, and its current room is the
     * Colossus boss room.
     */
    private static boolean isInTccBossRoom() {
        TrackedRaid tracked = Wynncraft.raid.getCurrentRaid();
        if (tracked == null) return false;
        if (tracked.getContext() != Wynncraft.raid.TCC) return false;
        return tracked.getCurrentRoom().room() == TCC.TccRoom.THE_CANYON_COLOSSUS;
    }
}
