/*
 * Matches a reward name, after removeColorPrefix and trimming, case-insensitively against each
 * Rune's item name, and wraps the first match with the reward's amount as a RUNE reward. Unlike
 * WardRewardParser, it does not check the reward type, so any reward with a matching name
 * qualifies.
 */
package com.welraro.wynncraft.lootpool.rewards.parsers;

import com.welraro.util.general.GeneralUtils;
import com.welraro.wynncraft.item.misc.rune.Rune;
import com.welraro.wynncraft.item.misc.rune.RuneItem;
import com.welraro.wynncraft.lootpool.dto.LootPool;
import com.welraro.wynncraft.lootpool.rewards.ItemParsedReward;
import com.welraro.wynncraft.lootpool.rewards.ParsedReward;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public final class RuneRewardParser extends ParsedReward.Parser {

    @Override
    public Optional<ItemParsedReward> parse(@NotNull LootPool.Reward reward) {
        // Check name
        String name = reward.getName();
        if (name == null || name.isBlank()) return Optional.empty();

        // Check rune
        name = GeneralUtils.removeColorPrefix(name).trim();

        // The first match in Rune declaration order wins.
        for (Rune rune : Rune.values()) {
            if (rune.getItemName().equalsIgnoreCase(name)) {
                return Optional.of(new ItemParsedReward(reward, ParsedReward.Type.RUNE, new RuneItem(rune, reward.getAmount())));
            }
        }

        return Optional.empty();
    }

}
