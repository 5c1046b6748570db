/*
 * Claims rewards typed ASPECT by looking up their name in the aspect database and wrapping the
 * found aspect in an AspectLootItem.
 */
package com.welraro.wynncraft.lootpool.rewards.parsers;

import com.welraro.service.Services;
import com.welraro.wynncraft.abilitytree.aspect.AspectLootItem;
import com.welraro.wynncraft.abilitytree.aspect.data.Aspect;
import com.welraro.wynncraft.lootpool.LootPoolRewardType;
import com.welraro.wynncraft.lootpool.dto.LootPool;
import com.welraro.wynncraft.lootpool.rewards.ItemParsedReward;
import com.welraro.wynncraft.lootpool.rewards.ParsedReward;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public final class AspectRewardParser extends ParsedReward.Parser {
    @Override
    public Optional<ItemParsedReward> parse(@NotNull LootPool.Reward reward) {
        // A missing reward type counts as not ASPECT.
        if (reward.getRewardType().orElse(null) != LootPoolRewardType.ASPECT) return Optional.empty();

        String name = reward.getName();
        if (name == null || name.isBlank()) return Optional.empty();

        Aspect aspect;
        // An unknown name yields empty rather than a fallback, so parse tries the remaining
        // parsers and may end with a MISC reward.
        if ((aspect = Services.aspectDatabase.getByName(name)) == null) return Optional.empty();

        return Optional.of(new ItemParsedReward(reward, ParsedReward.Type.ASPECT, new AspectLootItem(aspect)));
    }
}
