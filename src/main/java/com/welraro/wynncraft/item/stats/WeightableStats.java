package com.welraro.wynncraft.item.stats;

import com.welraro.wynncraft.item.map.components.StatType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * The roll percentages (0-100) of one identified item. Stats that cannot roll (fixed or unknown to the
 * database) are kept with a null percentage so that their lines are still shown.
 */
public final class WeightableStats {
    private final Map<StatType, @Nullable Double> ids;
    @Nullable
    private final Double overall;

    private WeightableStats(Map<StatType, @Nullable Double> ids) {
        this.ids = Collections.unmodifiableMap(ids);
        double sum = 0;
        int count = 0;
        for (Double percent : ids.values()) {
            if (percent == null) continue;
            sum += percent;
            count++;
        }
        this.overall = count == 0 ? null : sum / count;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * @return the mean roll percentage of the stats that can roll, null when there is none
     */
    @Nullable
    public Double overall() {
        return overall;
    }

    /**
     * @return every matched stat in the item's order, mapped to its roll percentage (null for static stats)
     */
    public Map<StatType, @Nullable Double> ids() {
        return ids;
    }

    /**
     * The weighted roll percentage (0-100) under a scale. A stat with a negative weight counts its inverse roll.
     *
     * @return null when no rolled stat of this item is weighed by the scale
     */
    @Nullable
    public Double weight(WeightProvider provider) {
        double sum = 0;
        double total = 0;
        for (Map.Entry<StatType, @Nullable Double> entry : ids.entrySet()) {
            Double percent = entry.getValue();
            if (percent == null) continue;
            Double weight = provider.weightOf(entry.getKey());
            if (weight == null || weight == 0) continue;
            sum += Math.abs(weight) * (weight > 0 ? percent : 100 - percent);
            total += Math.abs(weight);
        }
        return total == 0 ? null : sum / total;
    }

    public static final class Builder {
        private final Map<StatType, @Nullable Double> ids = new LinkedHashMap<>();

        private Builder() {}

        public Builder addStatic(StatType stat) {
            ids.put(stat, null);
            return this;
        }

        public Builder add(StatType stat, double percent) {
            ids.put(stat, percent);
            return this;
        }

        public WeightableStats build() {
            return new WeightableStats(ids);
        }
    }
}
