/*
 * Keeps running totals of gathering statistics in three persisted maps: XP and fail counts for
 * each gathering type, and gathered amounts for each item. The package-private add methods return
 * this so calls can be chained, and merge folds another node in by summing matching entries. The
 * getGathered overloads roll item counts up through tier, item type, material and gathering type,
 * each level summing the one below. Keys never recorded read as zero.
 */
package com.welraro.wynncraft.professions.gathering.data;

import com.welraro.core.persistent.field.map.MapDataField;
import com.welraro.core.persistent.field.map.ParentMapDataField;
import com.welraro.core.persistent.manager.statistic.StatisticDataNode;
import com.welraro.core.persistent.setting.IntegerDataSetting;
import com.welraro.core.persistent.setting.LongDataSetting;
import com.welraro.wynncraft.professions.enums.GatheringMaterial;
import com.welraro.wynncraft.professions.enums.GatheringType;

public class GatheringDataNode extends ParentMapDataField<String>
        implements StatisticDataNode<GatheringDataNode> {
    MapDataField<GatheringType, Long> xpGained = addField(
            new MapDataField<>("xpGained", new LongDataSetting())
    );
    MapDataField<GatheringType, Integer> fails = addField(
            new MapDataField<>("fails", new IntegerDataSetting())
    );
    MapDataField<GatheringMaterial.Item, Integer> gatherData = addField(
            new MapDataField<>("gathered", new IntegerDataSetting())
    );

    GatheringDataNode() {
        super("");
    }

    GatheringDataNode gainedXp(GatheringType type, Long xp) {
        // Adds to any earlier total for the type, so gaining 50 and then 30 leaves 80.
        xpGained.merge(type, xp, Long::sum);
        return this;
    }

    GatheringDataNode failedNode(GatheringType type, int count) {
        fails.merge(type, count, Integer::sum);
        return this;
    }

    GatheringDataNode gatheredItem(GatheringMaterial.Item item) {
        // Adds the item's own count rather than one, so a single call records a whole stack.
        gatherData.merge(item, item.getCount(), Integer::sum);
        return this;
    }

    public int getGathered(GatheringMaterial.Item item) {
        return gatherData.getOrDefault(item, 0);
    }

    public int getGathered(
            GatheringMaterial mat, GatheringMaterial.Type type, GatheringMaterial.Tier tier
    ) {
        return getGathered(mat.new Item(type, tier));
    }

    /**
     * Sums every tier this item type allows; for example, 3 items at one tier and 2 at another
     * give 5.
     */
    public int getGathered(GatheringMaterial mat, GatheringMaterial.Type type) {
        int sum = 0;
        for (GatheringMaterial.Tier tier : type.possibleTiers()) {
            sum += getGathered(mat, type, tier);
        }
        return sum;
    }

    public int getGathered(GatheringMaterial mat) {
        int sum = 0;
        for (GatheringMaterial.Type type : mat.possibleTypes()) {
            sum += getGathered(mat, type);
        }
        return sum;
    }

    public int getGathered(GatheringType type) {
        int sum = 0;
        for (GatheringMaterial mat : type.possibleMaterials()) {
            sum += getGathered(mat);
        }
        return sum;
    }

    public int getFailed(GatheringType type) {
        return fails.getOrDefault(type, 0);
    }

    public long getXpGained(GatheringType type) {
        // The cast makes the default a Long, matching the map's value type.
        return xpGained.getOrDefault(type, (long) 0);
    }

    @Override
    public void merge(GatheringDataNode target) {
        xpGained.merge(target.xpGained, Long::sum);
        fails.merge(target.fails, Integer::sum);
        gatherData.merge(target.gatherData, Integer::sum);
    }

    @Override
    public GatheringDataNode clone() {
        // Returns a new empty node that carries none of this node's totals.
        return new GatheringDataNode();
    }
}
