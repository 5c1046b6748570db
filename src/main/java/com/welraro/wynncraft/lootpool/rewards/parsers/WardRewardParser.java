/*
 * Builds a WARD reward only when the reward type is WARD and the name equals some Ward's item
 * name, ignoring case, after removeColorPrefix and trimming. The matched ward and the reward's
 * amount go into a WardItem, and every other case gives an empty Optional.
 */
package com.welraro.wynncraft.lootpool.rewards.parsers;

import com.welraro.util.general.GeneralUtils;
import com.welraro.wynncraft.item.misc.ward.Ward;
import com.welraro.wynncraft.item.misc.ward.WardItem;
import com.welraro.wynncraft.lootpool.LootPoolRewardType;
import com.welraro.wynncraft.lootpool.dto.LootPool;
import com.welraro.wynncraft.lootpool.rewards.ItemParsedReward;
import com.welraro.wynncraft.lootpool.rewards.ParsedReward;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public final class WardRewardParser extends ParsedReward.Parser {

    /**
     * An absent reward type becomes null, which never equals WARD, so untyped rewards are rejected
     * before the name is read.
     */
    @Override
    public Optional<ItemParsedReward> parse(@NotNull LootPool.Reward reward) {
        // Check type
        if (reward.getRewardType().orElse(null) != LootPoolRewardType.WARD) return Optional.empty();

        // Check name
        String name = reward.getName();
        if (name == null || name.isBlank()) return Optional.empty();

        // Check ward
        name = GeneralUtils.removeColorPrefix(name).trim();

        for (Ward ward : Ward.values()) {
            if (ward.getItemName().equalsIgnoreCase(name)) {
                return Optional.of(new ItemParsedReward(reward, ParsedReward.Type.WARD, new WardItem(ward, reward.getAmount())));
            }
        }

        return Optional.empty();
    }

}
