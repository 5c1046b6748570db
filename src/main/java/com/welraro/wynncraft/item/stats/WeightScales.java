package com.welraro.wynncraft.item.stats;

import com.welraro.service.Services;
import com.welraro.service.api.items.ItemWeight;
import com.welraro.service.api.items.WeightType;
import com.welraro.wynncraft.item.type.WrappedWynnItemData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

/**
 * Every weight scale known for one item, per source (Nori, Wynnpool).
 */
public final class WeightScales {
    private final Map<WeightType, List<ItemWeight.Scale>> scales;

    private WeightScales(Map<WeightType, List<ItemWeight.Scale>> scales) {
        this.scales = scales;
    }

    /**
     * @return the scales of the item from the loaded weight sources, empty when the item is null or no source
     * weighs it
     */
    public static Optional<WeightScales> ofItem(@Nullable WrappedWynnItemData item) {
        if (item == null) return Optional.empty();
        Map<WeightType, List<ItemWeight.Scale>> map = new EnumMap<>(WeightType.class);
        Services.noriMythic.getScales(item).filter(l -> !l.isEmpty()).ifPresent(l -> map.put(WeightType.NORI, l));
        Services.wynnpoolMythic.getScales(item).filter(l -> !l.isEmpty()).ifPresent(l -> map.put(WeightType.WYNNPOOL, l));
        if (map.isEmpty()) return Optional.empty();
        return Optional.of(new WeightScales(map));
    }

    public Optional<List<ItemWeight.Scale>> scalesOfType(WeightType type) {
        return Optional.ofNullable(scales.get(type));
    }

    /**
     * Picks a scale out of the scales of the given sources, taken in source order. The index is the scroll depth,
     * so it wraps around in both directions.
     *
     * @return null when none of the given sources has a scale
     */
    @Nullable
    public ItemWeight.Scale scaleOfIndex(int arg, WeightType... types) {
        List<WeightType> wanted = Arrays.asList(types);
        List<ItemWeight.Scale> all = new ArrayList<>();
        for (WeightType type : WeightType.values()) {
            if (wanted.contains(type)) {
                scalesOfType(type).ifPresent(all::addAll);
            }
        }
        if (all.isEmpty()) return null;
        return all.get(Math.floorMod(arg, all.size()));
    }
}
