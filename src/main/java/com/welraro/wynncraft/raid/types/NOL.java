/*
 * Defines another raid type with eight rooms, passed to WynnRaid the same way: fixed strings, a
 * number and one ColorInteger value twice. Unlike the other room enums shown, NolRoom starts with
 * an interlude room at ordinal 0 and ends in two boss rooms.
 */
package com.welraro.wynncraft.raid.types;

import com.welraro.constant.ColorInteger;

import java.util.Arrays;
import java.util.List;

public final class NOL extends WynnRaid {

    public NOL() {
        super("Orphion's Nexus of Light", 79, "Orphion", "nol", "orphion", ColorInteger.NOL, ColorInteger.NOL);
    }

    @Override
    public List<NolRoom> getExclusiveRooms() {
        // Returns all eight constants in declaration order as a new unmodifiable list.
        return Arrays.stream(NolRoom.values()).toList();
    }

    public enum NolRoom implements Room {

        /**
         * Interlude rooms use ordinal 0, below the first challenge rooms at 1.
         */
        INTERLUDE_DOOR_TRANSITION("Door Transition", "Break the locks", 0, 0),
        DECAYING_TOWER("Decaying Tower", "Hold the tower", 0, 1),
        CLOUD_DECAY("Cloud Decay", "Kill all Crystalline", 0, 2),
        LIGHT_GATHERING("Light Gathering", "Collect 10 Light", 0, 2),
        LIGHT_TOWER("Light Tower", "Purify the decaying", 0, 3),
        INVISIBLE_MAZE("Invisible Maze", "Escort your party to", 0, 3),
        /**
         * Both throne rooms override isBoss to return true; they are the only rooms with ordinals
         * above 3, at 4 and 5.
         */
        THE_LIGHTS_THRONE_ORPHION("The Light's Throne (Orphion)", "Save Him.", 0, 4) {
            @Override
            public boolean isBoss() {
                return true;
            }
        },
        THE_LIGHTS_THRONE_PARASITE("The Light's Throne (The Parasite)", "Finish that which He", 0, 5) {
            @Override
            public boolean isBoss() {
                return true;
            }
        };

        private final String name;
        private final String scoreboardLine;
        private final int color;
        private final int roomOrdinal;

        NolRoom(String name, String scoreboardLine, int color, int roomOrdinal) {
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
