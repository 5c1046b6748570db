/*
 * Lists item rarity tiers, each with an API key, display name, main color and divider color.
 * Jackson builds values from API strings through fromRarity, and fromColor maps a main color back
 * to a tier; both fall back to UNKNOWN when nothing matches.
 */
package com.welraro.wynncraft.item.map.components;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.welraro.constant.ColorInteger;

public enum WynnRarity {
    NORMAL("common", "Normal", ColorInteger.WHITE, ColorInteger.NORMAL_SECONDARY),
    UNIQUE("unique", "Unique", ColorInteger.YELLOW, ColorInteger.UNIQUE_SECONDARY),
    RARE("rare", "Rare", ColorInteger.LIGHT_PURPLE, ColorInteger.RARE_SECONDARY),
    LEGENDARY("legendary", "Legendary", ColorInteger.AQUA, ColorInteger.LEGENDARY_SECONDARY),
    FABLED("fabled", "Fabled", ColorInteger.RED, ColorInteger.FABLED_SECONDARY),
    MYTHIC("mythic", "Mythic", ColorInteger.DARK_PURPLE, ColorInteger.MYTHIC_SECONDARY),
    UNKNOWN("unknown", "Unknown", ColorInteger.GRAY, ColorInteger.WHITE);

    private final String apiName;
    private final String name;
    private final int color;
    private final int dividerColor;

    WynnRarity(String apiName, String name, int color, int dividerColor) {
        this.apiName = apiName;
        this.name = name;
        this.color = color;
        this.dividerColor = dividerColor;
    }

    /**
     * Matching ignores case and uses the API key, not the display name. For example, "Common"
     * gives NORMAL, while "Normal" or a null argument gives UNKNOWN.
     */
    @JsonCreator
    public static WynnRarity fromRarity(String name) {
        for (WynnRarity rarity : values()) {
            if (rarity.apiName.equalsIgnoreCase(name)) {
                return rarity;
            }
        }
        return UNKNOWN;
    }

    /**
     * Returns the first tier in declaration order whose main color equals the argument. Divider
     * colors are not compared.
     */
    public static WynnRarity fromColor(int color) {
        for (WynnRarity rarity : values()) {
            if (rarity.getColor() == color) {
                return rarity;
            }
        }
        return UNKNOWN;
    }

    public String getApiName() {
        return apiName;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public int getDividerColor() {
        return dividerColor;
    }
}
