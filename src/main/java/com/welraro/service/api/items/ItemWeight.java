/*
 * Holds per-item weight scales built from nested maps of item name, then scale name, then stat
 * weight. The nested Builder turns the raw map into an unmodifiable lookup, multiplying each stat
 * weight by a factor and tagging every Scale with the builder's WeightType. Callers read it
 * through scalesOf, by item name or by an item's internal name, and get empty when nothing
 * matches.
 */
package com.welraro.service.api.items;

import com.welraro.wynncraft.item.stats.WeightProvider;
import com.welraro.wynncraft.item.type.WrappedWynnItemData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ItemWeight {
    /**
     * Item name to its scales, fixed after build because Builder passes in a Map.copyOf.
     */
    private final Map<String, List<Scale>> items;

    private ItemWeight(Map<String, List<Scale>> items) {
        this.items = items;
    }

    public static Builder builder(WeightType type) {
        return new Builder(type);
    }

    public Optional<List<Scale>> scalesOf(String itemName) {
        return Optional.ofNullable(items.get(itemName));
    }

    /**
     * Items without an internal name cannot be matched by name, so they yield empty instead of a
     * lookup.
     */
    public Optional<List<Scale>> scalesOf(WrappedWynnItemData itemData) {
        String internalName = itemData.getData().internalName;
        if (internalName == null) {
            return Optional.empty();
        }
        return scalesOf(internalName);
    }

    public static class Scale {
        private final WeightType weightType;
        private final String name;
        private final WeightProvider weights;

        private Scale(WeightType weightType, String name, WeightProvider weights) {
            this.weightType = weightType;
            this.name = name;
            this.weights = weights;
        }

        public WeightType getWeightType() {
            return weightType;
        }

        public String getName() {
            return name;
        }

        public WeightProvider getWeights() {
            return weights;
        }
    }

    public static class Builder {
        private final WeightType weightType;

        private Builder(WeightType weightType) {
            this.weightType = weightType;
        }

        /**
         * Each stat weight is multiplied by weightMultiplier; for example, 25.0 with a multiplier
         * of 0.01 is stored as 0.25. Scales keep the inner map's order per item, while the outer
         * order is not kept because Map.copyOf promises none.
         */
        public ItemWeight build(Map<String, Map<String, Map<String, Double>>> data, double weightMultiplier) {
            Map<String, List<Scale>> items = new LinkedHashMap<>();
            for (var me : data.entrySet()) {
                List<Scale> scales = new ArrayList<>();
                for (var se : me.getValue().entrySet()) {
                    WeightProvider.Builder builder = WeightProvider.builder();
                    se.getValue().forEach((k, v) -> builder.put(k, v * weightMultiplier));
                    WeightProvider wp = builder.build();
                    scales.add(new Scale(weightType, se.getKey(), wp));
                }
                items.put(me.getKey(), scales);
            }
            return new ItemWeight(Map.copyOf(items));
        }
    }
}
