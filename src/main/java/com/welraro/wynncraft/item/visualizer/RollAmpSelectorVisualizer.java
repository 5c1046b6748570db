/*
 * Builds the scroll-selectable list of Corkian amplifier tiers, from none up to
 * ItemTooltipVisualizer.MAX_CORKIAN_AMP_TIER, highlighting the tier picked by the scroll argument.
 * Items without API data or identifications, and static items, get no block. Legacy and modern
 * tooltips differ only in line styling.
 */
package com.welraro.wynncraft.item.visualizer;

import com.welraro.constant.ColorInteger;
import com.welraro.util.general.FormatUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.item.map.WynncraftItemData;
import com.welraro.wynncraft.item.visualizer.args.ItemVisualsStyle;
import com.welraro.wynncraft.item.visualizer.args.StatsStyle;

import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

public final class RollAmpSelectorVisualizer {

    private RollAmpSelectorVisualizer() {}

    private static final class_2561 STAR =
            ItemTooltipVisualizer.STAR.method_27661().method_54663(ColorInteger.GRAY);

    public static Optional<TextBlock> makeBlock(
            @Nullable WynncraftItemData apiData, ItemVisualsStyle style, StatsStyle statsStyle) {
        // No block when there is nothing to amplify: missing data, missing identifications, or a
        // static item.
        if (apiData == null || apiData.identifications == null
                || apiData.identifications.isStaticItem()) {
            return Optional.empty();
        }

        TextBlock block = new TextBlock();

        boolean legacy = style.isLegacyTooltip();

        block.addLine(class_2561.method_43470("Scroll to select amplifier")
                .method_27694(s -> s.method_27704(legacy ? null : WynncraftFontTexts.WYNNCRAFT_FONT).method_10978(true).method_36139(ColorInteger.DARK_GRAY)));

        // Tiers 0 (no amplifier) through the maximum tier
        int max = ItemTooltipVisualizer.MAX_CORKIAN_AMP_TIER + 1;
        // The scroll argument is reduced into 0..max-1 using a modulo that also handles negative
        // values. With max 4, an argument of -1 gives 3 and an argument of 5 gives 1; exactly one
        // tier matches.
        for (int i = 0; i < max; ++i) {
            int arg = (statsStyle.arg() % max + max) % max;
            boolean selected = arg == i;

            class_2561 line;
            // Modern lines are a star and the name in the Wynncraft font, white or aqua; legacy
            // lines are dash-prefixed grey or aqua text.
            if (!legacy) {
                class_2561 star = selected ?
                        STAR.method_27661().method_54663(ColorInteger.LIGHT_BLUE)
                        : STAR;
                class_5250 name = class_2561.method_43470(ampName(i))
                        .method_27694(s -> s.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT));
                line = class_2561.method_43473()
                        .method_10852(star)
                        .method_27693(" ")
                        .method_10852(name)
                        .method_54663(selected ? ColorInteger.AQUA : ColorInteger.WHITE);
            } else {
                line = class_2561.method_43470("- " + ampName(i))
                        .method_54663(selected ? ColorInteger.AQUA : ColorInteger.GRAY);
            }

            block.addLine(line);
        }

        return Optional.of(block);
    }

    /**
     * Tier 0, or any negative value, reads as "No Amplifier"; higher tiers are numbered in Roman
     * numerals.
     */
    private static String ampName(int tier) {
        if (tier <= 0) {
            return "No Amplifier";
        }
        return "Corkian Amplifier " + FormatUtils.formatRoman(tier);
    }

}
