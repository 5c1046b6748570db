/*
 * Turns a raw loot pool reward into a typed reward that can be displayed and sorted. parse offers
 * the reward to each parser in a fixed list, keeps the first result and falls back to a MISC
 * reward when none apply. compareTo ranks rewards by shiny flag, then by a category list mixing
 * type with rarity, then by rarity, tier, value and amount. Subclasses supply the display and may
 * override the rarity, tier and value hooks that feed the comparison.
 */
package com.welraro.wynncraft.lootpool.rewards;

import com.welraro.wynncraft.item.map.components.WynnRarity;
import com.welraro.wynncraft.lootpool.dto.LootPool;
import com.welraro.wynncraft.lootpool.rewards.parsers.AbilityShardRewardParser;
import com.welraro.wynncraft.lootpool.rewards.parsers.AspectRewardParser;
import com.welraro.wynncraft.lootpool.rewards.parsers.CorkianRewardParser;
import com.welraro.wynncraft.lootpool.rewards.parsers.DungeonKeyRewardParser;
import com.welraro.wynncraft.lootpool.rewards.parsers.EmeraldRewardParser;
import com.welraro.wynncraft.lootpool.rewards.parsers.FrumaTrinketRewardParser;
import com.welraro.wynncraft.lootpool.rewards.parsers.IngredientBagRewardParser;
import com.welraro.wynncraft.lootpool.rewards.parsers.PowderRewardParser;
import com.welraro.wynncraft.lootpool.rewards.parsers.RuneRewardParser;
import com.welraro.wynncraft.lootpool.rewards.parsers.WardRewardParser;
import com.welraro.wynncraft.lootpool.rewards.parsers.WynnItemRewardParser;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_339;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jspecify.annotations.NonNull;

public abstract class ParsedReward implements Comparable<ParsedReward> {
    /**
     * Order matters: the first parser to return a value wins, so a reward two parsers would both
     * accept is claimed by the earlier one.
     */
    private static final List<Parser> parsers = List.of(
            new AspectRewardParser(),
            new WynnItemRewardParser(),
            new PowderRewardParser(),
            new IngredientBagRewardParser(),
            new DungeonKeyRewardParser(),
            new RuneRewardParser(),
            new CorkianRewardParser(),
            new AbilityShardRewardParser(),
            new WardRewardParser(),
            new EmeraldRewardParser(),
            new FrumaTrinketRewardParser()
    );
    /**
     * Sorting ranks by position in this list, and each reward takes the first entry it matches.
     * For example a MYTHIC GEAR_ITEM lands at index 1, a LEGENDARY one at 4 and any other gear at
     * 10, while a MISC reward falls through to UNCATEGORIZED at 14.
     */
    private static final List<TypeCategory> order = List.of(
            new TypeCategory(Type.ASPECT),
            new TypeCategory(Type.GEAR_ITEM, WynnRarity.MYTHIC),
            new TypeCategory(Type.CORKIAN, WynnRarity.MYTHIC),
            new TypeCategory(Type.WARD),
            new TypeCategory(Type.GEAR_ITEM, WynnRarity.FABLED, WynnRarity.LEGENDARY),
            new TypeCategory(Type.TRINKET),
            new TypeCategory(Type.EMERALD),
            new TypeCategory(Type.CORKIAN),
            new TypeCategory(Type.POWDER),
            new TypeCategory(Type.RUNE),
            new TypeCategory(Type.GEAR_ITEM),
            new TypeCategory(Type.INGREDIENT_BAG),
            new TypeCategory(Type.DUNGEON_KEY),
            new TypeCategory(Type.ABILITY_SHARD),
            TypeCategory.UNCATEGORIZED
    );
    private static final List<WynnRarity> rarityOrder = List.of(WynnRarity.MYTHIC, WynnRarity.FABLED, WynnRarity.LEGENDARY, WynnRarity.RARE, WynnRarity.UNIQUE, WynnRarity.NORMAL, WynnRarity.UNKNOWN);

    private final LootPool.Reward reward;
    private final Type type;

    ParsedReward(@NotNull LootPool.Reward reward, Type type) {
        this.reward = reward;
        this.type = type;
    }

    public static ParsedReward parse(@NotNull LootPool.Reward reward) {
        for (Parser parser : parsers) {
            Optional<? extends ParsedReward> parsedReward = parser.parse(reward);
            if (parsedReward.isPresent()) return parsedReward.get();
        }
        return new FallBackParsedReward(reward);
    }

    public abstract class_339 makeDisplay(int maxWidth);

