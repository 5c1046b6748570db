/*
 * Builds an optional text block that shows how an item's stats score under each weight scale from
 * the enabled sources, Nori and then Wynnpool. Each enabled source that has scales becomes a
 * ScaleInfo holding a title and its scales. Each scale that yields a weight becomes one line,
 * formatted by a local record. Sections are joined with blank lines. In weight-distribution mode,
 * the scale picked by the scroll argument is starred, and a hint line is placed on top. The method
 * must run on the render thread because it measures text with the client's text renderer.
 */
package com.welraro.wynncraft.item.visualizer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.welraro.constant.ColorInteger;
import com.welraro.service.api.items.ItemWeight;
import com.welraro.service.api.items.WeightType;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.item.parser.ParsedItemData;
import com.welraro.wynncraft.item.stats.WeightScales;
import com.welraro.wynncraft.item.stats.WeightableStats;
import com.welraro.wynncraft.item.visualizer.args.ItemVisualsStyle;
import com.welraro.wynncraft.item.visualizer.args.StatsStyle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_5250;

import org.jetbrains.annotations.NotNull;
import org.jspecify.annotations.Nullable;

public final class ItemWeightVisualizer {

    private ItemWeightVisualizer() {}

    public static Optional<TextBlock> makeBlock(
            @NotNull ParsedItemData parsed,
            @NotNull WeightableStats stats,
            @NotNull WeightScales scales,
            ItemVisualsStyle style,
            StatsStyle statsStyle,
            int width) {
        // Fails at once when called off the render thread, because the text renderer fetched next
        // is used to measure widths for right-aligned lines.
        RenderSystem.assertOnRenderThread();
        class_327 font = McUtils.getTextRenderer();

        TextBlock block = new TextBlock();

        // The order of insertion below, Nori before Wynnpool, fixes the order of sections in the
        // output.
        List<ScaleInfo> infos = new ArrayList<>();

        // The legacy tooltip gets a banner title; otherwise the title is plain aqua text in the
        // Wynncraft font.
        if (style.isUseNori()) {
            scales.scalesOfType(WeightType.NORI).ifPresent(s -> {
                infos.add(new ScaleInfo(style.isLegacyTooltip()
                        ? WynncraftFontTexts.makeWynncraftBanner("Nori", ColorInteger.AQUA)
                        : class_2561.method_43470("Nori").method_27694(ss -> ss.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT).method_36139(ColorInteger.AQUA)), s));
            });
        }

