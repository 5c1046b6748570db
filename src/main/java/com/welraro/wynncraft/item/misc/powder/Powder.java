/*
 * Defines the five powder elements, each with a tint color and two item models, and turns an
 * element plus a tier into a name, a colored component and the model to render.
 * getDisplayComponent builds on getDisplayName, which builds on getElementName.
 */
package com.welraro.wynncraft.item.misc.powder;

import com.welraro.constant.ColorInteger;

import java.util.Locale;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2561;

public enum Powder {
    EARTH(ColorInteger.DARK_GREEN, class_1802.field_8131, class_1802.field_8408),
    FIRE(ColorInteger.RED, class_1802.field_8330, class_1802.field_8264),
    WATER(ColorInteger.AQUA, class_1802.field_8273, class_1802.field_8632),
    THUNDER(ColorInteger.YELLOW, class_1802.field_8192, class_1802.field_8492),
    AIR(ColorInteger.WHITE, class_1802.field_8298, class_1802.field_8851);

    private final int color;
    /**
     * item1 covers tiers up to 3 and item2 the higher tiers; both getters also expose them
     * directly.
     */
    private final class_1792 item1, item2;

    Powder(int color, class_1792 item1, class_1792 item2) {
        this.color = color;
        this.item1 = item1;
        this.item2 = item2;
    }

    public String getElementName() {
        // Title-cases the constant name, e.g. THUNDER becomes thunder, then Thunder; Locale.ROOT
        // keeps the case mapping independent of the user's locale.
        var lower = name().toLowerCase(Locale.ROOT);
        return lower.substring(0, 1).toUpperCase(Locale.ROOT) + lower.substring(1);
    }

    public String getDisplayName(int tier) {
        // Tier is not range-checked: FIRE with tier 6 gives "Fire Powder 6".
        return getElementName() + " Powder " + tier;
    }

    public class_2561 getDisplayComponent(int tier) {
        return class_2561.method_43470(getDisplayName(tier)).method_54663(color);
    }

    // Tiers 4 and above use the second item model
    public class_1792 getItemForTier(int tier) {
        // Any tier below 4, including zero or negative, falls to item1.
        return tier >= 4 ? item2 : item1;
    }

    public int getColor() {
        return color;
    }

    public class_1792 getItem1() {
        return item1;
    }

    public class_1792 getItem2() {
        return item2;
    }
}
