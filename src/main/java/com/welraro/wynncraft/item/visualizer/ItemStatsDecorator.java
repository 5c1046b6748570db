/*
 * Builds the stat section of an item tooltip as a block of text lines, one per stat, each made of
 * the stat name, pixel padding and a suffix chosen by the stats style: a percentage tag, roll
 * range, roll chances, weight or true roll range. Known stats are grouped by the style's stat
 * order with blank lines between groups, and unknown stat lines follow at the end. Every line is
 * padded to a shared width; if a line comes out wider than the requested width, the whole block is
 * rebuilt once at that widest width so all lines align. With the legacy tooltip option, lines
 * switch to a value-first layout. Colors for stars and ranges come from the value's own text
 * color, with the two roll colors mapped to green or red.
 */
package com.welraro.wynncraft.item.visualizer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.welraro.constant.ColorInteger;
import com.welraro.service.api.items.ItemWeight;
import com.welraro.service.api.items.WeightType;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.item.map.WynncraftItemData;
import com.welraro.wynncraft.item.map.components.RangedStat;
import com.welraro.wynncraft.item.map.components.StatType;
import com.welraro.wynncraft.item.parser.parsers.ItemStats;
import com.welraro.wynncraft.item.stats.WeightScales;
import com.welraro.wynncraft.item.stats.WeightableStats;
import com.welraro.wynncraft.item.visualizer.args.ItemVisualsStyle;
import com.welraro.wynncraft.item.visualizer.args.StatsStyle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ItemStatsDecorator {

    /**
     * A value text colored exactly this makes isBuffColored return true, so getValueColor gives
     * green variants; it also colors the increase chance in non-legacy ROLL_CHANCE suffixes.
     */
    public static final int GREEN_ROLL_COLOR = 0xacfac6;
    /**
     * A value text colored exactly this makes isBuffColored return false, so getValueColor gives
     * red variants; it also colors the decrease chance in non-legacy ROLL_CHANCE suffixes.
     */
    public static final int RED_ROLL_COLOR = 0xfaacac;

    private ItemStatsDecorator() {}

    /**
     * existingWidth is the pixel width each line is padded to; passing widthUpdated as false
     * allows the single widening rebuild.
     */
    public static TextBlock buildStats(@NotNull ItemStats statData, @Nullable WynncraftItemData rollData, @Nullable WeightableStats scaleData, @Nullable WeightScales weight, ItemVisualsStyle style, StatsStyle statStyle, int existingWidth) {
        return buildStats(statData, rollData, scaleData, weight, style, statStyle, existingWidth, false);
    }

    /**
     * widthUpdated limits recursion to one level: the rebuilt call passes true, so it never
     * rebuilds again.
     */
    private static TextBlock buildStats(@NotNull ItemStats statData, @Nullable WynncraftItemData rollData, @Nullable WeightableStats scaleData, @Nullable WeightScales weight, ItemVisualsStyle style, StatsStyle statStyle, int existingWidth, boolean widthUpdated) {
        // Text widths are measured with the game's text renderer, so this must run on the render
        // thread.
        RenderSystem.assertOnRenderThread();
        TextBlock lines = new TextBlock();
        class_327 textRenderer = McUtils.getTextRenderer();
        Map<StatType, RangedStat> ranges;
        // Without identification data every stat gets a null roll, so suffix modes that need a
        // roll fall back to the plain value.
        if (rollData != null && rollData.identifications != null) {
            ranges = rollData.identifications.getStatsMap();
        } else {
            ranges = Map.of();
        }
        Map<StatType, ItemStats.StatLine> matched = statData.getStats();

        if (!matched.isEmpty()) {
            Map<StatType, @Nullable Double> ids;
            // Without scale data, every parsed stat is listed with a null percentage so that the
            // ordering still covers all of them.
            if (scaleData != null) {
                ids = scaleData.ids();
            } else {
                ids = new HashMap<>();
                statData.getStats().keySet().forEach(k -> ids.put(k, null));
            }

            // Order; null entries separate groups
            List<StatType> orderedIdKeys = style.getStatOrder().order(ids.keySet());

            // Scale
            ItemWeight.@Nullable Scale itemWeight;
            // A weight scale is chosen only in WEIGHT_DISTRIBUTION mode: arg selects the scale
            // index, and the types array holds whichever weight sources the style enables, empty
            // if neither flag is set.
            if (weight != null && statStyle.type() == StatsStyle.Type.WEIGHT_DISTRIBUTION) {
                int arg = statStyle.arg();
                Set<WeightType> set = new HashSet<>();
                if (style.isUseNori()) {
                    set.add(WeightType.NORI);
                }
                if (style.isUseWynnpool()) {
                    set.add(WeightType.WYNNPOOL);
                }
                WeightType[] types = set.toArray(new WeightType[0]);
                itemWeight = weight.scaleOfIndex(arg, types);
            } else {
                itemWeight = null;
            }

            TextBlock subLines = new TextBlock();
            // Moves the current group into lines, putting a blank line before it unless nothing
            // has been written yet; an empty group, such as between two separators in a row, adds
            // nothing.
            Runnable flushSubLine = () -> {
                if (!subLines.isEmpty()) {
                    if (!lines.isEmpty()) { // must not be the first sub block of the item
                        lines.addLine();
                    }
                    lines.appendBlock(subLines);
                    subLines.clear();
                }
            };
            for (StatType k : orderedIdKeys) {
                if (k == null) {
                    flushSubLine.run();
                    continue;
                }
                // The parsed line, the roll range and the percentage are all looked up by the same
                // stat key.
                ItemStats.StatLine line = matched.get(k);
                @Nullable Double id = ids.get(k);
                class_2561 lineText = makeLine(line, k, ranges.get(k), itemWeight, id, style, statStyle, textRenderer, existingWidth);
                subLines.addLine(lineText);
            }
            // The last group has no trailing separator, so it is flushed here.
            flushSubLine.run();
        }

        // Rebuild once with the widest line as width so that all lines align
        if (!widthUpdated) {
            int w = lines.widest();
            if (w > existingWidth) {
                return buildStats(statData, rollData, scaleData, weight, style, statStyle, w, true);
            }
        }

        // Unknown stats follow a blank line and get no type, roll, weight or percentage, so their
        // suffix reduces to the value.
        List<ItemStats.UnknownStatLine> unknowns = statData.getUnknowns();
        if (!unknowns.isEmpty()) {
            if (!lines.isEmpty()) {
                lines.addLine();
            }
            unknowns.forEach(ul -> lines.addLine(makeLine(ul, null, null, null, null, style, statStyle, textRenderer, existingWidth)));
        }

        return lines;
    }

    private static class_2561 makeLine(ItemStats.UncheckedStatLine line, @Nullable StatType type, @Nullable RangedStat roll, @Nullable ItemWeight.Scale weight, @Nullable Double percentage, ItemVisualsStyle style, StatsStyle statStyle, class_327 textRenderer, int existingWidth) {
        // Legacy layout is chosen before any percentage or padding logic runs.
        if (style.isLegacyTooltip()) { // Legacy tooltip overrides everything
            return makeLegacyLine(line, type, roll, weight, percentage, style, statStyle);
        }

        //Originals
        if (statStyle.type() == StatsStyle.Type.PERCENTAGE && (!style.isPercentageTag() || (percentage == null && !line.getWheelComps().isEmpty()) || (percentage != null && (percentage < 0 || percentage > 100)))) {
            // In PERCENTAGE mode the line is left as parsed when tags are off, when there is no
            // percentage but wheel components exist, or when the percentage lies outside 0 to 100.
            return line.line();
        }

        class_2561 displayName = line.getDisplayNameComp();
        // An indicator, when present, is placed in front of the name and counts toward its width.
        if (line.getIndicator() != null) {
            displayName = class_2561.method_43473().method_10852(line.getIndicator()).method_10852(displayName);
        }
        class_2561 roller = makeLineSuffix(line, type, roll, weight, percentage, style, statStyle);
        // Minimum pixel gap kept between name and suffix.
        int minSpacing = 4;
        if (style.getTruncateStatName().shouldTruncate(statStyle.type())) {
            // The name gets what is left after the suffix and the gap; example: width 120 and
            // suffix 40 give 76 pixels, and a longer name is cut and ends in "..".
            int maxWidth = existingWidth - textRenderer.method_27525(roller) - minSpacing;
            class_2561 truncator = class_2561.method_43470("..").method_27694(s -> s.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT));
            displayName = TextUtils.maxWidth(displayName, maxWidth, truncator);
        }
        // Example: width 120, name 50 and suffix 40 give a 30-pixel offset; if less than 4
        // remains, 4 is used, so the line exceeds the width and buildStats widens the block.
        int spaceWidth = existingWidth - textRenderer.method_27525(displayName) - textRenderer.method_27525(roller);
        class_2561 spaceBlock = spaceWidth >= minSpacing ? WynncraftFontTexts.getOffsetChar(spaceWidth) : WynncraftFontTexts.getOffsetChar(minSpacing);
        return class_2561.method_43473().method_10852(displayName).method_10852(spaceBlock).method_10852(roller);
    }

    private static class_2561 makeStars(@Nullable StatType type, @Nullable RangedStat roll, ItemStats.UncheckedStatLine line, ItemVisualsStyle style) {
        // Stars are shown only when enabled and only for parsed stat lines with a known type and a
        // roll that is not fixed.
        if (!style.isStars() || type == null || roll == null || roll.isFixed() || !(line instanceof ItemStats.StatLine realLine)) {
            return class_2561.method_43473();
        }
        boolean legacy = style.isLegacyTooltip();
        Colors lineColors = getValueColor(line);
        // Legacy uses the alt color; otherwise a 0.5 gradient between the value color and 0.
        int starColor = legacy ? lineColors.alt : ColorUtils.colorGradient(lineColors.original, 0, 0.5);
        // Any failure computing the true roll leaves the line without stars rather than breaking
        // the tooltip.
        try {
            RangedStat.TrueRollRange trueRoll = roll.trueRoll(type, realLine.getValue(), isPerfect(line));
            String stars = "*".repeat(trueRoll.getStarCount());
            return class_2561.method_43470(stars).method_27694(s -> s.method_36139(starColor).method_27704(legacy ? null : WynncraftFontTexts.WYNNCRAFT_FONT));
        } catch (Exception e) {
            return class_2561.method_43473();
        }
    }

    /**
     * In non-legacy mode roller is stars plus value; in legacy mode makeLegacyLine draws those
     * itself, so defaultRoller is empty and the suffix holds only the extra information.
     */
    private static class_2561 makeLineSuffix(ItemStats.UncheckedStatLine line, @Nullable StatType type, @Nullable RangedStat roll, @Nullable ItemWeight.Scale weight, @Nullable Double percentage, ItemVisualsStyle style, StatsStyle statStyle) {
        class_2561 stars = makeStars(type, roll, line, style);
        boolean legacy = style.isLegacyTooltip();
        class_5250 roller = class_2561.method_43473();
        if (!legacy) {
            roller.method_10852(stars);
        }
        roller.method_10852(line.getValueComp());
        class_2561 defaultRoller = legacy ? class_2561.method_43473() : roller;
        return switch (statStyle.type()) {
            case PERCENTAGE -> {
                if (legacy) {
                    if (!style.isPercentageTag()) {
                        yield defaultRoller;
                    }
                    // In legacy mode only the tag is shown; with tags on but no percentage the
                    // suffix is empty.
                    if (percentage != null) {
                        yield PercentageTagDecorator.makeTag(percentage, style);
                    }
                    yield class_2561.method_43473();
                }
                // Non-legacy shows the value, plus a space and the tag when a percentage exists.
                yield percentage == null ? roller : class_2561.method_43473().method_10852(roller).method_27693(" ").method_10852(PercentageTagDecorator.makeTag(percentage, style));
            }
            case ROLL_RANGE -> {
                // Fixed rolls have no range to show.
                if (roll == null || type == null || roll.isFixed()) {
                    yield defaultRoller;
                }

                Colors lineColors = getValueColor(line);
                int rangeColor = legacy ? lineColors.deep : lineColors.original;
                int decorColor = legacy ? lineColors.alt : ColorUtils.colorGradient(lineColors.original, 0, 0.5);

                class_5250 range = class_2561.method_43473();
                if (!legacy) {
                    range.method_10852(roller).method_27693(" ");
                }
                // Example: min 12, max 40 and a unit shown as "%" give "(12 to 40%)", with
                // brackets and "to" in the decor color.
                range.method_10852(class_2561.method_43470("(").method_54663(decorColor))
                        .method_10852(class_2561.method_43470("" + roll.min).method_54663(rangeColor))
                        .method_27693(" ").method_10852(class_2561.method_43470("to").method_54663(decorColor)).method_27693(" ")
                        .method_10852(class_2561.method_43470("" + roll.max).method_54663(rangeColor))
                        .method_10852(class_2561.method_43470(type.getUnit().getDisplayName()).method_54663(rangeColor))
                        .method_10852(class_2561.method_43470(")").method_54663(decorColor));
                if (!legacy) {
                    range.method_27694(s -> s.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT));
                }
                yield range;
            }
            case ROLL_CHANCE -> {
                if (roll == null || type == null || !(line instanceof ItemStats.StatLine sl)) {
                    yield defaultRoller;
                }
                try {
                    int max =5; // Amplifier tier 0 (none) to 4, as highlighted by RollAmpSelectorVisualizer
                    // Keeps the amplifier in 0 to 4 even for negative args: arg 7 gives 2, and arg
                    // -1 gives ((-1 % 5) + 5) % 5 = 4.
                    int amplifier = (statStyle.arg() % max + max) % max;
                    RangedStat.RollChances chances = roll.rollChances(type, sl.getValue(), amplifier, roll.isBuff(type), isPerfect(line));
                    // Chances are fractions; 0.1234 formats as "12.34%".
                    String perf = String.format("%.2f%%", chances.perfect() * 100);
                    String increase = String.format("%.2f%%", chances.increase() * 100);
                    String decrease = String.format("%.2f%%", chances.decrease() * 100);

                    // The three chance parts are separated by a space in legacy mode and by a
                    // 2-pixel offset otherwise.
                    class_2561 shift = legacy ? class_2561.method_43470(" ") : WynncraftFontTexts.getOffsetChar(2);
                    class_11719 font = legacy ? null : WynncraftFontTexts.WYNNCRAFT_FONT;

                    class_5250 changes = class_2561.method_43473();
                    if (!legacy) {
                        changes.method_10852(roller).method_27693(" ");
                    }
                    changes.method_10852(class_2561.method_43473()
                                    .method_27693("★").method_10852(class_2561.method_43470(perf).method_27694(s -> s.method_27704(font)))
                                    .method_54663(legacy ? ColorInteger.AQUA : ColorUtils.colorGradient(ColorInteger.AQUA, ColorInteger.WHITE, 0.5)))
                            .method_10852(shift)
                            .method_10852(class_2561.method_43473()
                                    .method_27693("▲").method_10852(class_2561.method_43470(increase).method_27694(s -> s.method_27704(font)))
                                    .method_54663(legacy ? ColorInteger.GREEN : GREEN_ROLL_COLOR))
                            .method_10852(shift)
                            .method_10852(class_2561.method_43473()
                                    .method_27693("▼").method_10852(class_2561.method_43470(decrease).method_27694(s -> s.method_27704(font)))
                                    .method_54663(legacy ? ColorInteger.RED : RED_ROLL_COLOR));
                    yield changes;
                } catch (Exception e) {
                    yield defaultRoller;
                }
            }
            case WEIGHT_DISTRIBUTION -> {
                // Fixed or missing rolls show only the default value.
                if (roll == null || roll.isFixed()) {
                    yield defaultRoller;
                }

                class_5250 parts = class_2561.method_43473();
                if (!legacy) {
                    parts.method_10852(roller);
                }
                if (percentage != null) {
                    if (!legacy) {
                        parts.method_27693(" ");
                    }
                    parts.method_10852(PercentageTagDecorator.makeTag(percentage, style));
                }
                if (weight != null && type != null) {
                    // A stat with no weight counts as 0 and is drawn dark gray; example: 0.253
                    // formats as "*25.3%".
                    Double weightValue = weight.getWeights().weightOf(type);
                    if (weightValue == null) {
                        weightValue = 0.0;
                    }
                    class_5250 weightNum = class_2561.method_43470("*" + String.format("%.1f%%", weightValue * 100))
                            .method_54663(weightValue == 0 ? ColorInteger.DARK_GRAY : legacy ? ColorInteger.WHITE : ColorInteger.GRAY);
                    if (!legacy) {
                        weightNum.method_27694(s -> s.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT));
                    }
                    parts.method_27693(" ").method_10852(weightNum);
                }
                yield parts;
            }
            case TRUE_ROLL_RANGE -> {
                if (roll == null || type == null || !(line instanceof ItemStats.StatLine sl)) {
                    yield defaultRoller;
                }
                try {
                    Colors lineColors = getValueColor(line);
                    int rangeColor = legacy ? lineColors.deep : lineColors.original;
                    int decorColor = legacy ? lineColors.alt : ColorUtils.colorGradient(lineColors.original, 0, 0.5);

                    // If trueRoll or the formatting throws, the catch falls back to the plain
                    // value.
                    RangedStat.TrueRollRange trueRoll = roll.trueRoll(type, sl.getValue(), isPerfect(line));
                    String min = String.format("%d%%", trueRoll.getMinMultFormat());
                    String max = String.format("%d%%", trueRoll.getMaxMultFormat());

                    class_5250 range = class_2561.method_43473();
                    if (!legacy) {
                        range.method_10852(roller).method_27693(" ");
                    }
                    range.method_10852(class_2561.method_43470("[").method_54663(decorColor))
                            .method_10852(class_2561.method_43470(min).method_54663(rangeColor))
                            .method_27693(" ").method_10852(class_2561.method_43470("to").method_54663(decorColor)).method_27693(" ")
                            .method_10852(class_2561.method_43470(max).method_54663(rangeColor))
                            .method_10852(class_2561.method_43470("]").method_54663(decorColor));
                    if (!legacy) {
                        range.method_27694(s -> s.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT));
                    }
                    yield range;
                } catch (Exception e) {
                    yield defaultRoller;
                }
            }
        };
    }

    /**
     * Legacy order is value with commas removed in the deep color, stars, a space, the name in
     * gray with the default font, then the suffix.
     */
    private static class_2561 makeLegacyLine(ItemStats.UncheckedStatLine line, @Nullable StatType type, @Nullable RangedStat roll, @Nullable ItemWeight.Scale weight, @Nullable Double percentage, ItemVisualsStyle style, StatsStyle statStyle) {
        Colors lineColors = getValueColor(line);
        class_2561 val = class_2561.method_43470(line.getValueComp().getString().replace(",", "")).method_54663(lineColors.deep);
        class_2561 stars = makeStars(type, roll, line, style);
        class_2561 display = line.getDisplayNameComp().method_27661().method_27694(s -> s.method_27704(null).method_36139(ColorInteger.GRAY));
        class_2561 suffix = makeLineSuffix(line, type, roll, weight, percentage, style, statStyle);
        class_5250 combined = class_2561.method_43473();
        combined.method_10852(val).method_10852(stars).method_27693(" ").method_10852(display);
        // Skipping an empty suffix avoids a trailing space.
        if (!suffix.getString().isEmpty()) {
            combined.method_27693(" ").method_10852(suffix);
        }
        return combined;
    }

    /**
     * Only parsed stat lines can be perfect; unknown lines always count as not perfect.
     */
    private static boolean isPerfect(ItemStats.UncheckedStatLine line) {
        if (line instanceof ItemStats.StatLine sl) {
            return sl.isPerfect();
        } else {
            return false;
        }
    }

    /**
     * Returns true for the green roll color, false for the red one, and null for any other color
     * or no color.
     */
    private static Boolean isBuffColored(ItemStats.UncheckedStatLine line) {
        Boolean valid = null;
        class_2561 value = line.getValueComp();
        class_5251 textColor = value.method_10866().method_10973();
        if (textColor != null) {
            switch (textColor.method_27716()) {
                case ItemStatsDecorator.GREEN_ROLL_COLOR -> valid = true;
                case ItemStatsDecorator.RED_ROLL_COLOR -> valid = false;
            }
        }
        return valid;
    }

    /**
     * @return (original, deep, vanilla deep variant)
     */
    private static Colors getValueColor(ItemStats.UncheckedStatLine line) {
        // Original is the value color or white; deep and alt copy it, or fall back to gray, unless
        // the value carries a roll color, which maps them to green and dark green or red and dark
        // red.
        Boolean forceValid = isBuffColored(line);
        class_2561 value = line.getValueComp();
        class_5251 textColor = value.method_10866().method_10973();
        int original = ColorInteger.WHITE;
        if (textColor != null) {
            original = textColor.method_27716();
        }
        int deep = forceValid == null ? (textColor != null ? textColor.method_27716() : ColorInteger.GRAY)
                : (forceValid ? ColorInteger.GREEN : ColorInteger.RED);
        int alt = forceValid == null ? (textColor != null ? textColor.method_27716() : ColorInteger.GRAY)
                : (forceValid ? ColorInteger.DARK_GREEN : ColorInteger.DARK_RED);
        return new Colors(original, deep, alt);
    }

    record Colors(int original, int deep, int alt) {}
}
