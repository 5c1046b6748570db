/*
 * Claims currency rewards whose name is exactly one of three emerald forms, wrapping them in an
 * EmeraldLootItem and exposing the emerald type and its currency amount as sort keys.
 */
package com.welraro.wynncraft.lootpool.rewards.parsers;

import com.welraro.wynncraft.emerald.EmeraldItem;
import com.welraro.wynncraft.emerald.EmeraldLootItem;
import com.welraro.wynncraft.lootpool.LootPoolRewardType;
import com.welraro.wynncraft.lootpool.dto.LootPool;
import com.welraro.wynncraft.lootpool.rewards.ItemParsedReward;
import com.welraro.wynncraft.lootpool.rewards.ParsedReward;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public final class EmeraldRewardParser extends ParsedReward.Parser {
    @Override
    public Optional<ItemParsedReward> parse(@NotNull LootPool.Reward reward) {
        if (reward.getRewardType().orElse(null) != LootPoolRewardType.CURRENCY) return Optional.empty();

        String name = reward.getName();
        // Needed because a switch on a null String throws NullPointerException.
        if (name == null) return Optional.empty();

        // Matching is exact and case-sensitive; any other currency name is declined.
        EmeraldItem emerald = switch (name) {
            case "Liquified Emerald" -> EmeraldItem.of(EmeraldItem.Type.LIQUID_EMERALD, reward.getAmount());
            case "Emerald Block" -> EmeraldItem.of(EmeraldItem.Type.EMERALD_BLOCK, reward.getAmount());
            case "Emerald" -> EmeraldItem.of(EmeraldItem.Type.EMERALD, reward.getAmount());
            default -> null;
        };
        if (emerald == null) return Optional.empty();

        return Optional.of(new ItemParsedReward(reward, ParsedReward.Type.EMERALD, new EmeraldLootItem(emerald)) {
            @Override
            protected Integer compareTier() {
                // The type's ordinal is the tier, so a constant declared later in EmeraldItem.Type
                // sorts ahead of one declared earlier.
                return emerald.getType().ordinal();
            }

            @Override
            protected Integer compareValue() {
                // Within the same type, the larger currency amount sorts first.
                return emerald.toCurrency().getAmount();
            }
        });
    }
}
