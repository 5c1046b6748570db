/*
 * Builds a raid overlay that lists each enabled gambit as a colored header, adding a status line
 * for three of them. It also draws a short gambit name over slots in the raid menu. The
 * constructor registers three settings and attaches a display function to the overlay. On each
 * render, that function either hides the overlay or calls getRenderBlock, which reads live gambit
 * and raid state. getSampleBlock supplies a fixed preview made of the same kinds of lines.
 */
package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.feature.item.ItemOverlayFeature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.util.general.McUtils;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.text.OverlayTexts;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.gambit.GambitState;
import com.welraro.wynncraft.raid.gambit.GambitType;
import com.welraro.wynncraft.raid.gambit.SadistGambit;

import java.time.Duration;
import java.util.Optional;

import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_332;

public class GambitFeature extends Feature {
    public final OverlayConfig gambitOverlay;
    public final Config<Boolean> gambitOverlayInRaidsOnly;
    public final FeatureBooleanConfig renderMenuOverlay;

    public GambitFeature() {
        super("Gambits", "Gambit overlays", true, ConfigCategories.RAID);
        this.addAuthors("SampleDev");

        this.gambitOverlay = this.createOverlayConfig("gambitOverlay", true, 0.0, 0.0, 1, OverlayConfig.Alignment.START, OverlayConfig.Alignment.START, OverlayConfig.Alignment.CENTER)
                .setSampleOverlayConstructor(this::getSampleBlock)
                .setDisplayName("Gambit Tracker Overlay")
                .setDescription("Overlay for displaying enabled gambits and related extra info")
                .setUseCache(false);

        this.gambitOverlayInRaidsOnly = this.createConfig("overlayInRaid", true)
                .setDisplayName("In Raids Only")
                .setDescription("Only renders the overlay in raids");

        this.renderMenuOverlay = this.createBoolConfig("renderMenuOverlay", true, this)
                .setDisplayName("Raid Menu Gambit Overlay")
                .setDescription("Renders overlays of gambit names on top of gambit slots");

        // The overlay is hidden when the feature cannot run, or when the in-raids-only setting is
        // on and no raid is active. Otherwise the block is rebuilt from current state on every
        // call.
        this.gambitOverlay.setDisplayFunction(c -> {
            if (!this.shouldFunction() || (this.gambitOverlayInRaidsOnly.get() && !Wynncraft.raid.isInRaid()))
                return Optional.empty();
            return Optional.of(this.getRenderBlock());
        });
    }

    /**
     * Static hook for the menu renderer, so it looks up the registered feature instance and not a
     * field.
     */
    public static void renderGambitItemOverlay(class_332 context, class_1735 slot, class_2561 text) {
        // Only the menu-overlay setting is checked here, separately from the tracker overlay's own
        // gating.
        if (!getInstance(GambitFeature.class).renderMenuOverlay.shouldFunction()) return;

        ItemOverlayFeature.renderItemTextOverlay(
                context,
                McUtils.getTextRenderer(),
                slot.field_7873,
                slot.field_7872,
                HybridTextLine.newLine().addText(TextUtils.getFirstWord(TextUtils.removeFromComponents(text, "'s Gambit"))),
                true,
                -5,
                0.7f,
                34
        );
    }

