/*
 * Converts between total profession XP and fractional levels using one table of per-level XP costs
 * and a cumulative table derived from it. Index i of the cost table holds the XP needed to go from
 * level i to i+1. Index 0 is a zero placeholder, so level 1 costs nothing.
 */
package com.welraro.wynncraft.professions.constant;

import com.welraro.util.general.GeneralUtils;

import java.util.Arrays;

public final class ProfessionConstants {

    private ProfessionConstants() {

    }

    public static final long[] PROFESSION_XP_VALUES = {0, 30, 35, 42, 48, 56, 64, 74, 84, 96, 109, 123, 140, 158, 178, 200, 225, 253, 284, 319, 358, 401, 449, 502, 562, 629, 703, 786, 878, 981, 1096, 1224, 1367, 1526, 1704, 1901, 2122, 2368, 2643, 2948, 3289, 3670, 4094, 4567, 5094, 5682, 6337, 7068, 7882, 8791, 9804, 10933, 12193, 13597, 15162, 16908, 18855, 21025, 23445, 26143, 29151, 32506, 36246, 40416, 45066, 50250, 56031, 62477, 69664, 77677, 86612, 96574, 107682, 120068, 133877, 149275, 166444, 185587, 206932, 230731, 257267, 286855, 319845, 356629, 397643, 443374, 494364, 551218, 614610, 685292, 764103, 851977, 949956, 1059203, 1181014, 1316832, 1468270, 1637123, 1825394, 2035317, 2269380, 2530361, 2821354, 3145812, 3507582, 3910956, 4360718, 4862203, 5421358, 6044816, 6739972, 7515071, 8379306, 9342928, 10417367, 11615366, 12951135, 14440517, 16101179, 17952817, 20017392, 22319395, 24886127, 27748034, 30939059, 34497053, 38464216, 42887603, 47819680, 53318945, 59450625, 66287449, 66287449};
    public static final long[] CUMULATIVE_PROFESSION_XP = GeneralUtils.calculateCumulativeArray(PROFESSION_XP_VALUES);
    /**
     * Equals the index of the last cost entry. The loops below never use that entry as a cost.
     */
    public static int MAX_LEVEL = PROFESSION_XP_VALUES.length - 1;

    /**
     * Walks the table, subtracting each cost until the remainder goes negative. The leftover
     * becomes the fraction of the current level. For example, xp 50 subtracts 0 and then 30,
     * leaving 20. Subtracting 35 goes negative, so the result is 2 + 20/35 ≈ 2.571.
     */
    public static double levelFromXP(long xp) {
        int level = 1;
        long xpVal = xp;
        double fraction = 0D;
        for (int lvl = 0; lvl < MAX_LEVEL; lvl++) {
            xpVal -= PROFESSION_XP_VALUES[lvl];
            if (xpVal < 0) {
                fraction = (double) (xpVal + PROFESSION_XP_VALUES[lvl]) / (double) PROFESSION_XP_VALUES[lvl];
                break;
            }

            level = lvl + 1;
        }

        // Max level fringe case
        if (xpVal > 0) {
            return MAX_LEVEL;
        } else {
            return (double) level + fraction;
        }
    }

    /**
     * Gives the cost of the current level minus the part already earned. For xp 50, that is 35 −
     * (0.571·35), about 15. The long cast truncates the earned part.
     */
    public static long xpNeededLevelUp(long xp) {
        double level = ProfessionConstants.levelFromXP(xp);
        if (level >= MAX_LEVEL)
            return -1;

        int currentLevel = (int) Math.floor(level);
        double progress = level - currentLevel;
        long xpNeeded = ProfessionConstants.professionXp(currentLevel + 1);
        long xpProgress = (long) (progress * xpNeeded);
        return xpNeeded - xpProgress;
    }

    /**
     * Sums the costs up to the given level, then adds pct percent of the next cost. For level 2 at
     * 50, that is 0 + 30 + 17 = 47. At MAX_LEVEL, it sums the whole table and adds a share of the
     * second-to-last entry.
     */
    public static long xpFromLevelPct(int level, double pct) {
        long xp = 0;
        if (level==MAX_LEVEL){
            xp+=Arrays.stream(PROFESSION_XP_VALUES).sum();
            return xp + (long) (pct / 100 * PROFESSION_XP_VALUES[PROFESSION_XP_VALUES.length-2]);
        }
        for (int lvl = 1; lvl <= level; lvl++) {
            xp += PROFESSION_XP_VALUES[lvl - 1];
        }

        xp += (long) (pct / 100 * PROFESSION_XP_VALUES[level]);
        return xp;
    }

    /**
     * Valid levels start at 1. Level 1 maps to index 0 and returns 0, and level 2 returns 30.
     */
    public static long professionXp(int level) {
        return PROFESSION_XP_VALUES[level - 1];
    }

    /**
     * @return Exp between levels [start..end>, e.g. professionXpBetween (1,2) gives the exp needed to go from level 1 to 2
     */
    public static long professionXpBetween(int start, int end) {
        return CUMULATIVE_PROFESSION_XP[end - 1] - CUMULATIVE_PROFESSION_XP[start - 1];
    }

    /**
     * @return Exp between levels given levels as double
     */
    public static long professionXpBetween(double start, double end) {
        return cumulativeProfessionXp(end) - cumulativeProfessionXp(start);
    }

    /**
     * @param level     Having finished this level, how much xp would you have?
     * @param xpPercent How much xp, in percentage, into this level you have
     * @return XP value
     */
    public static long professionXp(int level, int xpPercent) {
        // The arithmetic is integer, so the division truncates. Level 2 at 50 percent adds
        // 50·35/100 = 17 to the cumulative base.
        return CUMULATIVE_PROFESSION_XP[level - 1] + xpPercent * PROFESSION_XP_VALUES[level] / 100;
    }

    public static long professionOverflow(int level, int xpPercent) {
        return xpPercent * PROFESSION_XP_VALUES[level] / 100;
    }

    public static long cumulativeProfessionXp(int level) {
        return CUMULATIVE_PROFESSION_XP[level - 1];
    }

    /**
     * The fractional part is truncated to a whole percent. For example, 2.5 becomes level 2 at 50
     * percent, which adds 17 to the base.
     */
    public static long cumulativeProfessionXp(double level) {
        int wholeLevel = (int) Math.floor(level);
        int percent = (int) ((level - Math.floor(level)) * 100);
        return CUMULATIVE_PROFESSION_XP[wholeLevel - 1] + percent * PROFESSION_XP_VALUES[wholeLevel] / 100;
    }
}
