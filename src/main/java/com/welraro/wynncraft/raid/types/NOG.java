/*
 * Defines one raid type and its fixed set of rooms. The constructor hands fixed strings, a number
 * and the same ColorInteger value twice to WynnRaid. getExclusiveRooms exposes every NotgRoom
 * constant, and each one carries a display name, scoreboard text, a colour and a room ordinal.
 */
package com.welraro.wynncraft.raid.types;

import com.welraro.constant.ColorInteger;

import java.util.Arrays;
import java.util.List;

public final class NOG extends WynnRaid {

    public NOG() {
        super("Nest of The Grootslangs", 54, "Grootslangs", "nog", "grootslang", ColorInteger.NOG, ColorInteger.NOG);
    }

    @Override
    public List<NotgRoom> getExclusiveRooms() {
        // Stream.toList yields an unmodifiable list in declaration order, built anew on each call.
        return Arrays.stream(NotgRoom.values()).toList();
    }

    public enum NotgRoom implements Room {

        SLIMEY_PLATFORM("Slimey Platform", "Hold the platform", 0, 1),
        TOWER_DEFENSE("Tower Defense", "Hold and defend", 0, 1),
        SLIME_GATHERING("Slime Gathering", "Collect 10 Slimy Goo", 0, 2),
        TUNNEL_TRAVERSAL("Tunnel Traversal", "Have a player pick up", 0, 3),
        MINIBOSSES("Minibosses", "2 players must", 0, 3),
        /**
         * The only room that overrides isBoss to return true; it also has the highest ordinal, 4.
         */
        HATCHERY("Hatchery", "Slay the Restless", 0, 4) {
            @Override
            public boolean isBoss() {
                return true;
            }
        };

        private final String name;
        private final String scoreboardLine;
        private final int color;
        /**
         * Several rooms share an ordinal (SLIMEY_PLATFORM and TOWER_DEFENSE are both 1), so it
         * does not identify a room by itself.
         */
        private final int roomOrdinal;

        NotgRoom(String name, String scoreboardLine, int color, int roomOrdinal) {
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
