/*
 * Recognises ingredient bag rewards named as a prefix, a space, "IngredientBag" and a number, once
 * the colour prefix is stripped and the name trimmed. The prefix picks the raid and the number
 * picks the rarity, which also becomes the reward's rarity for sorting.
 */
package com.welraro.wynncraft.lootpool.rewards.parsers;

import com.welraro.util.general.GeneralUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.item.map.components.WynnRarity;
import com.welraro.wynncraft.item.misc.ingredientbag.IngredientBagItem;
import com.welraro.wynncraft.lootpool.dto.LootPool;
import com.welraro.wynncraft.lootpool.rewards.ItemParsedReward;
import com.welraro.wynncraft.lootpool.rewards.ParsedReward;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public final class IngredientBagRewardParser extends ParsedReward.Parser {
    private static final Pattern INGREDIENT_BAG_PATTERN = Pattern.compile("^(.+) IngredientBag(\\d+)$");

    @Override
    public Optional<ItemParsedReward> parse(@NotNull LootPool.Reward reward) {
        String name = reward.getName();
        if (name == null || name.isBlank()) return Optional.empty();

        // The match is case-sensitive; for "COLOSSUS IngredientBag2" group 1 is "COLOSSUS" and
        // group 2 is "2".
        Matcher matcher = INGREDIENT_BAG_PATTERN.matcher(GeneralUtils.removeColorPrefix(name).trim());
        if (!matcher.matches()) return Optional.empty();

        int tier;
        try {
            // A number too large for an int throws, and the reward is declined.
            tier = Integer.parseInt(matcher.group(2));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }

        WynnRaid raid = raidFromPrefix(matcher.group(1));
        WynnRarity rarity = rarityFromTier(tier);

        return Optional.of(new ItemParsedReward(reward, ParsedReward.Type.INGREDIENT_BAG, new IngredientBagItem(raid, rarity, reward.getAmount())) {
            @Override
            protected WynnRarity overrideRarity() {return rarity;}
        });
    }

    /**
     * Any prefix not listed, including a lower-case form of a listed one, also maps to NOG.
     */
    private static WynnRaid raidFromPrefix(String prefix) {
        return switch (prefix) {
            case "GROOT" -> Wynncraft.raid.NOG;
            case "ORPH" -> Wynncraft.raid.NOL;
            case "COLOSSUS" -> Wynncraft.raid.TCC;
            case "NAMELESS" -> Wynncraft.raid.TNA;
            case "FRUMA" -> Wynncraft.raid.TWP;
            default -> Wynncraft.raid.NOG;
        };
    }

    /**
     * Tiers 1 to 3 map to UNIQUE, RARE and LEGENDARY; 0 or 4 and above give UNKNOWN, which ranks
     * last among the listed rarities.
     */
    private static WynnRarity rarityFromTier(int tier) {
        return switch (tier) {
            case 1 -> WynnRarity.UNIQUE;
            case 2 -> WynnRarity.RARE;
            case 3 -> WynnRarity.LEGENDARY;
            default -> WynnRarity.UNKNOWN;
        };
    }
}
