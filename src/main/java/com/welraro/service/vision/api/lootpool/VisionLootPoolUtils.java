/*
 * Picks the popular camps of a loot pool cycle by sorting the camps by offer pull count and
 * cutting at the largest jump between neighbouring counts. Every camp at or above the count just
 * after the jump counts as popular. The result is empty whenever no split separates the camps.
 */
package com.welraro.service.vision.api.lootpool;

import com.welraro.service.vision.api.lootpool.dto.VisionLootPoolData;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public final class VisionLootPoolUtils {
    private VisionLootPoolUtils() {
    }

    public static List<VisionLootPoolData.Camp> resolvePopularCamps(VisionLootPoolData data) {
        if (data == null) return List.of();
        var cycle = data.getCycle();
        if (cycle == null) return List.of();
        var campsByType = cycle.getCamps();
        if (campsByType == null || campsByType.size() < 2) return List.of();

        var sortedByPulls = campsByType
                .values()
                .stream()
                .filter(Objects::nonNull)
                .sorted(Comparator.comparingLong(VisionLootPoolData.Camp::getOfferPullCount))
                .toList();

        // Null camps are dropped first, so fewer than two may remain even when the map had two or
        // more entries.
        if (sortedByPulls.size() < 2) return List.of();

        // split at the largest gap between neighbouring pull counts
        int splitIndex = 0;
        long maxDiff = Long.MIN_VALUE;
        for (int i = 0; i < sortedByPulls.size() - 1; i++) {
            long current = sortedByPulls.get(i).getOfferPullCount();
            long next = sortedByPulls.get(i + 1).getOfferPullCount();
            long diff = next - current;
            // The strict comparison keeps the first of several equal largest gaps; for example,
            // counts 3, 5, 20, 22 give gaps 2, 15, 2, so splitIndex is 1 and the threshold is 20.
            if (diff > maxDiff) {
                maxDiff = diff;
                splitIndex = i;
            }
        }

        long threshold = sortedByPulls.get(splitIndex + 1).getOfferPullCount();
        // The result follows the map's iteration order, not the sorted order.
        var popular = campsByType
                .values()
                .stream()
                .filter(c -> c != null && c.getOfferPullCount() >= threshold)
                .toList();

        // When all counts are equal every gap is 0, so the threshold matches every camp and the
        // result is reported as empty.
        if (popular.size() == sortedByPulls.size()) return List.of();

        return popular;
    }
}
