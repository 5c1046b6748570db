/*
 * Defines a raid type with seven rooms. Unlike the other raid constructors shown, its last two
 * ColorInteger arguments differ: TNA, then BLUE. Each TnaRoom holds a display name, scoreboard
 * text, a colour of 0 and an ordinal, and rooms pair up at ordinals 1 to 3 before the single boss
 * room at 4.
 */
package com.welraro.wynncraft.raid.types;

import com.welraro.constant.ColorInteger;

import java.util.Arrays;
import java.util.List;

public final class TNA extends WynnRaid {

    public TNA() {
        super("The Nameless Anomaly", 103, "Nameless", "tna", "nameless", ColorInteger.TNA, ColorInteger.BLUE);
    }

    @Override
    public List<TnaRoom> getExclusiveRooms() {
        // Returns a fresh unmodifiable list of all seven constants in declaration order.
        return Arrays.stream(TnaRoom.values()).toList();
    }

    public enum TnaRoom implements Room {

        FLOODING_CANYON("Flooding Canyon", "One player must take", 0, 1),
        SUNKEN_GROTTO("Sunken Grotto", "Hold the stump for", 0, 1),
        NAMELESS_CAVE("Nameless Cave", "Find and kill", 0, 2),
        WEEPING_SOULROOT("Weeping Soulroot", "Offer souls to the", 0, 2),
        BLUESHIFT_WILDS("Blueshift Wilds", "Protect the Bulb", 0, 3),
        TWISTED_JUNGLE("Twisted Jungle", "Collect 5 Void Matter", 0, 3),
        /**
         * The only constant that overrides isBoss to return true.
         */
        REMAINS_OF_REALITY("Remains of Reality", "Survive.", 0, 4) {
            @Override
            public boolean isBoss() {
                return true;
            }
        };

        private final String name;
        private final String scoreboardLine;
        private final int color;
        /**
         * This is separate from Enum.ordinal(): FLOODING_CANYON has Enum ordinal 0 but roomOrdinal
         * 1.
         */
        private final int roomOrdinal;

        TnaRoom(String name, String scoreboardLine, int color, int roomOrdinal) {
            this.name = name;
            this.scoreboardLine = scoreboardLine;
            this.color = color;
            this.roomOrdinal = roomOrdinal;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getScoreboardLine() {
            return scoreboardLine;
        }

        @Override
        public int getColor() {
            return color;
        }

        @Override
        public int getRoomOrdinal() {
            return roomOrdinal;
        }

    }

}
