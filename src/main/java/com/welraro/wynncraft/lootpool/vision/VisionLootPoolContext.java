/*
 * Wraps a LootPool together with a popularity flag, an offer pull count and per-type offer counts,
 * and answers RichLootPoolContext queries from those values.
 */
package com.welraro.wynncraft.lootpool.vision;

import com.welraro.wynncraft.lootpool.dto.LootPool;
import com.welraro.wynncraft.lootpool.dto.RichLootPoolContext;
import com.welraro.wynncraft.lootrun.reward.items.LootrunReward;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VisionLootPoolContext extends LootPool implements RichLootPoolContext {
    private final boolean popular;
    private final long offerPullCount;
    private final Map<LootrunReward.Type, Long> typeOfferCounts;

    /**
     * Only the name, internal name, type and rewards are taken from lootPool, which is not kept.
     * Rewards go into a new ArrayList, while typeOfferCounts is stored as passed.
     */
    public VisionLootPoolContext(LootPool lootPool, boolean popular, long offerPullCount, List<Reward> rewards, Map<LootrunReward.Type, Long> typeOfferCounts) {
        this.popular = popular;
        this.offerPullCount = offerPullCount;
        this.typeOfferCounts = typeOfferCounts;
        setName(lootPool.getName());
        setInternalName(lootPool.getInternalName());
        setType(lootPool.getType());
        setRewards(new ArrayList<>(rewards));
    }

    @Override
    public long getOfferCountOf(LootrunReward.Type type) {
        // A type missing from the map reports 0 rather than null.
        return typeOfferCounts.getOrDefault(type, 0L);
    }

    @Override
    public boolean isPopular() {
        return popular;
    }

    @Override
    public long getOfferPullCount() {
        return offerPullCount;
    }

    /**
     * Returns the same map that was given to the constructor.
     */
    public Map<LootrunReward.Type, Long> getTypeOfferCounts() {
        return typeOfferCounts;
    }
}
