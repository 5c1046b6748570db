/*
 * Adapts one VisionLootPoolData.Item into a LootPool.Reward that also carries its shiny type and
 * offer count for RichRewardContext readers.
 */
package com.welraro.wynncraft.lootpool.vision;

import com.welraro.service.vision.api.lootpool.dto.VisionLootPoolData;
import com.welraro.wynncraft.item.map.components.ShinyType;
import com.welraro.wynncraft.lootpool.LootPoolRewardType;
import com.welraro.wynncraft.lootpool.dto.LootPool;
import com.welraro.wynncraft.lootpool.dto.RichRewardContext;

import org.jetbrains.annotations.Nullable;

public class VisionLootPoolReward extends LootPool.Reward implements RichRewardContext {
    @Nullable
    private final ShinyType shinyType;
    private final long offerCount;

    public VisionLootPoolReward(VisionLootPoolData.Item item) {
        setName(item.getItemName());
        // Only WARD stays distinct; every other item reward type becomes ITEM, stored as
        // String.valueOf of the constant.
        setType(String.valueOf(switch (item.getRewardType()) {
            case WARD -> LootPoolRewardType.WARD;
            default -> LootPoolRewardType.ITEM;
        }));
        setAmount(item.getAmount());
        setAlways(false);
        this.shinyType = item.getShinyType();
        // The flag mirrors whether a shiny type is present, so getShiny and getShinyType agree.
        setShiny(shinyType != null);
        this.offerCount = item.getOfferCount();
    }

    @Override
    @Nullable
    public ShinyType getShinyType() {
        return shinyType;
    }

    @Override
    public long getOfferCount() {
        return offerCount;
    }
}
