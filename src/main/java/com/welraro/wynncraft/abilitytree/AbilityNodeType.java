/*
 * Maps a text color to an ability node category; fromColor checks each constant's color and falls
 * back to UNKNOWN when none match.
 */
package com.welraro.wynncraft.abilitytree;

public enum AbilityNodeType {
    WHITE(0xFFFFFF),
    BLUE(0x99E9FF),
    YELLOW(0xFFE14D),
    PURPLE(0xF747C2),
    RED(0xFF4545),
    CLASS(0x87DD47),
    ULTIMATE(0xAC22AC),
    /**
     * 0xFFFFFFFF is -1 as an int, the value callers pass when a name has no color, so that case
     * also lands on UNKNOWN.
     */
    UNKNOWN(0xFFFFFFFF);

    private final int color;

    AbilityNodeType(int color) {
        this.color = color;
    }

    public static AbilityNodeType fromColor(int color) {
        for(AbilityNodeType type : AbilityNodeType.values()) {
            if(type.color == color) return type;
        }
        return UNKNOWN;
    }
}
