/*
 * Defines a raid type and its six rooms. The constructor passes fixed strings, a number and one
 * ColorInteger value twice to WynnRaid. For each room, TccRoom stores a display name, scoreboard
 * text, a colour that is 0 for every room, and an ordinal from 1 to 4.
 */
package com.welraro.wynncraft.raid.types;

import com.welraro.constant.ColorInteger;

import java.util.Arrays;
import java.util.List;

public final class TCC extends WynnRaid {

    public TCC() {
        super("The Canyon Colossus", 95, "Colossus", "tcc", "colossus", ColorInteger.TCC, ColorInteger.TCC);
    }

    @Override
    public List<TccRoom> getExclusiveRooms() {
        // Built anew on each call as an unmodifiable list, ordered as the constants are declared.
        return Arrays.stream(TccRoom.values()).toList();
    }

    public enum TccRoom implements Room {

        TWO_PLATFORMS("2 Platforms", "Hold the Upper and", 0, 1),
        LAVA_LAKE("Lava Lake", "Use water on", 0, 1),
        LABYRINTH("Labyrinth", "Find and reach the", 0, 2),
        GOLEM_ESCORT("Golem Escort", "Wake the ancient", 0, 2),
        BINDING_SEAL("Binding Seal", "Activate 4 Binding", 0, 3),
        /**
         * The sole boss room, marked by overriding isBoss.
         */
        THE_CANYON_COLOSSUS("The Canyon Colossus", "Calm the canyon's", 0, 4) {
            @Override
            public boolean isBoss() {
                return true;
            }
        };

        private final String name;
        private final String scoreboardLine;
        private final int color;
        private final int roomOrdinal;

        TccRoom(String name, String scoreboardLine, int color, int roomOrdinal) {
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
