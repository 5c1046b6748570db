/*
 * Builds two HUD overlays from recorded gathering statistics. One summarizes the most recent
 * gathering type: time spent, nodes, materials, and optionally XP, level and predictions. The
 * other breaks down the most recently gathered item by tier. Field initializers create the overlay
 * and prediction configs, and the constructor then calls register, which installs display
 * functions that build content only while shouldRender passes. Both live builders read shared
 * state from Wynncraft.gathering; the overview also reads the current character cache. The sample
 * builders return fixed content for config previews.
 */
package com.welraro.feature.professions;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.text.OverlayTexts;
import com.welraro.util.text.RenderNodeBlock;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.professions.constant.ProfessionConstants;
import com.welraro.wynncraft.professions.enums.GatheringMaterial;
import com.welraro.wynncraft.professions.enums.GatheringType;

import java.util.Optional;

import net.minecraft.class_2561;

public class GatheringStatsOverlays extends Feature {
    public GatheringStatsOverlays(Feature parent) {
        super("Gathering Stats Overlays", """
                Display various statistics about your all-time gathering data

                §f⚠ Important Note
                §7If character profession data is hidden on your Wynncraft API, you will need to
                paste an API key into the §fAccess Token§7 field in the §fWynncraft API§7 feature config

                If Welraro is unable to retrieve your character profession data,
                the XP and Level lines in the Gathering Overview overlay will be omitted""", false, parent);
        this.addAuthors("AuthorOne", "AuthorTwo");
        this.presetEnabledFrom(ConfigPreset.ENDGAME);

        // Java runs field initializers right after the super call, so both overlay configs already
        // exist when register attaches display functions to them.
        this.register();
    }

    /**
     * The sample constructor is a method reference, so the preview can be rebuilt later; the
     * predictions setting below relies on this.
     */
    public final OverlayConfig allTimeGatheringOverviewOverlay = this.createOverlayConfig("allTimeGatheringOverviewOverlay",
            true, 1, 0, 1, OverlayConfig.Alignment.END, OverlayConfig.Alignment.START, OverlayConfig.Alignment.END)
            .setSampleOverlayConstructor(this::gatheringSampleBlock).setDisplayName("Gathering Overview Overlay");
    /**
     * gatheringSampleBlock reads this toggle, so each successful change rebuilds the overview
     * preview to add or drop the prediction lines.
     */
    private final Config<Boolean> predictions = this.createConfig("predictions", false)
            .setDisplayName("Predictions")
            .setDescription("Display predictions in Gathering Overview Overlay")
            .modify(m -> m.onSuccessfulSet((v, p) -> allTimeGatheringOverviewOverlay.setSampleOverlay(gatheringSampleBlock())));

    public final OverlayConfig allTimeMaterialOverlay = this.createOverlayConfig("allTimeMaterialOverlay",
            true, 1, 0, 1, OverlayConfig.Alignment.END, OverlayConfig.Alignment.START, OverlayConfig.Alignment.END)
            .setSampleOverlayConstructor(this::materialSampleBlock).setDisplayName("Gathering Material Data Overlay");

    /**
     * Each display function returns an empty Optional when rendering is off, which yields no
     * overlay content for that pass; the parameter c is not used.
     */
    private void register() {
        this.allTimeGatheringOverviewOverlay.setDisplayFunction(c -> {
            if (this.shouldRender()) {
                return Optional.of(this.makeGatheringOverlay());
            }

            return Optional.empty();
        });

        this.allTimeMaterialOverlay.setDisplayFunction(c -> {
            if (this.shouldRender()) {
                return Optional.of(this.makeMaterialOverlay());
            }

            return Optional.empty();
        });
    }

    /**
     * Both conditions must hold: this feature must be functioning, and the stat tracker feature's
     * render condition must pass.
     */
    private boolean shouldRender() {
        return this.shouldFunction() && GatheringStatTrackerFeature.getRenderCondition();
    }

