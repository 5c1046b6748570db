/*
 * Classifies item stacks by the first string of a component read from each stack. A string
 * containing item_tier_ marks a tiered item, and the rest of that string gives its rarity. Exact
 * matches mark profession materials, resource wards and resource runes. Every check goes through
 * one private lookup, which is empty when the component or its first string is absent.
 */
package com.welraro.wynncraft.item;

import com.welraro.wynncraft.item.map.components.WynnRarity;

import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

public final class WynncraftItemUtils {

    private WynncraftItemUtils() {
    }

    private static Optional<String> getFirstCmdStr(class_1799 stack) {
        class_9280 cmd = stack.method_65359().method_58694(class_9334.field_49637);
        if (cmd == null) return Optional.empty();
        return Optional.ofNullable(cmd.method_65366(0));
    }

    public static boolean isWynnItem(class_1799 stack) {
        // An absent string becomes empty, which has no tier marker, so such stacks give false.
        String first = getFirstCmdStr(stack).orElse("");
        return first.contains("item_tier_");
    }

    public static Optional<WynnRarity> rarityOf(class_1799 stack) {
        String first = getFirstCmdStr(stack).orElse(null);
        // Example: item_tier_rare is passed on as fromRarity("rare"), since the replace removes
        // the marker.
        return (first == null || !isWynnItem(stack)) ? Optional.empty() : Optional.of(WynnRarity.fromRarity(first.replace("item_tier_", "")));
    }

    public static boolean isFirstCmdString(class_1799 stack, String str) {
        // Compares the whole string exactly and case-sensitively, and a missing string gives
        // false.
        return getFirstCmdStr(stack).map(str::equals).orElse(false);
    }

    public static boolean isProfMaterial(class_1799 stack) {
        return isFirstCmdString(stack, "profession_material");
    }

    public static boolean isResourceWard(class_1799 stack) {
        return isFirstCmdString(stack, "resource_ward");
    }

    public static boolean isResourceRune(class_1799 stack) {
        return isFirstCmdString(stack, "resource_rune");
    }
}
