/*
 * Lists the bomb kinds with their display names and default durations in milliseconds, and maps
 * bomb-bell names back to a type.
 */
package com.welraro.wynncraft.bomb;

public enum BombType {
    COMBAT("Combat Experience", 1200000), // 20 minutes
    PROFXP("Profession Experience", 1200000), // 20 minutes
    SPEED("Profession Speed", 600000), // 10 minutes
    LOOT("Loot", 1200000), // 20 minutes
    ITEM("Item"),
    DUNGEON("Dungeon", 600000), // 10 minutes
    CHEST("Chest Loot", 1200000), // 20 minutes
    WORLD("World Event"),
    SCROLL("Scroll Charge"),
    ING("Ingredient"),
    PARTY("Party Crackers"),
    UNKNOWN("Unknown");

    private final String name;
    private final long duration; // used for bombs that don't have a duration stated in the bomb bell message

    BombType(String name) {
        // A duration of -1 means the type has no default duration.
        this.duration = -1;
        this.name = name;
    }

    BombType(String name, long duration) {
        this.duration = duration;
        this.name = name;
    }

    /**
     * Exact, case-sensitive match on the display name. Any unmatched name gives UNKNOWN.
     */
    public static BombType fromString(String name) {
        for (BombType bombType : BombType.values()) {
            if(name.equals(bombType.getName())) {
                return bombType;
            }
        }

        return UNKNOWN;
    }

    @Override
    public String toString() {
        // For example, LOOT prints "Loot Bomb", but PARTY prints just "Party Crackers".
        return this == PARTY ? name : name + " Bomb";
    }

    public String getName() {
        return name;
    }

    public long getDuration() {
        return duration;
    }
}
