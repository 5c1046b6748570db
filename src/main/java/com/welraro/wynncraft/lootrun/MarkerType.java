/*
 * Defines the marker colours as hex strings and turns them into integers or coloured text. A fixed
 * display order and an elevation enum sit alongside them.
 */
package com.welraro.wynncraft.lootrun;

import com.welraro.util.text.WynncraftFontTexts;

import java.util.List;

import net.minecraft.class_2561;

public enum MarkerType {
    BLUE("#5C5CE6"),
    PURPLE("#FF00FF"),
    YELLOW("#FFFF33"),
    AQUA("#55FFFF"),
    ORANGE("#FF9500"),
    GREEN("#00FF80"),
    DARK_GREY("#808080"),
    WHITE("#FFFFFF"),
    GREY("#BFBFBF"),
    RED("#FF0000"),
    CRIMSON("#00F010"),
    RAINBOW("#00F000"),
    PINK("#FD72B1"),
    OBSCURED("#00F018");

    private final String color;

    MarkerType(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public Integer getColorInt() {
        // Drops the leading '#' and parses the rest as base 16, so "#FF0000" gives 16711680.
        // Non-hex characters would throw NumberFormatException.
        return Integer.parseInt(this.color.substring(1), 16);
    }

    public class_2561 getCapitalized() {
        // The label is the identifier with underscores turned into spaces, such as "DARK GREY".
        // Only OBSCURED also gets a 0x333333 underlay.
        class_2561 comp = class_2561.method_43470(this.toString().replace("_", " ")).method_54663(getColorInt());
        if (this == OBSCURED) comp = WynncraftFontTexts.addUnderlay(comp, 0x333333);
        return comp;
    }

    /**
     * Returns a fixed, immutable order that differs from declaration order.
     */
    public static List<MarkerType> order(){
        return List.of(YELLOW, BLUE, PURPLE, GREY, ORANGE, AQUA, DARK_GREY, GREEN, WHITE, RED, PINK, CRIMSON, RAINBOW, OBSCURED);
    }

    public enum MarkerElevationIndicator {
        UP,
        DOWN,
        LEVEL,
        CLOSE
    }
}