    /**
     * Shows this reward the way an unrecognised one would, by its name and amount.
     */
    public class_339 makeFallbackDisplay(int maxWidth) {
        return new FallBackParsedReward(this.reward).makeDisplay(maxWidth);
    }

    /**
     * Uses the subclass override when it is non-null, otherwise maps the reward's tier through
     * WynnRarity.fromRarity, and gives null if neither is present.
     */
    public final WynnRarity getRarity() {
        return Optional.ofNullable(this.overrideRarity()).orElse(Optional.ofNullable(this.reward.getTier()).map(WynnRarity::fromRarity).orElse(null));
    }

    protected WynnRarity overrideRarity() {return null;}
    protected Type type() {return this.type;}

    @Override
    public int compareTo(@NonNull ParsedReward o) {
        boolean ts = Boolean.TRUE.equals(this.reward.getShiny());
        boolean os = Boolean.TRUE.equals(o.reward.getShiny());
        // Shiny rewards sort before non-shiny ones regardless of every later key; a null shiny
        // flag counts as not shiny.
        if (ts != os) return ts? -1 : 1;

        int typeComparison = Integer.compare(categoryIndex(this), categoryIndex(o));
        if (typeComparison != 0) return typeComparison;

        int rarityComparison = Integer.compare(rarityIndex(this.getRarity()), rarityIndex(o.getRarity()));
        if (rarityComparison != 0) return rarityComparison;

        // Tier and value both sort highest first, and rewards lacking them come after those that
        // have them.
        int tierComparison = compareDescending(this.compareTier(), o.compareTier());
        if (tierComparison != 0) return tierComparison;

        int valueComparison = compareDescending(this.compareValue(), o.compareValue());
        if (valueComparison != 0) return valueComparison;

        // Arguments are swapped so larger amounts sort first, e.g. 64 before 1.
        return Integer.compare(o.reward.getAmount(), this.reward.getAmount());
    }

    protected @Nullable Integer compareTier() {return null;}
    protected @Nullable Integer compareValue() {return null;}

    /**
     * Orders larger values first and nulls last: a=3, b=1 gives Integer.compare(1, 3) = -1, so 3
     * sorts ahead.
     */
    private static int compareDescending(@Nullable Integer a, @Nullable Integer b) {
        if (a == null && b == null) return 0;
        if (a == null) return 1;
        if (b == null) return -1;
        return Integer.compare(b, a);
    }

    private static int categoryIndex(ParsedReward reward) {
        for (int i = 0; i < order.size(); i++) {
            if (order.get(i).isCategory(reward)) return i;
        }
        return order.size();
    }

    /**
     * A null rarity or one missing from rarityOrder ranks 7, after all listed ones including
     * UNKNOWN at 6.
     */
    private static int rarityIndex(WynnRarity rarity) {
        if (rarity == null) return rarityOrder.size();
        int index = rarityOrder.indexOf(rarity);
        return index < 0? rarityOrder.size() : index;
    }

    public LootPool.Reward getReward() {return this.reward;}
    public Type getType() {return this.type;}

    /**
     * Returns an empty Optional for a reward it does not handle, so parse moves on to the next
     * parser.
     */
    public static abstract class Parser {
        public abstract Optional<? extends ParsedReward> parse(@NotNull LootPool.Reward reward);
    }

    public enum Type {
        ASPECT, GEAR_ITEM, WARD, EMERALD, INGREDIENT_BAG, DUNGEON_KEY, RUNE, POWDER, CORKIAN, ABILITY_SHARD, TRINKET, MISC
    }

    /**
     * Matches a reward by exact type and, when rarities are given, by its current getRarity
     * result; an empty rarity list accepts every rarity, including null.
     */
    private static class TypeCategory {
        /**
         * Matches every reward, so it stays last in order as the catch-all.
         */
        static final TypeCategory UNCATEGORIZED = new TypeCategory(null) {
            @Override boolean isCategory(ParsedReward t) {return true;}
        };

        private final Type type;
        private final WynnRarity[] acceptedRarities;

        private TypeCategory(Type type, WynnRarity... acceptedRarities) {
            this.type = type;
            this.acceptedRarities = acceptedRarities;
        }

        boolean isCategory(ParsedReward t) {
            if (this.type != t.type) return false;
            if (this.acceptedRarities.length == 0) return true;

            WynnRarity rarity = t.getRarity();
            // A null rarity never matches a rarity-restricted category, so such a reward drops to
            // a later entry such as plain GEAR_ITEM.
            if (rarity == null) return false;

            return Arrays.stream(this.acceptedRarities).anyMatch(r -> r == rarity);
        }
    }
}
