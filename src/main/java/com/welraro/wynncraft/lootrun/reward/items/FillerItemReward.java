/*
 * A filler reward with a caller-chosen type and an item name; the name doubles as the display name
 * and is the only metadata entry.
 */
package com.welraro.wynncraft.lootrun.reward.items;

import java.util.Map;

public class FillerItemReward extends FillerReward {
    protected final String itemName;

    public FillerItemReward(Type type, String itemName) {
        super(type);
        this.itemName = itemName;
    }

    public Type getType() {
        return this.type;
    }

    public String getItemName() {
        return this.itemName;
    }

    public String displayName() {
        return this.itemName;
    }

    @Override
    public Map<String, Object> toMetaData() {
        // Map.of rejects null values, so a null itemName makes this throw NullPointerException.
        return Map.of("itemName", itemName);
    }
}
