package com.welraro.wynncraft.abilitytree.aspect;

import com.welraro.util.general.ItemUtils;
import com.welraro.util.math.BoundedValue;
import com.welraro.wynncraft.item.map.components.WynnRarity;

import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_5251;

public class AspectItem {
    /**
     * Matches text ending in, for example, "Tier III [12/40]" (value 12, maxValue 40) or "Tier IV
     * [MAX]" (max group set); find lets other text come before it.
     */
    private static final Pattern TIER_REGEX = Pattern.compile(
            "Tier\\s+(?<tier>[IVXLC]+)\\s+\\[(?:(?<value>\\d+)/(?<maxValue>\\d+)|(?<max>MAX))]$");
    private final String displayName;
    private final WynnRarity rarity;
    private final TierInfo tier;

    private AspectItem(String displayName, WynnRarity rarity, TierInfo tier) {
        this.displayName = displayName;
        this.rarity = rarity;
        this.tier = tier;
    }

    public static Optional<AspectItem> parse(class_1799 item) {
        final List<class_2561> lore = ItemUtils.getLore(item);
        // The tier line is lore index 1, so at least two lines are required.
        if (lore.size() < 2) return Optional.empty();
        final Matcher matcher = TIER_REGEX.matcher(lore.get(1).getString());
        if (!matcher.find()) return Optional.empty();
        int tier = tierToInt(matcher.group("tier"));
        // unrecognised roman numeral
        if (tier <= 0) return Optional.empty();
        final boolean maxed = matcher.group("max") != null;
        // the lore shows the tier being progressed towards, so the current tier is one below
        if (!maxed) tier -= 1;
        // Maxed items always get 0 out of 0 progress, whatever the numbers in the text.
        final int value = maxed ? 0 : Integer.parseInt(Optional.ofNullable(matcher.group("value")).orElse("0"));
        final int maxValue = maxed ? 0 : Integer.parseInt(Optional.ofNullable(matcher.group("maxValue")).orElse("0"));
        final TierInfo tierInfo = new TierInfo(tier, maxed, value, maxValue);
        final class_2561 name = item.method_7964();
        class_5251 color = name.method_10866().method_10973();
        // An uncolored name passes -1 to WynnRarity.fromColor.
        final WynnRarity rarity = WynnRarity.fromColor(color == null ? -1 : color.method_27716());
        return Optional.of(new AspectItem(name.getString(), rarity, tierInfo));
    }

    private static int tierToInt(String roman) {
        // The regex accepts other numerals such as V, but they map to -1 here, and parse rejects
        // them.
        return switch (roman) {
            case "I" -> 1;
            case "II" -> 2;
            case "III" -> 3;
            case "IV" -> 4;
            default -> -1;
        };
    }

    @Override
    public String toString() {
        return "AspectItem{" +
                "displayName=" + displayName +
                ", rarity=" + rarity +
                ", tier=" + tier +
                '}';
    }

    public String getDisplayName() {
        return displayName;
    }

    public WynnRarity getRarity() {
        return rarity;
    }

    public TierInfo getTier() {
        return tier;
    }

    /**
     * Holds the parsed tier, maxed flag and progress; all three are fixed at construction.
     */
    public static class TierInfo {
        private final int tier;
        private final boolean maxed;
        private final BoundedValue progress;

        TierInfo(int tier, boolean maxed, int value, int maxValue) {
            this.tier = tier;
            this.maxed = maxed;
            this.progress = new BoundedValue(value, maxValue);
        }

        @Override
        public String toString() {
            return "TierInfo{" +
                    "tier=" + tier +
                    ", maxed=" + maxed +
                    ", progress=" + progress +
                    '}';
        }

        public int getTier() {
            return tier;
        }

        public boolean isMaxed() {
            return maxed;
        }

        public BoundedValue getProgress() {
            return progress;
        }
    }

}