        if (style.isUseWynnpool()) {
            scales.scalesOfType(WeightType.WYNNPOOL).ifPresent(s -> {
                infos.add(new ScaleInfo(style.isLegacyTooltip()
                        ? WynncraftFontTexts.makeWynncraftBanner("Wynnpool", ColorInteger.AQUA)
                        : class_2561.method_43470("Wynnpool").method_27694(ss -> ss.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT).method_36139(ColorInteger.AQUA)), s));
            });
        }

        // This stays null outside weight-distribution mode; since equals is false for null, no
        // line is then highlighted.
        ItemWeight.@Nullable Scale selectedScale = null;
        if (statsStyle.type() == StatsStyle.Type.WEIGHT_DISTRIBUTION) {
            Set<WeightType> usingTypes = new HashSet<>();
            if (style.isUseNori()) {
                usingTypes.add(WeightType.NORI);
            }
            if (style.isUseWynnpool()) {
                usingTypes.add(WeightType.WYNNPOOL);
            }
            // Only enabled types are passed in, so the scroll argument can only land on a scale
            // that is actually displayed.
            selectedScale = scales.scaleOfIndex(statsStyle.arg(), usingTypes.toArray(new WeightType[0]));
        }

        for (ScaleInfo scaleInfo : infos) {
            TextBlock scaleBlock = new TextBlock();
            for (ItemWeight.Scale scale : scaleInfo.scales()) {
                // A null weight means the scale is skipped; if every scale of a source is skipped,
                // that source's section is dropped below.
                Double weighted = stats.weight(scale.getWeights());
                if (weighted != null) {
                    // Local record bundling a scale's display name, its weighted value and whether
                    // it is the scroll-selected scale, so that both tooltip layouts can be built
                    // from it.
                    record ScaleLine(String name, double value, boolean selected) {
                        private static final class_2561 STAR = ItemTooltipVisualizer.STAR.method_27661().method_54663(ColorInteger.LIGHT_BLUE);

                        /**
                         * Right-aligns the percentage tag: the gap is width minus the measured
                         * prefix and suffix. For example, width 150, prefix 90 and suffix 30 give
                         * a 30-pixel offset.
                         */
                        class_2561 line(ItemVisualsStyle style, class_327 font, int width) {
                            if (style.isLegacyTooltip()) {
                                return legacy(style);
                            }
                            class_5250 nameText = class_2561.method_43470(name);
                            // The name gets the Wynncraft font only when all of its characters are
                            // valid in it, so other names fall back to the default font.
                            if (WynncraftFontTexts.isValidWynnFont(name)) {
                                nameText = nameText.method_27694(s -> s.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT));
                            }
                            // A selected line gets a differently coloured star, and its prefix
                            // below is coloured the same way, so it stands out from the white
                            // lines.
                            class_2561 star = selected ?
                                    STAR.method_27661().method_54663(ColorInteger.MYTHIC_SECONDARY)
                                    : STAR;
                            class_5250 prefix = class_2561.method_43473()
                                    .method_10852(star)
                                    .method_27693(" ")
                                    .method_10852(nameText)
                                    .method_10852(class_2561.method_43470(" Scale").method_27694(s -> s.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT)))
                                    .method_54663(selected ? ColorInteger.MYTHIC_SECONDARY : ColorInteger.WHITE);
                            class_2561 suffix = class_2561.method_43473()
                                    .method_10852(PercentageTagDecorator.makeTag(value, style));
                            int need = width
                                    - font.method_27525(prefix)
                                    - font.method_27525(suffix);
                            class_2561 space = WynncraftFontTexts.getOffsetChar(need);
                            return class_2561.method_43473()
                                    .method_10852(prefix)
                                    .method_10852(space)
                                    .method_10852(suffix);
                        }

                        /**
                         * Legacy layout with no alignment: a dash, the name and "Scale" in grey,
                         * or white when selected, followed by the tag after a single space.
                         */
                        class_2561 legacy(ItemVisualsStyle style) {
                            return class_2561.method_43473()
                                    .method_10852(class_2561.method_43470("- " + name + " Scale")
                                            .method_54663(selected ? ColorInteger.WHITE : ColorInteger.GRAY))
                                    .method_27693(" ")
                                    .method_10852(PercentageTagDecorator.makeTag(value, style));
                        }

                    }
                    // Selection is by equality with the scale chosen above, so at most the lines
                    // equal to that scale are marked.
                    ScaleLine line = new ScaleLine(scale.getName(), weighted, scale.equals(selectedScale));
                    scaleBlock.addLine(line.line(style, font, width));
                }
            }
            // A section is emitted only if it produced lines, and a blank separator goes in only
            // between sections, never before the first.
            if (!scaleBlock.isEmpty()) {
                if (!block.isEmpty()) {
                    block.addLine();
                }
                block.addLine(scaleInfo.title()).appendBlock(scaleBlock);
            }
        }

        // Empty when no source is enabled, no scales exist for the enabled sources, or no scale
        // yields a weight.
        if (block.isEmpty()) {
            return Optional.empty();
        }

        // The hint is added after the emptiness check, so it never appears on its own.
        if (statsStyle.type() == StatsStyle.Type.WEIGHT_DISTRIBUTION) {
            // A null font in legacy mode leaves the default font in place.
            block.addFirst(class_2561.method_43470("Scroll to select scale")
                    .method_27694(s -> s.method_27704(style.isLegacyTooltip() ? null : WynncraftFontTexts.WYNNCRAFT_FONT)
                            .method_10978(true).method_36139(ColorInteger.DARK_GRAY)));
        }

        return Optional.of(block);
    }

}
