/*
 * Catalogues the lootrun trials as enum constants, each carrying a display name, a penalty
 * description and a reward description. Two lookups turn text back into a constant. fromName
 * matches the display name and fromEnumName matches the constant identifier. Both ignore case and
 * fall back to UNKNOWN, so callers never receive null.
 */
package com.welraro.wynncraft.lootrun;

public class LootrunTrial{
    /**
     * Each constant's three strings are fixed at construction and are only exposed through
     * getters. Declaration order decides which constant a lookup reaches first when it scans
     * values().
     */
    public enum TrialType {
        JUNKIE("Adrenaline Junkie",
                "Until you gain 30 Pulls, lose 100% Boon Potency from a random Boon every 15s during interludes.",
                "Gain +2 End Reward Rerolls."
        ),

        DYING("Dying Light",
                "Until you gain +800% total Boon Potency, your boons will drain by -5% Potency / 5 seconds, one by one",
                "Rainbow beacons will now grant +1 End Reward Sacrifice."),

        MONO("Monochromokopia",
                "Until you gain +30 Pulls, completed beacons will become Obscured for 7 challenges.",
                "Add an additional White, Grey and Dark Grey Beacon to your beacon pool."),

        TRIGGER("Chronotrigger",
                "For the next 12 challenges, you cannot gain time in any way.",
                "Green Beacons will cleanse 7.5% of your Curses, and boost your Pulls by 1% per curse cleansed. (max 5%, rounding up)"),

        ALLIN("All In",
                "For the next 12 challenges, curse effects are doubled.",
                "At the end of your run, convert each End Reward Sacrifice you have into +3 End Reward Rerolls."),

        GAMBLING("Gambling Beast",
                "After finishing a Challenge, consume 300s (+90s per challenge) from your Timer.",
                "At the end of your run, gain +1 End Reward Reroll for each activation."),

        HUBRIS("Hubris",
                "For the next 10 challenges, dying will end your Lootrun.",
                "Gain +1 End Reward Reroll and +1 End Reward Sacrifice."),

        LIGHTS("Lights Out",
                "Until you defeat 25 Radiant Challenge Mobs, receive 2 Radiance Chance Curses after every challenge.",
                "Gain +4 Pulls per Radiant Power or Chance curse you have, and cleanse them."),

        HUSTLE("Side Hustle",
                "Until you open 30 chests, starting, completing or failing a challenge will set your timer to 75 seconds.",
                "Gain +2 End Reward Rerolls."),

        TREASURY("Treasury Bill",
                "Lose 1 Pull every 60s until you reach Current Pulls + 20 total Pulls.",
                "Boost your Current Pulls by +75%."),

        ULTSAC("Ultimate Sacrifice",
                "For the next 10 challenges, your boons are disabled.",
                "Gain +2 End Reward Sacrifices."),

        WARMTH("Warmth Devourer",
                "Until you gain 25 Pulls, consume 3 challenges after every challenge.",
                "Gain +1 End Reward Reroll and +1 End Reward Sacrifice."),

        IMPER("Imperitia",
                "Until you gain +30 Pulls, spell costs are increased by +5 Mana per challenge completed.",
                "Gain +2 End Reward Sacrifices."),

        /**
         * Fallback returned by both lookups when nothing matches. Because its display name is
         * "Unknown", fromName("unknown") also lands here.
         */
        UNKNOWN("Unknown", "", "");

        /**
         * name holds the display text and is separate from Enum.name(), which returns the
         * identifier such as JUNKIE. getName() and name() therefore return different strings for
         * every constant.
         */
        private final String name, desc, reward;

        TrialType(String name, String desc, String reward) {
            this.name = name;
            this.desc = desc;
            this.reward = reward;
        }

        /**
         * Scans the display names without regard to case, so "all in" returns ALLIN. A null or
         * unmatched argument returns UNKNOWN, because equalsIgnoreCase(null) is false.
         */
        public static TrialType fromName(String name) {
            for (TrialType type : TrialType.values()) if (type.getName().equalsIgnoreCase(name)) return type;
            return UNKNOWN;
        }
        /**
         * Does the same scan against the constant identifiers, so "treasury" returns TREASURY
         * while "Treasury Bill" returns UNKNOWN. For HUBRIS the display name and identifier differ
         * only in case, so both lookups accept "hubris".
         */
        public static TrialType fromEnumName(String name) {
            for (TrialType trial : TrialType.values()) if (trial.name().equalsIgnoreCase(name)) return trial;
            return UNKNOWN;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getReward() {
            return reward;
        }
    }
}
