/*
 * Renders a Trickster overlay each time the overlay's display function runs, with results cached
 * at a 50 interval. It first decides whether to show anything and then turns a status snapshot
 * from Wynncraft.trickster into a text block. The block holds a clone line and up to four ability
 * cooldown lines, each gated by its own boolean config. A header goes first when one is produced.
 * sampleOverlay supplies a fixed-value version through setSampleOverlayConstructor.
 */
package com.welraro.feature.combat;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.util.math.BoundedValue;
import com.welraro.util.text.OverlayTexts;
import com.welraro.util.text.RenderNodeBlock;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.character.CharacterType;
import com.welraro.wynncraft.combat.trickster.TricksterAbility;
import com.welraro.wynncraft.combat.trickster.TricksterCooldownSnapshot;
import com.welraro.wynncraft.combat.trickster.TricksterStatusSnapshot;

import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public class TrickOverlayFeature extends Feature {
    /**
     * The display function and sample constructor registered on this overlay both build on it, and
     * makeOverlayHeader reads it when adding the title line.
     */
    private final OverlayConfig overlay = this.createOverlayConfig(
            "overlay", true, 0.67, 1.0, 1.0,
            OverlayConfig.Alignment.START, OverlayConfig.Alignment.END, OverlayConfig.Alignment.START
    ).setDisplayName("Trickster Overlay")
            .setDescription("Display Trickster clone and cooldown information.")
            .setSampleOverlayConstructor(this::sampleOverlay);

    private final Config<Boolean> showCloneCount = this.createConfig("clones", true)
            .setDisplayName("Show Clone Count")
            .setDescription("Display your active Trickster clone count.");
    private final Config<Boolean> showCloneIcon = this.createConfig("showCloneIcon", true)
            .setDisplayName("Show Clone With Icon")
            .setDescription("Display clone count with icon.");
    private final Config<Boolean> showVanish = this.createConfig("vanish", true)
            .setDisplayName("Show Vanish")
            .setDescription("Display the Vanish cooldown line.");
    private final Config<Boolean> showMirrorImage = this.createConfig("mirrorImage", true)
            .setDisplayName("Show Mirror Image")
            .setDescription("Display the Mirror Image cooldown line.");
    private final Config<Boolean> showBamboozle = this.createConfig("bamboozle", true)
            .setDisplayName("Show Bamboozle")
            .setDescription("Display the Bamboozle cooldown line.");
    private final Config<Boolean> showShadowProjection = this.createConfig("shadowProjection", true)
            .setDisplayName("Show Shadow Projection")
            .setDescription("Display the Shadow Projection cooldown line.");
    /**
     * Switches how the display function decides visibility: by recent activity when on, and by
     * character type when off.
     */
    private final Config<Boolean> autoHide = this.createConfig("autoHide", true)
            .setDisplayName("Auto Hide")
            .setDescription("Hide the overlay when no Trickster activity has been detected in the last 30 seconds.");

    public TrickOverlayFeature() {
        super("Assassin - Trickster", "Display Trickster clone and cooldown information", false, ConfigCategories.COMBAT);
        this.presetEnabledFrom(ConfigPreset.ADVANCED);

        overlay.setCacheInterval(50L);
        // Returning Optional.empty() hides the overlay; any other result is built fresh from one
        // snapshot, so all lines come from the same state.
        overlay.setDisplayFunction(c -> {
            if (!shouldFunction()) return Optional.empty();
            var snapshot = Wynncraft.trickster.snapshot();
            // With autoHide on, the character type is not checked at all, and the overlay hides
            // when no activity was recorded (time 0) or the last activity is over 30000 ms old.
            // For example, activity at now minus 31000 hides it and now minus 5000 shows it. With
            // autoHide off, activity is ignored and only Assassin characters see the overlay.
            if (autoHide.get()) {
                long now = System.currentTimeMillis();
                if (snapshot.lastRelevantTime() == 0
                        || now - snapshot.lastRelevantTime() > 30000) {
                    return Optional.empty();
                }
            } else {
                if (Wynncraft.character.getCurrentCharType() != CharacterType.ASSASSIN) return Optional.empty();
            }
            return Optional.of(buildOverlay(snapshot));
        });
    }

    /**
     * A new mutable component is built for each call so that each glyph can take its own colour
     * without affecting the others.
     */
    private class_5250 makeCloneChar() {
        return class_2561.method_43470("\ue040").method_27694(s -> s.method_27704(WynncraftFontTexts.COMMON_FONT));
    }

    /**
     * An unbounded count is drawn as one dark gray glyph. Otherwise value() green glyphs are
     * followed by remaining() gray glyphs; for example, value 2 and remaining 3 give two green
     * glyphs and then three gray ones.
     */
    private class_2561 getCloneText(BoundedValue clones) {
        class_5250 ct = class_2561.method_43473();
        if (clones.isUnbounded()) {
            return makeCloneChar().method_54663(ColorInteger.DARK_GRAY);
        }
        for (int i = 0; i < clones.value(); i++) {
            ct.method_10852(makeCloneChar().method_54663(ColorInteger.GREEN));
        }
        for (int i = 0; i < clones.remaining(); i++) {
            ct.method_10852(makeCloneChar().method_54663(ColorInteger.GRAY));
        }
        return ct;
    }

    /**
     * Lines are added in a fixed order: clones, Vanish, Mirror Image, Bamboozle, Shadow
     * Projection. The header is inserted at the front last.
     */
    private Overlay buildOverlay(TricksterStatusSnapshot snapshot) {
        TextBlock block = new TextBlock();

        if (showCloneCount.get()) {
            class_2561 clone;
            // Icon mode shows filled and empty slots; text mode shows only the number, coloured by
            // cloneColor.
            if (showCloneIcon.get()) {
                clone = getCloneText(snapshot.clones());
            } else {
                clone = OverlayTexts.makeOverlayText(
                        String.valueOf(snapshot.clones().value()),
                        cloneColor(snapshot.clones().value())
                );
            }

            block.addLine(
                    OverlayTexts.makeOverlayText("Clones: ", ColorInteger.GRAY)
                            .method_10852(clone)
            );
        }
        appendCooldownLine(block, snapshot.cooldown(TricksterAbility.VANISH), showVanish.get());
        appendCooldownLine(block, snapshot.cooldown(TricksterAbility.MIRROR_IMAGE), showMirrorImage.get());
        appendCooldownLine(block, snapshot.cooldown(TricksterAbility.BAMBOOZLE), showBamboozle.get());
        appendCooldownLine(block, snapshot.cooldown(TricksterAbility.SHADOW_PROJECTION), showShadowProjection.get());

        // The placeholder appears when every toggle is off or every enabled cooldown snapshot is
        // null. The header is added afterwards, so it does not count as content here.
        if (block.isEmpty()) {
            block.addLine(OverlayTexts.makeOverlayText("No trackers enabled", ColorInteger.GRAY));
        }

        // A header is only added when makeOverlayHeader returns a value; addFirst puts it above
        // all other lines.
        OverlayTexts.makeOverlayHeader(overlay, "Trickster", ColorInteger.YELLOW, ColorInteger.BLACK)
                .ifPresent(block::addFirst);

        return new RenderNodeBlock().appendBlock(block);
    }

    /**
     * The line is skipped when its toggle is off or the snapshot has no entry for the ability.
     */
    private void appendCooldownLine(TextBlock block, TricksterCooldownSnapshot snapshot, boolean enabled) {
        if (!enabled || snapshot == null) {
            return;
        }

        // remainingSeconds() is read only when available() is true; otherwise the line shows "0s"
        // in white.
        int remainingSeconds = snapshot.available() ? snapshot.remainingSeconds() : 0;
        block.addLine(
                OverlayTexts.makeOverlayText(snapshot.ability().getDisplayName() + ": ", ColorInteger.GRAY)
                        .method_10852(OverlayTexts.makeOverlayText(remainingSeconds + "s", cooldownColor(remainingSeconds)))
        );
    }

    /**
     * Uses hard-coded values and ignores both the config toggles and the live snapshot, so every
     * line always appears.
     */
    private Overlay sampleOverlay() {
        TextBlock block = new TextBlock();

        block.addLine(
                OverlayTexts.makeOverlayText("Clones: ", ColorInteger.GRAY)
                        .method_10852(OverlayTexts.makeOverlayText("3", ColorInteger.YELLOW))
        );

        block.addLine(
                OverlayTexts.makeOverlayText("Vanish: ", ColorInteger.GRAY)
                        .method_10852(OverlayTexts.makeOverlayText("5s", ColorInteger.RED))
        );

        block.addLine(
                OverlayTexts.makeOverlayText("Mirror Image: ", ColorInteger.GRAY)
                        .method_10852(OverlayTexts.makeOverlayText("11s", ColorInteger.YELLOW))
        );

        block.addLine(
                OverlayTexts.makeOverlayText("Bamboozle: ", ColorInteger.GRAY)
                        .method_10852(OverlayTexts.makeOverlayText("2s", ColorInteger.GREEN))
        );

        block.addLine(
                OverlayTexts.makeOverlayText("Shadow Projection: ", ColorInteger.GRAY)
                        .method_10852(OverlayTexts.makeOverlayText("8s", ColorInteger.YELLOW))
        );

        OverlayTexts.makeOverlayHeader(overlay, "Trickster", ColorInteger.YELLOW, ColorInteger.BLACK)
                .ifPresent(block::addFirst);

        return new RenderNodeBlock().appendBlock(block);
    }

    /**
     * 4 or 5 gives green, 3 yellow, 2 red and 1 dark red; 0, negative values and anything above 5
     * fall to white.
     */
    private int cloneColor(int clones) {
        return switch (clones) {
            case 4, 5 -> ColorInteger.GREEN;
            case 3 -> ColorInteger.YELLOW;
            case 2 -> ColorInteger.RED;
            case 1 -> ColorInteger.DARK_RED;
            default -> ColorInteger.WHITE;
        };
    }

    /**
     * Thresholds are checked from the top down: 12 gives red, 7 yellow, 3 green, and 0 or less
     * white.
     */
    private int cooldownColor(int seconds) {
        if (seconds >= 10) return ColorInteger.RED;
        if (seconds >= 5) return ColorInteger.YELLOW;
        if (seconds > 0) return ColorInteger.GREEN;
        return ColorInteger.WHITE;
    }
}
