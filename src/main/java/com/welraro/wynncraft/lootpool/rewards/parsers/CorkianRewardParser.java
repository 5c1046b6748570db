/*
 * Recognises Corkian augment names and Corkian amplifiers after stripping the colour prefix,
 * trimming and upper-casing the name. Named augments are ranked MYTHIC; amplifiers are ranked
 * LEGENDARY and carry their number as the tier for sorting.
 */
package com.welraro.wynncraft.lootpool.rewards.parsers;

import com.welraro.util.general.GeneralUtils;
import com.welraro.wynncraft.item.map.components.WynnRarity;
import com.welraro.wynncraft.item.misc.augment.CorkianAugment;
import com.welraro.wynncraft.item.misc.augment.CorkianItem;
import com.welraro.wynncraft.lootpool.dto.LootPool;
import com.welraro.wynncraft.lootpool.rewards.ItemParsedReward;
import com.welraro.wynncraft.lootpool.rewards.ParsedReward;

import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public final class CorkianRewardParser extends ParsedReward.Parser {
    private static final Pattern AMPLIFIER_PATTERN = Pattern.compile("^CORKIAN AMPLIFIER (\\d+)$");

    @Override
    public Optional<ItemParsedReward> parse(@NotNull LootPool.Reward reward) {
        String name = reward.getName();
        if (name == null || name.isBlank()) return Optional.empty();

        // Locale.ROOT keeps upper-casing independent of the user's locale.
        String cleaned = GeneralUtils.removeColorPrefix(name).trim().toUpperCase(Locale.ROOT);
        for (CorkianAugment augment : CorkianAugment.values()) {
            // AMPLIFIER is left to the numbered pattern below rather than this exact-name match.
            if (augment == CorkianAugment.AMPLIFIER || !augment.getRewardName().equals(cleaned)) continue;

            // MYTHIC puts these in the CORKIAN MYTHIC category at index 2, ahead of amplifiers,
            // which fall into plain CORKIAN at 7. The name as received, not the cleaned one, is
            // passed to the item.
            return Optional.of(new ItemParsedReward(reward, ParsedReward.Type.CORKIAN, new CorkianItem(augment, null, name, reward.getAmount())) {
                @Override
                protected WynnRarity overrideRarity() {return WynnRarity.MYTHIC;}
            });
        }

        Matcher amplifierMatcher = AMPLIFIER_PATTERN.matcher(cleaned);
        if (!amplifierMatcher.matches()) return Optional.empty();

        try {
            // For "CORKIAN AMPLIFIER 3" this gives tier 3; a digit run too long for an int throws,
            // and the reward is declined.
            int tier = Integer.parseInt(amplifierMatcher.group(1));

            return Optional.of(new ItemParsedReward(reward, ParsedReward.Type.CORKIAN, new CorkianItem(CorkianAugment.AMPLIFIER, tier, name, reward.getAmount())) {
                @Override
                protected WynnRarity overrideRarity() {return WynnRarity.LEGENDARY;}

                // Higher amplifier numbers sort first through compareDescending.
                @Override
                protected Integer compareTier() {
                    return tier;
                }
            });
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }
}