    /**
     * Walks the gambit list in the order it is given. Each enabled gambit gets one header, and
     * Glutton, Maddening Mage and Sadist also get one parenthesized status line.
     */
    private TextBlock getRenderBlock() {
        TextBlock block = new TextBlock();

        for (GambitState.GambitNode node : Wynncraft.gambit.getGambits()) {
            if (!node.isEnabled() || node.getText() == null) continue; // Skip gambits which are not enabled or have no text
            String gambitStr = node.getText().getString();
            // The header takes the color from the gambit text's styling and falls back to white
            // when that lookup returns null.
            int color = node.getText().method_10866().method_10973() == null ? ColorInteger.WHITE : node.getText().method_10866().method_10973().method_27716();
            // The header is optional and is added only when present. The detail lines below are
            // still added even if no header was produced.
            OverlayTexts.makeOverlayHeader(gambitOverlay, gambitStr, color, 0).ifPresent(block::addLine); // Create overlay text and render

            // Glutton's Gambit
            if (GambitType.GLUTTON.equals(node.getGambit())) {
                // More than one buff counts as over the limit. One buff taken shows a green 1,
                // while two buffs taken show a red 2.
                boolean overLimit = Wynncraft.raid.getBuffsTaken() > 1;
                block.addLine(OverlayTexts.makeOverlayText("(", ColorInteger.GRAY)
                        .method_10852(OverlayTexts.makeOverlayText("Buffs Taken: ", ColorInteger.WHITE))
                        .method_10852(OverlayTexts.makeOverlayText(String.valueOf(Wynncraft.raid.getBuffsTaken()), overLimit ? ColorInteger.RED : ColorInteger.GREEN))
                        .method_10852(OverlayTexts.makeOverlayText(")", ColorInteger.GRAY)));
            }
            // Maddening Mage's Gambit
            if (GambitType.MADDENING_MAGE.equals(node.getGambit())) {
                int misfire = Wynncraft.gambit.MADDENING_MAGE.getNextMisfire();
                // A count of 1 gets its own warning wording instead of a number.
                if (misfire == 1) {
                    block.addLine(OverlayTexts.makeOverlayText("(", ColorInteger.GRAY)
                            .method_10852(OverlayTexts.makeOverlayText("Misfiring next spell!", ColorInteger.RED))
                            .method_10852(OverlayTexts.makeOverlayText(")", ColorInteger.GRAY)));
                } else {
                    // For the remaining counts, 2 or 3 are shown in red and 4 or more in green.
                    // For example, 4 reads "Misfire in 4 spells" in green.
                    boolean imminent = misfire <= 3;
                    block.addLine(OverlayTexts.makeOverlayText("(", ColorInteger.GRAY)
                            .method_10852(OverlayTexts.makeOverlayText("Misfire in ", ColorInteger.WHITE))
                            .method_10852(OverlayTexts.makeOverlayText(String.valueOf(Wynncraft.gambit.MADDENING_MAGE.getNextMisfire()), imminent ? ColorInteger.RED : ColorInteger.GREEN))
                            .method_10852(OverlayTexts.makeOverlayText(" spells", ColorInteger.WHITE))
                            .method_10852(OverlayTexts.makeOverlayText(")", ColorInteger.GRAY)));
                }
            }
            if (GambitType.SADIST.equals(node.getGambit())) {
                SadistGambit sadist = Wynncraft.gambit.SADIST;
                // When the effect is inactive, the Sadist header appears with no status line.
                if (sadist.isEffectActive()) {
                    if (sadist.isLosingHp()) {
                        // If already losing HP
                        block.addLine(OverlayTexts.makeOverlayText("(", ColorInteger.GRAY)
                                .method_10852(OverlayTexts.makeOverlayText("Losing HP, deal damage!", ColorInteger.RED))
                                .method_10852(OverlayTexts.makeOverlayText(")", ColorInteger.GRAY)));
                    } else {
                        // If not losing HP yet, show time until
                        Duration duration = sadist.getLosingHpIn();
                        String str = TimeUtils.formatDurationSeconds(duration);
                        // Under 1.5 seconds left turns the countdown red, so 1499 ms is red and
                        // 1500 ms is yellow.
                        int c = duration.toMillis() < 1500 ? ColorInteger.RED : ColorInteger.YELLOW;
                        block.addLine(OverlayTexts.makeOverlayText("(", ColorInteger.GRAY)
                                .method_10852(OverlayTexts.makeOverlayText("Losing HP in ", ColorInteger.WHITE))
                                .method_10852(OverlayTexts.makeOverlayText(str, c))
                                .method_10852(OverlayTexts.makeOverlayText(")", ColorInteger.GRAY)));
                    }
                }
            }
        }
        return block;
    }

    /**
     * Builds a static preview from fixed names, colors and values, with no game state involved. It
     * shows the Glutton over-limit case (2 in red), a gambit with no detail line, and the
     * Maddening Mage next-spell warning.
     */
    private TextBlock getSampleBlock() {
        TextBlock block = new TextBlock();
        OverlayTexts.makeOverlayHeader(gambitOverlay, "Glutton's Gambit", 0xFCA400, 0).ifPresent(block::addLine);
        block.addLine(OverlayTexts.makeOverlayText("(", ColorInteger.GRAY)
                .method_10852(OverlayTexts.makeOverlayText("Buffs Taken: ", ColorInteger.WHITE))
                .method_10852(OverlayTexts.makeOverlayText("2", ColorInteger.RED))
                .method_10852(OverlayTexts.makeOverlayText(")", ColorInteger.GRAY)));
        // This entry has no detail line, matching gambits that getRenderBlock gives no special
        // case.
        OverlayTexts.makeOverlayHeader(gambitOverlay, "Foreseen Swordsman's Gambit", 0xFC6C44, 0).ifPresent(block::addLine);
        OverlayTexts.makeOverlayHeader(gambitOverlay, "Maddening Mage's Gambit", 0x510473, 0).ifPresent(block::addLine);
        block.addLine(OverlayTexts.makeOverlayText("(", ColorInteger.GRAY)
                .method_10852(OverlayTexts.makeOverlayText("Misfiring next spell!", ColorInteger.RED))
                .method_10852(OverlayTexts.makeOverlayText(")", ColorInteger.GRAY)));
        return block;
    }
}
