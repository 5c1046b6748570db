/*
 * Lists the dungeons, each pairing a display name with a level number. The constants are declared
 * in non-decreasing level order.
 */
package com.welraro.wynncraft.dungeon;

import com.welraro.util.enums.NameLinkedEnum;

public enum DungeonType implements NameLinkedEnum<DungeonType> {
    DECREPIT_SEWERS("Decrepit Sewers", 8),
    INFESTED_PIT("Infested Pit", 17),
    UNDERWORLD_CRYPT("Underworld Crypt", 23),
    TIMELOST_SANCTUM("Timelost Sanctum", 27),
    SAND_SWEPT_TOMB("Sand-Swept Tomb", 36),
    ICE_BARROWS("Ice Barrows", 45),
    UNDERGROWTH_RUINS("Undergrowth Ruins", 54),
    GALLEONS_GRAVEYARD("Galleon's Graveyard", 63),
    CORRUPTED_DECREPIT_SEWERS("Corrupted Decrepit Sewers", 70),
    CORRUPTED_INFESTED_PIT("Corrupted Infested Pit", 74),
    CORRUPTED_LOST_SANCTUARY("Corrupted Lost Sanctuary", 78),
    CORRUPTED_UNDERWORLD_CRYPT("Corrupted Underworld Crypt", 82),
    CORRUPTED_SAND_SWEPT_TOMB("Corrupted Sand-Swept Tomb", 86),
    FALLEN_FACTORY("Fallen Factory", 90),
    CORRUPTED_ICE_BARROWS("Corrupted Ice Barrows", 90),
    CORRUPTED_UNDERGROWTH_RUINS("Corrupted Undergrowth Ruins", 94),
    CORRUPTED_GALLEONS_GRAVEYARD("Corrupted Galleon's Graveyard", 98),
    ELDRITCH_OUTLOOK("Eldritch Outlook", 101);

    private final String name;
    /**
     * Not unique: FALLEN_FACTORY and CORRUPTED_ICE_BARROWS both carry 90, so a level cannot pick
     * out a single constant.
     */
    private final int level;

    DungeonType(String name, int level) {
        this.name = name;
        this.level = level;
    }

    /**
     * Returns the human-readable text, which differs from the constant identifier by spaces,
     * hyphens and apostrophes, for example "Galleon's Graveyard".
     */
    @Override
    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }
}
