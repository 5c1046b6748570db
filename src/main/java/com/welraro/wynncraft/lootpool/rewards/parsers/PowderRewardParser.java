/*
 * Turns a loot-pool reward whose name reads as a powder name followed by a number into a POWDER
 * reward. The name is stripped with removeColorPrefix, trimmed and split by POWDER_PATTERN, and
 * its first part is matched against the Powder constants; any failed step gives an empty Optional.
 */
package com.welraro.wynncraft.lootpool.rewards.parsers;

import com.welraro.util.general.GeneralUtils;
import com.welraro.wynncraft.item.misc.powder.Powder;
import com.welraro.wynncraft.item.misc.powder.PowderItem;
import com.welraro.wynncraft.lootpool.dto.LootPool;
import com.welraro.wynncraft.lootpool.rewards.ItemParsedReward;
import com.welraro.wynncraft.lootpool.rewards.ParsedReward;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public final class PowderRewardParser extends ParsedReward.Parser {
    /**
     * Lazy name, one space, then only trailing digits: "Earth 6" gives "Earth" and "6", and "Air
     * Thunder 3" gives "Air Thunder" and "3".
     */
    private static final Pattern POWDER_PATTERN = Pattern.compile("^(.+?) (\\d+)$", Pattern.CASE_INSENSITIVE);

    @Override
    public Optional<ItemParsedReward> parse(@NotNull LootPool.Reward reward) {
        // Check name
        String name = reward.getName();
        if (name == null || name.isBlank()) return Optional.empty();

        // Parse
        Matcher matcher = POWDER_PATTERN.matcher(GeneralUtils.removeColorPrefix(name).trim());
        if (!matcher.matches()) return Optional.empty();

        // Check powder
        String powderName = matcher.group(1).trim();

        // Check tier
        int tier;
        try {
            // A digit run too long for an int, such as "Fire 99999999999", ends in the catch
            // below.
            tier = Integer.parseInt(matcher.group(2));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }

        for (Powder powder : Powder.values()) {
            // The PowderItem keeps the unstripped name, and compareTier returns the parsed tier
            // unchecked.
            if (powder.name().equalsIgnoreCase(powderName)) {
                // Return special item
                return Optional.of(new ItemParsedReward(reward, ParsedReward.Type.POWDER, new PowderItem(powder, tier, name, reward.getAmount())) {
                    @Override
                    protected Integer compareTier() {
                        return tier;
                    }
                });
            }
        }

        return Optional.empty();
    }

}
