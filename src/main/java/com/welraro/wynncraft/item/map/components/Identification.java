/*
 * Holds an item's identification stats, keyed by StatType, along with the raw list they came from.
 * Names that StatType cannot resolve are left out of the map and logged, and the static
 * notifiedUnknowns set, shared by all instances, limits this to one warning per name.
 * injectBaseStat folds in the leftovers from a BaseStat. parseToData compares a parsed item's
 * actual values against the stored ranges to give roll percentages, and getUnidentifiedBlock
 * renders the ranges in the order a visual style chooses.
 */
package com.welraro.wynncraft.item.map.components;

import com.welraro.constant.ColorInteger;
import com.welraro.util.general.LogUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.item.map.WynncraftItemData;
import com.welraro.wynncraft.item.parser.ParsedItemData;
import com.welraro.wynncraft.item.parser.parsers.ItemStats;
import com.welraro.wynncraft.item.stats.WeightableStats;
import com.welraro.wynncraft.item.visualizer.args.ItemVisualsStyle;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

import tools.jackson.databind.JsonNode;

public class Identification {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Static, so a name warned about once is never warned about again by any later instance.
     */
    private static final Set<String> notifiedUnknowns = new HashSet<>();
    /**
     * Only holds resolvable stats; a second stat of the same type replaces the first, while
     * originalStats keeps both.
     */
    private final Map<StatType, RangedStat> statsMap;
    private final List<RangedStat> originalStats;

    public Identification(List<RangedStat> originalStats) {
        this.originalStats = originalStats;
        this.statsMap = new HashMap<>();
        for (RangedStat stat : originalStats) addStat(stat);
    }

    private void addStat(RangedStat rs) {
        String apiName = rs.getStatName();
        StatType.fromApi(apiName).ifPresentOrElse(
                type -> statsMap.put(type, rs),
                () -> {
                    if (notifiedUnknowns.contains(apiName)) return;
                    LOGGER.warn("Unrecognizable identification name from API: {}", apiName);
                    notifiedUnknowns.add(apiName);
                }
        );
    }

    /**
     * Appends to the constructor's list, so that list must accept additions, and then maps each
     * new entry the same way the constructor does.
     */
    public void injectBaseStat(BaseStat base) {
        originalStats.addAll(base.getIdentifications());
        for (RangedStat id : base.getIdentifications()) addStat(id);
    }

    public Map<StatType, RangedStat> getStatsMap() {
        return Collections.unmodifiableMap(statsMap);
    }

    /**
     * Returns true for an empty map, because there is no non-fixed stat to find.
     */
    public boolean isStaticItem() {
        for (RangedStat rs : statsMap.values()) {
            if (!rs.isFixed()) return false;
        }
        return true;
    }

    public static Identification fromNode(JsonNode node, String type) {
        List<RangedStat> stats;
        switch (type) {
            // Charm items are read with different parsing arguments, and every other type uses the
            // defaults.
            case "charm" -> stats = RangedStat.fromNodes(node, true, 0.3f, 1.3f);
            default -> stats = RangedStat.fromNodes(node);
        }
        return new Identification(stats);
    }

    public Optional<WeightableStats> parseToData(@NotNull ParsedItemData data) {
        final ItemStats itemStat = data.stats();

        // An item with no parsed stats yields no weighting at all, rather than an empty result.
        if (itemStat == null) {
            return Optional.empty();
        }

        final Map<StatType, ItemStats.StatLine> idMap = itemStat.getStats();

        final WeightableStats.Builder builder = WeightableStats.builder();
        for (Map.Entry<StatType, ItemStats.StatLine> entry : idMap.entrySet()) {
            final StatType stat = entry.getKey();
            final ItemStats.StatLine statLine = entry.getValue();

            final RangedStat rangedStat = statsMap.get(stat);

            // Stats that are on the item but have no known range cannot be weighted, so they count
            // as static.
            if (rangedStat == null) {
                builder.addStatic(stat);
                continue;
            }

            final Integer min = rangedStat.min;
            final Integer max = rangedStat.max;
            final int rollValue = statLine.getValue();

            if (rangedStat.isFixed()) {
                builder.addStatic(stat);
                continue;
            }

            // This is where in the range the roll falls. For example, min 10, max 20 and roll 15
            // give (15-10)/(20-10)*100 = 50. A roll below min gives a negative value.
            double rollPercentage = ((double) (rollValue - min) / (max - min)) * 100;
            // Normalize negative zero to positive zero
            if (rollPercentage == -0.0) rollPercentage = 0.0;
            builder.add(stat, rollPercentage);
        }
        return Optional.of(builder.build());
    }

    public TextBlock getUnidentifiedBlock(WynncraftItemData data, ItemVisualsStyle style) {
        final TextBlock block = new TextBlock();
        // The style's order may contain null entries, and each one becomes a blank separator line.
        for (StatType statType : style.getStatOrder().order(statsMap.keySet())) {
            if (statType == null) {
                block.addLine();
                continue;
            }
            block.addLine(getRollRangeText(statsMap.get(statType), data));
        }

        return block;
    }

    /**
     * Passes null item data through to the two-argument form, so the stat's display name is
     * resolved without item data.
     */
    private static class_2561 getRollRangeText(RangedStat rangedStat) {
        return getRollRangeText(rangedStat, null);
    }

    private static class_2561 getRollRangeText(RangedStat rangedStat, WynncraftItemData data) {
        String apiName = rangedStat.getStatName();
        @Nullable StatType statEnum = StatType.fromApi(apiName).orElse(null);

        // An unresolved name falls back to the raw API key with no unit.
        String displayName = statEnum != null ? statEnum.getDisplayName(data) : apiName;
        String unit = statEnum != null ? statEnum.getUnit().getDisplayName() : "";

        boolean fixed = rangedStat.isFixed();
        String prefix = rangedStat.isPositive() ? "+" : "";

        final class_5250 rangeText = class_2561.method_43473();
        // A buff is drawn in green and a penalty in red. The " to " between the ends of a range
        // uses the darker shade of the same colour.
        final int color1 = rangedStat.isBuff(statEnum) ? ColorInteger.GREEN : ColorInteger.RED;
        // A ranged stat shows both ends, for example "+5 to +10", while a fixed stat shows only
        // its raw value. Both then get the unit, a space and the gray name.
        if (!fixed) {
            final int color2 = rangedStat.isBuff(statEnum) ? ColorInteger.DARK_GREEN : ColorInteger.DARK_RED;
            rangeText
                    .method_10852(class_2561.method_43470(prefix + rangedStat.min).method_54663(color1))
                    .method_10852(class_2561.method_43470(" to ").method_54663(color2))
                    .method_10852(class_2561.method_43470(prefix + rangedStat.max).method_54663(color1));
        } else {
            rangeText.method_10852(class_2561.method_43470(prefix + rangedStat.raw).method_54663(color1));
        }

        rangeText
                .method_10852(class_2561.method_43470(unit).method_54663(color1))
                .method_27693(" ")
                .method_10852(class_2561.method_43470(displayName).method_54663(ColorInteger.GRAY));

        return rangeText;
    }
}
