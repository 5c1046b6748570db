/*
 * Delegates recognition entirely to BrokenDungeonKeyItem.parse with the reward's name and amount,
 * and wraps any item it returns as a DUNGEON_KEY reward; an empty result passes the reward on to
 * the next parser.
 */
package com.welraro.wynncraft.lootpool.rewards.parsers;

import com.welraro.wynncraft.item.misc.dungeonkey.BrokenDungeonKeyItem;
import com.welraro.wynncraft.lootpool.dto.LootPool;
import com.welraro.wynncraft.lootpool.rewards.ItemParsedReward;
import com.welraro.wynncraft.lootpool.rewards.ParsedReward;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public final class DungeonKeyRewardParser extends ParsedReward.Parser {
    @Override
    public Optional<ItemParsedReward> parse(@NotNull LootPool.Reward reward) {
        return BrokenDungeonKeyItem.parse(reward.getName(), reward.getAmount())
                .map(item -> new ItemParsedReward(reward, ParsedReward.Type.DUNGEON_KEY, item));
    }
}
