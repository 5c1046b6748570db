package com.welraro.wynncraft.item.stats;

import com.welraro.wynncraft.item.map.components.StatType;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * The weights of one scale: stat id (as published by Nori / Wynnpool) to its weight as a fraction
 * (0.25 = 25 %). A negative weight means that a lower roll is the better one.
 */
public final class WeightProvider {
    private final Map<String, Double> weights;

    private WeightProvider(Map<String, Double> weights) {
        this.weights = weights;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * @return the weight of the stat, looked up by its API name and then by its legacy name; null when the scale
     * does not weigh it
     */
    @Nullable
    public Double weightOf(StatType stat) {
        Double weight = weights.get(stat.getApiName());
        if (weight == null && stat.getLegacyName() != null) {
            weight = weights.get(stat.getLegacyName());
        }
        return weight;
    }

    public static final class Builder {
        private final Map<String, Double> weights = new LinkedHashMap<>();

        private Builder() {}

        public Builder put(String statKey, double weight) {
            weights.put(statKey, weight);
            return this;
        }

        public WeightProvider build() {
            return new WeightProvider(Map.copyOf(weights));
        }
    }
}
