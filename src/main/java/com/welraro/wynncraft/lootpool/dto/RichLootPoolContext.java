/*
 * Getters for a loot pool's names, type and rewards, plus its popularity, total offer pulls and
 * offer counts per LootrunReward type.
 */
package com.welraro.wynncraft.lootpool.dto;

import com.welraro.wynncraft.lootrun.reward.items.LootrunReward;

import java.util.List;

public interface RichLootPoolContext {
    String getName();
    String getInternalName();
    String getType();
    List<LootPool.Reward> getRewards();

    boolean isPopular();
    long getOfferPullCount();
    long getOfferCountOf(LootrunReward.Type type);
}