    /**
     * Lines are added in a fixed order: header, time, nodes, materials, then XP, level and
     * predictions only when character data allows.
     */
    private Overlay makeGatheringOverlay() {
        var textBlock = new TextBlock();
        var profState = Wynncraft.gathering;

        var gatheringType = profState.getLatestGatheringType();

        // A null type means no gathering has been recorded yet, so only a header is shown, wrapped
        // in a RenderNodeBlock.
        if (gatheringType == null) {
            OverlayTexts.makeOverlayHeader(this.allTimeGatheringOverviewOverlay, "No Gathering Data Present!", ColorInteger.WHITE, 0).ifPresent(textBlock::addLine);
            return new RenderNodeBlock().appendBlock(textBlock);
        }

        int color = gatheringType.getColor();

        OverlayTexts.makeOverlayHeader(this.allTimeGatheringOverviewOverlay, TextUtils.toTitleCase(gatheringType.name()) + " Stats", color, 0)
                .ifPresent(textBlock::addLine);

        // Integer division truncates to whole seconds before formatting, e.g. 65,900 ms becomes 65
        // s.
        long timeSpentGathering = profState.DATA.getTimeSpent(gatheringType).toMillis();
        String formatted = TimeUtils.secondsToColonSeparator(timeSpentGathering / 1000);
        textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Time Spent " + TextUtils.toTitleCase(gatheringType.name()) + ": ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText(formatted, color)));

        int nodesDestroyed = profState.DATA.getTotalNodes(gatheringType);
        // The total is narrowed to int for display, so a value beyond int range would not print
        // correctly.
        int materialsCollected = (int) profState.getTotalMaterial(gatheringType);
        textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText(gatheringType.pluralName() + " " + gatheringType.getVerb() + ": ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText(String.valueOf(nodesDestroyed), color)));
        textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Materials Collected: ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText(String.valueOf(materialsCollected), color)));

        // Without a character cache, the XP, level and prediction lines are all omitted, while the
        // three lines above still show.
        var cache = Wynncraft.character.getCurrentCharacterCache();
        if (cache == null) {
            return textBlock;
        }
        // A type missing from the cache defaults to 0, which skips every block that follows.
        long xp = cache.gathering.getOrDefault(gatheringType, 0L);

        double level = 0;

        if (xp != 0) {
            textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Total " + TextUtils.toTitleCase(gatheringType.name()) + " XP: ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText(TextUtils.formatBigNumber(xp), color)));

            // Level is only computed for nonzero XP; otherwise it stays 0 and the prediction check
            // below never reads it.
            level = ProfessionConstants.levelFromXP(xp);

            // A tolerance replaces an exact zero test, so a level that converts to roughly zero is
            // hidden rather than printed as 0.00.
            if (Math.abs(level) > 1E-9) {
                textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText(TextUtils.toTitleCase(gatheringType.name()) + " Level: ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText(String.format("%.2f", level), color)));
            }
        }

        // Predictions need nonzero XP, the toggle on, and a level below MAX_LEVEL, since there is
        // no next level to predict at the cap.
        if (xp != 0 && this.predictions.get() && !(level >= ProfessionConstants.MAX_LEVEL)) {
            // The average comes from a statistic that takes no gathering type; a NaN average is
            // shown as a dash.
            double avgXP = profState.getXpPerNodeStats().getAverage();
            String avgXPStr = Double.isNaN(avgXP) ? "-" : String.format("%.2f", avgXP);

            double estNodes = profState.predictLvlUpNodesNeeded(gatheringType);
            String estNodesStr = Double.isNaN(estNodes) ? "-" : String.format("%.2f", estNodes);

            // Minutes are converted to seconds and truncated by the cast, e.g. 2.5 min becomes 150
            // s. A NaN result casts to 0, and so does anything under one second, so both display
            // as "--:--".
            long estTime = (long) (profState.predictLvlUpMinsNeeded(gatheringType) * 60);
            String estTimeFormatted = estTime == 0 ? "--:--" : TimeUtils.secondsToColonSeparator(estTime);

            // An empty line separates the prediction lines from the stats above.
            textBlock.addLine(class_2561.method_43473());
            textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Avg. XP per Node: ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText(avgXPStr, color)));
            textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Est. Nodes to Lvl: ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText(estNodesStr, color)));
            textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Est. Time to Lvl: ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText(estTimeFormatted, color)));
        }

        return textBlock;
    }

    /**
     * Unlike the overview, a missing latest item returns a fully empty block with no header.
     */
    private Overlay makeMaterialOverlay() {
        var textBlock = new TextBlock();
        var profState = Wynncraft.gathering;

        var item = profState.getLatestItem();

        if (item == null) {
            return textBlock;
        }

        var type = item.getType();
        var material = item.getMaterial();
        int color = material.getColor();

        String itemName = item.getName();
        OverlayTexts.makeOverlayHeader(this.allTimeMaterialOverlay, itemName + " Stats", color, 0).ifPresent(textBlock::addLine);

        int total = 0;

        // Regular materials are counted per tier one to three, and each tier gets a count and a
        // share of the total.
        if (type != GatheringMaterial.Type.SPECIAL) {
            int t1 = profState.DATA.getMaterialGathered(material, type, GatheringMaterial.Tier.ONE);
            int t2 = profState.DATA.getMaterialGathered(material, type, GatheringMaterial.Tier.TWO);
            int t3 = profState.DATA.getMaterialGathered(material, type, GatheringMaterial.Tier.THREE);

            // The total is set only if some tier count is positive; otherwise it stays 0, and the
            // guarded divisions below give 0% instead of dividing by zero.
            if (t1 > 0 || t2 > 0 || t3 > 0) {
                total = t1 + t2 + t3;
            }

            // For example, t1=3, t2=1, t3=0 gives total 4 and shares of 75.00%, 25.00% and 0.00%.
            double t1pct = total == 0 ? 0 : 100 * ((double) t1) / total;
            double t2pct = total == 0 ? 0 : 100 * ((double) t2) / total;
            double t3pct = total == 0 ? 0 : 100 * ((double) t3) / total;

            textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Total Gathered: ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText(String.valueOf(total), color)));
            textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("T1", GatheringMaterial.Tier.ONE.getColor())).method_10852(OverlayTexts.makeOverlayText(": ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText(t1 + " ", color)).method_10852(OverlayTexts.makeOverlayText(String.format("%.2f%%", t1pct), ColorInteger.GRAY)));
            textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("T2", GatheringMaterial.Tier.TWO.getColor())).method_10852(OverlayTexts.makeOverlayText(": ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText(t2 + " ", color)).method_10852(OverlayTexts.makeOverlayText(String.format("%.2f%%", t2pct), ColorInteger.GRAY)));
            textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("T3", GatheringMaterial.Tier.THREE.getColor())).method_10852(OverlayTexts.makeOverlayText(": ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText(t3 + " ", color)).method_10852(OverlayTexts.makeOverlayText(String.format("%.2f%%", t3pct), ColorInteger.GRAY)));
        } else {
            // Special materials have no tier split, so the NONE and ZERO tier counts are summed
            // into a single total line.
            total += profState.DATA.getMaterialGathered(material, GatheringMaterial.Type.SPECIAL, GatheringMaterial.Tier.NONE);
            total += profState.DATA.getMaterialGathered(material, GatheringMaterial.Type.SPECIAL, GatheringMaterial.Tier.ZERO);

            textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Total Gathered: ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText(String.valueOf(total), color)));
        }

        return textBlock;
    }

    /**
     * The fixed mining numbers preview the overview layout. The level runs a fixed XP value
     * through the same levelFromXP conversion the live overlay uses.
     */
    private Overlay gatheringSampleBlock() {
        var textBlock = new TextBlock();
        int miningColor = GatheringType.MINING.getColor();

        OverlayTexts.makeOverlayHeader(this.allTimeGatheringOverviewOverlay, "Mining Stats", miningColor, 0).ifPresent(textBlock::addLine);
        textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Time Spent Mining: ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText("18.4h", miningColor)));
        textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Ores Mined: ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText("26539", miningColor)));
        textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Materials Collected: ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText("23089", miningColor)));
        textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Total Mining XP: ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText("279.51M", miningColor)));
        textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Mining Level: ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText(String.format("%.2f", ProfessionConstants.levelFromXP(279402592L)), miningColor)));

        // Mirrors the live predictions toggle, which is why changing that setting rebuilds this
        // preview.
        if (this.predictions.get()) {
            textBlock.addLine(class_2561.method_43473());
            textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Avg. XP per Node: ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText("10827.32", miningColor)));
            textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Est. Nodes to Lvl: ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText("2102.83", miningColor)));
            textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Est. Time to Lvl: ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText("2:12:07", miningColor)));
        }

        return new RenderNodeBlock().appendBlock(textBlock);
    }

    /**
     * Fixed values preview the material overlay, using the DERNIC_ORE material color for the
     * header and counts.
     */
    private Overlay materialSampleBlock() {
        var textBlock = new TextBlock();
        int dernicIngotColor = GatheringMaterial.DERNIC_ORE.getColor();

        OverlayTexts.makeOverlayHeader(this.allTimeMaterialOverlay, "Dernic Ingot Stats", dernicIngotColor, 0).ifPresent(textBlock::addLine);
        textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Total gathered: ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText("22486", dernicIngotColor)));
        // The tier percentages here are fixed text; the live overlay computes them from counts.
        textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("T1", GatheringMaterial.Tier.ONE.getColor())).method_10852(OverlayTexts.makeOverlayText(": ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText("19882 ", dernicIngotColor)).method_10852(OverlayTexts.makeOverlayText("(88.42%)", ColorInteger.GRAY)));
        textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("T2", GatheringMaterial.Tier.TWO.getColor())).method_10852(OverlayTexts.makeOverlayText(": ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText("2236 ", dernicIngotColor)).method_10852(OverlayTexts.makeOverlayText("(9.94%)", ColorInteger.GRAY)));
        textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("T3", GatheringMaterial.Tier.THREE.getColor())).method_10852(OverlayTexts.makeOverlayText(": ", ColorInteger.GRAY)).method_10852(OverlayTexts.makeOverlayText("368 ", dernicIngotColor)).method_10852(OverlayTexts.makeOverlayText("(1.64%)", ColorInteger.GRAY)));

        return new RenderNodeBlock().appendBlock(textBlock);
    }
}
