/*
 * Warns the player in raids when a spell is about to misfire under the Maddening Mage gambit,
 * through a text overlay and an optional sound. The constructor builds three configs: the overlay,
 * the warning text and a sound toggle. It then attaches a display function that the overlay polls
 * to decide whether to show the red warning line. A separate POST-phase event handler reacts to
 * misfire count updates and plays the sound.
 */
package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.event.RaidEvents;
import com.welraro.wynncraft.raid.gambit.GambitType;

import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_3417;

public class MaddeningMageGambitFeature extends Feature {
    public final OverlayConfig misfireWarn;
    private final Config<String> warnMessage;
    public final FeatureBooleanConfig playSound;

    public MaddeningMageGambitFeature(Feature parent) {
        super(GambitType.MADDENING_MAGE.getName(), GambitType.MADDENING_MAGE.getDescription(), false, parent);
        this.addAuthors("SampleDev");
        this.presetEnabledFrom(ConfigPreset.ENDGAME);

        this.misfireWarn = this.createOverlayConfig("misfireWarn", true, 0.5, 0.4, 3.5, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
                .setDisplayName("Misfire Warn")
                .setDescription("If Maddening Mage's Gambit is enabled, warns you one spell before misfiring spell until it misfires");

        // The success hook rebuilds the overlay preview whenever the message is changed, so the
        // sample always shows the current text.
        this.warnMessage = this.createConfig("warnMessage", "Misfires next Spell!")
                .modify(m -> m.onSuccessfulSet((msg, pv) -> this.updateSampleBlock()))
                .setDisplayName("Warn Message")
                .setDescription("Text for Misfire Warn overlay");

        this.playSound = this.createBoolConfig("playSound", true)
                .setDisplayName("Play Sound")
                .setDescription("Warn with an anvil land sound one spell before misfiring");

        // The hook above runs only on later sets, so the initial preview is built here.
        // misfireWarn must already exist because updateSampleBlock writes into it.
        this.updateSampleBlock();
        this.misfireWarn.setDisplayFunction(c -> {
            // A next-misfire count of 1 means the very next spell misfires. In any other state the
            // function returns empty, which hides the overlay.
            if (this.shouldFunction() && Wynncraft.raid.isInRaid() && Wynncraft.gambit.MADDENING_MAGE.getNextMisfire() == 1)
                return Optional.of(new TextBlock().addLine(class_2561.method_43470(this.warnMessage.get()).method_54663(ColorInteger.RED)));

            return Optional.empty();
        });
    }

    @EventHandler(phase = Phase.POST)
    public void onMisfireUpdate(RaidEvents.MisfireCountUpdate event) {
        // The sound plays only for an update that reports exactly 1 spell left, and it needs the
        // playSound toggle to be active.
        if (event.getSpellsUntilMisfire() == 1 && this.playSound.shouldFunction())
            McUtils.playSound(class_3417.field_14833, 1, 1);
    }

    /**
     * Builds the same red line as the live display, so the preview matches what is shown in a
     * raid.
     */
    private void updateSampleBlock() {
        this.misfireWarn.setSampleOverlay(new TextBlock().addLine(class_2561.method_43470(this.warnMessage.get()).method_54663(ColorInteger.RED)));
    }
}
