/*
 * A filler reward whose type is always GEAR_ITEM; it pairs an item name with a WynnRarity, and the
 * metadata records the rarity by its enum constant name.
 */
package com.welraro.wynncraft.lootrun.reward.items;

import com.welraro.wynncraft.item.map.components.WynnRarity;

import java.util.Map;

public class GearFillerReward extends FillerReward {
    private final String itemName;
    private final WynnRarity rarity;

    public GearFillerReward(String itemName, WynnRarity rarity) {
        super(Type.GEAR_ITEM);
        this.itemName = itemName;
        this.rarity = rarity;
    }

    public String getItemName() {
        return itemName;
    }

    public WynnRarity getRarity() {
        return rarity;
    }

    public String displayName() {
        return this.itemName;
    }

    @Override
    public Map<String, Object> toMetaData() {
        // rarity.name() dereferences rarity, and Map.of rejects nulls, so a null rarity or
        // itemName makes this throw.
        return Map.of("itemName", itemName, "rarity", rarity.name());
    }
}
