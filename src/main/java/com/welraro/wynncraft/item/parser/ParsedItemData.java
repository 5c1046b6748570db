/*
 * Collects what was parsed from one item: its name, custom name, raw lore, rarity, divider
 * positions and page, plus one field per lore section that may be absent and is then null.
 * toString prints the fields one per line.
 */
package com.welraro.wynncraft.item.parser;

import com.welraro.wynncraft.item.map.components.WynnRarity;
import com.welraro.wynncraft.item.parser.parsers.AttackSpeedLine;
import com.welraro.wynncraft.item.parser.parsers.AttributesLine;
import com.welraro.wynncraft.item.parser.parsers.CustomName;
import com.welraro.wynncraft.item.parser.parsers.ItemBase;
import com.welraro.wynncraft.item.parser.parsers.ItemMajorId;
import com.welraro.wynncraft.item.parser.parsers.ItemPriceTag;
import com.welraro.wynncraft.item.parser.parsers.ItemReqs;
import com.welraro.wynncraft.item.parser.parsers.ItemStats;
import com.welraro.wynncraft.item.parser.parsers.NameLine;
import com.welraro.wynncraft.item.parser.parsers.RarityLine;
import com.welraro.wynncraft.item.parser.parsers.RerollLine;
import com.welraro.wynncraft.item.parser.parsers.ShinyTracker;

import java.util.List;

import net.minecraft.class_2561;

import org.jetbrains.annotations.NotNull;
import org.jspecify.annotations.Nullable;

/**
 * dividersLoc is an array, so the record's generated equals and hashCode compare it by identity,
 * not content, and the array stays mutable through its accessor.
 */
public record ParsedItemData(
        String itemName,
        CustomName customName,
        List<class_2561> lore,
        WynnRarity rarity,
        int[] dividersLoc,
        int page,
        @Nullable NameLine nameLine,
        @Nullable RarityLine rarityLine,
        @Nullable AttributesLine attributesLine,
        @Nullable ItemPriceTag priceTag,
        @Nullable AttackSpeedLine attackSpeed,
        @Nullable ItemBase base,
        @Nullable ItemReqs requirements,
        @Nullable ShinyTracker shinyTracker,
        @Nullable RerollLine rerollLine,
        @Nullable ItemStats stats,
        @Nullable ItemMajorId majorId
) {

    @Override
    public @NotNull String toString() {
        // dividersLoc is left out, as an int[] would print as a type and hash rather than its
        // values; attributesLine is labeled setLine and priceTag is labeled price.
        return "ParsedItemData{" +
                "itemName='" + itemName + "'\n" +
                ", customName=" + customName + "\n" +
                ", lore=" + lore + "\n" +
                ", rarity=" + rarity + "\n" +
                ", page=" + page + "\n" +
                ", nameLine=" + nameLine + "\n" +
                ", rarityLine=" + rarityLine +  "\n" +
                ", setLine=" + attributesLine+  "\n" +
                ", price=" + priceTag + "\n" +
                ", attackSpeed=" + attackSpeed + "\n" +
                ", base=" + base + "\n" +
                ", requirements=" + requirements + "\n" +
                ", shinyTracker=" + shinyTracker + "\n" +
                ", rerollLine=" + rerollLine + "\n" +
                ", stats=" + stats + "\n" +
                ", majorId=" + majorId +  "\n" +
                '}';
    }
}
