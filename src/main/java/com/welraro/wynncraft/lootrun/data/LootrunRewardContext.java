/*
 * Immutable record tying one major item reward to a lootrun type and an Instant timestamp.
 */
package com.welraro.wynncraft.lootrun.data;

import com.welraro.wynncraft.lootrun.LootrunType;
import com.welraro.wynncraft.lootrun.reward.items.MajorItemReward;

import java.time.Instant;

public record LootrunRewardContext(MajorItemReward reward, LootrunType lootrun, Instant timestamp) {
}
