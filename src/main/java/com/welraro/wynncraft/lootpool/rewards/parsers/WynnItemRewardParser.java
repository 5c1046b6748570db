/*
 * Turns item, ingredient and tome rewards into GEAR_ITEM rewards backed by item data that
 * Services.wynnItem finds by name. After the type, name and lookup checks, it settles a shiny
 * type. It then wraps the data, an optional shiny tracker and the amount in a WynncraftDbItem, and
 * overrides rarity and sort tier from that data.
 */
package com.welraro.wynncraft.lootpool.rewards.parsers;

import com.welraro.service.Services;
import com.welraro.wynncraft.item.map.components.ShinyType;
import com.welraro.wynncraft.item.map.components.WynnRarity;
import com.welraro.wynncraft.item.misc.WynncraftDbItem;
import com.welraro.wynncraft.item.parser.parsers.ShinyTracker;
import com.welraro.wynncraft.item.type.WrappedWynnItemData;
import com.welraro.wynncraft.lootpool.LootPoolRewardType;
import com.welraro.wynncraft.lootpool.dto.LootPool;
import com.welraro.wynncraft.lootpool.dto.RichRewardContext;
import com.welraro.wynncraft.lootpool.rewards.ItemParsedReward;
import com.welraro.wynncraft.lootpool.rewards.ParsedReward;

import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class WynnItemRewardParser extends ParsedReward.Parser {
    private static final Set<LootPoolRewardType> SUPPORTED_TYPES = Set.of(LootPoolRewardType.ITEM, LootPoolRewardType.INGREDIENT, LootPoolRewardType.TOME);

    @Override
    public Optional<ItemParsedReward> parse(@NotNull LootPool.Reward reward) {
        // Check type
        LootPoolRewardType type = reward.getRewardType().orElse(null);
        // The null check must come first, because contains(null) on a Set.of set throws
        // NullPointerException.
        if (type == null || !SUPPORTED_TYPES.contains(type)) {
            return Optional.empty();
        }

        // Check name
        String name = reward.getName();
        if (name == null || name.isBlank()) return Optional.empty();

        // Check item
        WrappedWynnItemData item = Services.wynnItem.getItem(name);
        // The name is looked up exactly as given, and a null result ends parsing with an empty
        // Optional.
        if (item == null) return Optional.empty();

        // Check shiny
        ShinyType shinyType;
        // An exact shiny type from a RichRewardContext wins. A plain shiny flag only yields
        // UNKNOWN_FROM_LOOT_POOL, and a null or false flag counts as not shiny.
        if (reward instanceof RichRewardContext rich && rich.getShinyType() != null) {
            shinyType = rich.getShinyType();
        } else if (Boolean.TRUE.equals(reward.getShiny())) {
            shinyType = ShinyType.UNKNOWN_FROM_LOOT_POOL;
        } else {
            // With no shiny type, the item gets a null tracker rather than one from
            // ShinyTracker.of.
            shinyType = null;
        }

        // Return special item
        return Optional.of(
                new ItemParsedReward(reward, ParsedReward.Type.GEAR_ITEM, new WynncraftDbItem(item.getData(),
                        Optional.ofNullable(shinyType).map(shiny -> ShinyTracker.of(shiny, 0, 0)).orElse(null),
                        reward.getAmount())
                ) {
                    @Override
                    protected WynnRarity overrideRarity() {
                        return item.getData().tier;
                    }

                    @Override
                    protected Integer compareTier() {
                        // Matching is exact and case-sensitive, so "Weapon" or any unlisted type
                        // sorts as 0, below tomes at 7.
                        return switch (item.getData().type) {
                            case "tome" -> 7;
                            case "accessory" -> 8;
                            case "armour" -> 9;
                            case "weapon" -> 10;
                            default -> 0;
                        };
                    }
                }
        );
    }
}
