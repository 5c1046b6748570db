/*
 * Defines a raid type with seven rooms and overrides getAltColor to return a fixed literal instead
 * of the inherited value. The constructor passes fixed strings, a number and one ColorInteger
 * value twice. In declaration order the interlude room sits between the third-stage room and the
 * boss room, though its ordinal is 0.
 */
package com.welraro.wynncraft.raid.types;

import com.welraro.constant.ColorInteger;

import java.util.Arrays;
import java.util.List;

public final class TWP extends WynnRaid {

    public TWP() {
        super("The Wartorn Palace", 119, "Anathema", "twp", "fruma", ColorInteger.TWP, ColorInteger.TWP);
    }

    @Override
    public int getAltColor() {
        return 0x920909;
    }

    @Override
    public List<TwpRoom> getExclusiveRooms() {
        // Follows declaration order, so INTERLUDE_SPIRE_TOWER (ordinal 0) comes sixth; sort by
        // getRoomOrdinal where stage order is needed.
        return Arrays.stream(TwpRoom.values()).toList();
    }

    public enum TwpRoom implements Room {

        REGAL_BALLROOM("Regal Ballroom", "Fight through the", 0, 1),
        GRAND_AISLES("Grand Aisles", "Collect the sonic", 0, 1),
        STATUARY_HALL("Statuary Hall", "Slay the Knightmare", 0, 2),
        INTRUDING_RIFTS("Intruding Rifts", "Defend the guards and", 0, 2),
        THE_SPIRES_SHADOW("The Spire's Shadow", "Rip out the artifact", 0, 3),
        INTERLUDE_SPIRE_TOWER("Spire Tower", "Enter the spire", 0, 0),
        /**
         * The boss room; its scoreboard text is the literal "Unknown", stored like any other.
         */
        THE_SPIRES_CROWN("The Spire's Crown", "Unknown", 0, 4) {
            @Override
            public boolean isBoss() {
                return true;
            }
        };

        private final String name;
        private final String scoreboardLine;
        private final int color;
        private final int roomOrdinal;

        TwpRoom(String name, String scoreboardLine, int color, int roomOrdinal) {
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
