/*
 * Holds the per-level combat XP table and its running totals, and converts whole or fractional
 * levels into XP amounts. Levels are 1-based, so each lookup subtracts one from the level. The
 * cumulative array is built once from the per-level table when the class loads.
 */
package com.welraro.wynncraft.combatxp;

import com.welraro.util.general.GeneralUtils;

public final class CombatXpConstants {
    private CombatXpConstants() {}

    /**
     * One entry per level, 121 in all, which sets MAX_LEVEL.
     */
    private static final long[] COMBAT_XP_VALUES = new long[] {
            0, 150, 320, 520, 730, 950, 1060, 1260, 1300, 1500,
            1850, 2110, 2400, 2760, 3010, 3380, 3810, 4200, 4790, 5490,
            5730, 6310, 6820, 7750, 8450, 9700, 10500, 12000, 13700, 15400,
            16600, 18800, 21200, 24000, 25200, 28400, 30000, 33500, 35000, 39000,
            43000, 48000, 57300, 63500, 75000, 83000, 92000, 101000, 119000, 131000,
            145000, 160000, 185000, 205000, 225000, 246000, 285000, 313000, 340000, 375000,
            432200, 472300, 515800, 562800, 613700, 668600, 728000, 792000, 860000, 935000,
            1040400, 1154400, 1282600, 1414800, 1567500, 1730400, 1837000, 1954800, 2077600, 2194400,
            2325600, 2455000, 2645000, 2845000, 3141100, 3404710, 3782160, 4151400, 4604100, 5057300,
            5533840, 6087120, 6685120, 7352800, 8080800, 8725600, 9578400, 10545600, 11585600, 12740000,
            14418250, 16280000, 21196500, 23315500, 25649000, 28213900, 31035290, 34138820, 37552700, 41307970,
            45438770, 49982640, 54980910, 60479000, 66526900, 73179590, 80497550, 88547300, 97402030, 107142240,
            1145146860
    };

    public static final int MAX_LEVEL = COMBAT_XP_VALUES.length;
    private static final long[] CUMULATIVE_COMBAT_XP = GeneralUtils.calculateCumulativeArray(COMBAT_XP_VALUES);

    /**
     * Both ends go through the fractional lookup, so percent truncation applies to each end
     * separately.
     */
    public static long combatXpBetween(double start, double end) {
        return cumulativeCombatXp(end) - cumulativeCombatXp(start);
    }

    /**
     * Valid for levels 1 through MAX_LEVEL; any other value indexes outside the array and throws.
     */
    public static long cumulativeCombatXp(int level) {
        return CUMULATIVE_COMBAT_XP[level - 1];
    }

    public static long cumulativeCombatXp(double level) {
        int wholeLevel = (int) Math.floor(level);
        // The fraction is truncated to a whole percent: 2.999 gives 99, not 100.
        int percent = (int) ((level - Math.floor(level)) * 100);
        // Scales against the entry at index wholeLevel: level 2.5 gives CUMULATIVE_COMBAT_XP[1]
        // plus 50 * 320 / 100 = 160. Because that index is one past the level's own entry,
        // wholeLevel must be at least 1 and below MAX_LEVEL.
        return CUMULATIVE_COMBAT_XP[wholeLevel - 1] + percent * COMBAT_XP_VALUES[wholeLevel] / 100;
    }

    public static long combatXpBetween(int start, int end) {
        return CUMULATIVE_COMBAT_XP[end - 1] - CUMULATIVE_COMBAT_XP[start - 1];
    }

    /**
     * Returns the single entry for that level; level 3 gives 520.
     */
    public static long combatXp(int level) {
        return COMBAT_XP_VALUES[level - 1];
    }
}
