/*
 * Catalogues lootrun missions as MissionType constants, each with a display name, a ColorInteger
 * colour and a description text built once when the enum is initialised. Lookups go by display
 * name or by constant name and fall back to UNKNOWN, so they never return null.
 */
package com.welraro.wynncraft.lootrun;

import com.welraro.constant.ColorInteger;

import net.minecraft.class_2561;

/**
 * The outer class holds no state; it only scopes MissionType.
 */
public class LootrunMission {
    /**
     * Constants are grouped by colour: yellow, blue, dark purple, gold, green, red, then white.
     * UNKNOWN comes last, in gray, with an empty description.
     */
    public enum MissionType {
        /**
         * The numbers in descriptions are display text only; nothing here parses them or computes
         * with them.
         */
        GREED("Cleansing Greed", ColorInteger.YELLOW, "After opening a Flying Chest, remove one of your Curses."),
        MAT("Materialism", ColorInteger.YELLOW, "All Challenges now additionally spawn 2 Flying Chests after completion."),
        HOARDER("Hoarder", ColorInteger.YELLOW, "After opening 8 Flying Chests, choose 1 Boon out of 2 after your next challenge."),
        JESTER("Jester's Trick", ColorInteger.YELLOW, "Every time you are offered 25 Items from Flying Chests, randomly get +3-3 Pulls, +1-1 Boon, +1-2 Curse, or +60-60s."),
        SCHEME("Interest Scheme", ColorInteger.YELLOW, "Gaining 2 Pulls will add +1 Flying Chests to completing your next Yellow Beacon. (Max 12)"),
        ORPHION("Orphion's Grace", ColorInteger.BLUE, "Boons are now 50% more effective."),
        OPAL("Opal Offering", ColorInteger.BLUE, "After getting a Curse, consume 1 Boon to gain +1 Pull, +2 extra per 50% Potency over 100% consumed."),
        GOURMAND("Gourmand", ColorInteger.BLUE, "Gain +1 Beacon Choice when you use a Beacon Reroll (Max 6). Resets when you begin a challenge."),
        INDIGO("Route Indigo", ColorInteger.BLUE, "Purple and Blue Beacons are obscured, but will always be Greatly Empowered."),
        OSTINATO("Ostinato", ColorInteger.BLUE, "Taking a Boon Type that you already have will grant +1 Pull per duplicate. Your boons will be reduced in Potency by 50% per duplicate type."),
        PORPHYRO("Porphyrophobia", ColorInteger.DARK_PURPLE, "Getting offered a Purple Beacon gives +1 Curse. Purple Beacons now give twice as many Pulls."),
        HUNTER("Radiant Hunter", ColorInteger.DARK_PURPLE, "Defeating a Radiant Challenge mob grants +1 Pulls (5 max per challenge). Cleanse 1 Radiant Challenge Curse per 15 Pulls gained this way."),
        EQUI("Equilibrium", ColorInteger.DARK_PURPLE, "Gaining a Curse will boost the Potency of your next boon by +50%. (Max +300%)"),
        PEACE("Inner Peace", ColorInteger.DARK_PURPLE, "Curses are now half as effective."),
        OPTIMISM("Optimism", ColorInteger.GOLD, "When a beacon is rerolled, it will not be re-offered unless you run out of options"),
        SPIRITS("High Spirits", ColorInteger.GOLD, "+50% Vibrancy Chance"),
        BELEZA("Beleza Pura", ColorInteger.GOLD, "If an Aqua Beacon is offered, all other offered beacons will be boosted by that Aqua."),
        BEAT("Backup Beat", ColorInteger.GOLD, "Every time you add +300s to your timer, gain +1 Beacon Reroll."),
        REQUIEM("Requiem", ColorInteger.GREEN, "For the next 15 minutes, Enemy Scaling and Curses are voided."),
        STASIS("Stasis", ColorInteger.GREEN, "While picking a Beacon, your timer does not decrease. (Max 5m)"),
        CHRONO("Chronokinesis", ColorInteger.GREEN, "(Non-flying) chests now give +1 Pull, but consume 10s (+5s per chest) from your Timer. Completing a challenge reduces this penalty by -15s."),
        THRILL("Thrill Seeker", ColorInteger.RED, "Gain +1 Pull per Red Beacon Challenge completed. This amount is increased by +1 per 6 challenges completed (max +3). This boost is reset upon taking a Green Beacon."),
        EDGE("Knife Edge", ColorInteger.RED, "After completing a challenge, gain +7 Pulls. This amount is reduced by 1 per challenge you have remaining, to a minimum of 0."),
        KING("King's Court", ColorInteger.RED, "+1 Crimson Beacon added to your pool."),
        ROLLER("High Roller", ColorInteger.WHITE, "Gain +1 End Reward Reroll and +10 Pulls."),
        REDEM("Redemption", ColorInteger.WHITE, "Gain +1 End Reward Sacrifice."),
        RITUAL("Sacrificial Ritual", ColorInteger.WHITE, "After finishing a Challenge, consume 1 Pull to gain +3 Challenges."),
        CHAOS("Complete Chaos", ColorInteger.WHITE, "After finishing a Challenge, get an additional random Beacon reward."),
        /**
         * UNKNOWN is the fallback for both lookups, and its name "Unknown" also matches a direct
         * fromName lookup.
         */
        UNKNOWN("Unknown", ColorInteger.GRAY, "");

        private final String name;
        /**
         * Only the class_2561 form is kept; the plain description string given to the constructor
         * is not stored.
         */
        private final class_2561 description;
        /**
         * The ColorInteger value given for each constant, returned unchanged by getColor.
         */
        private final int color;

        MissionType(String name, int color, String description) {
            this.name = name;
            this.color = color;
            // Built once per constant via class_2561.method_43470, so every getDescription call
            // returns the same object.
            this.description = class_2561.method_43470(description);
        }

        /**
         * Compares against display names such as "Inner Peace", ignoring case, and gives UNKNOWN
         * for a null or unmatched name.
         */
        public static MissionType fromName(String name) {
            for (MissionType mission : values()) {
                if (mission.getName().equalsIgnoreCase(name)) {
                    return mission;
                }
            }
            return UNKNOWN;
        }

        /**
         * Compares against constant names such as "PEACE", ignoring case, and gives UNKNOWN for
         * unmatched input.
         */
        public static MissionType fromEnumName(String name) {
            for (MissionType mission : values()) {
                if (mission.name().equalsIgnoreCase(name)) {
                    return mission;
                }
            }
            return UNKNOWN;
        }

        /**
         * This display name is what fromName matches, while name() is the constant identifier that
         * fromEnumName uses.
         */
        public String getName() {
            return name;
        }

        public class_2561 getDescription() {
            return description;
        }

        public int getColor() {
            return color;
        }
    }
}
