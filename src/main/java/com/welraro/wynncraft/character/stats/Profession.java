/*
 * Lists the Wynncraft professions with a display name, a gathering flag and an index. The four
 * gathering professions use indices 0–3 and the crafting professions use 4–11. NONE is a sentinel
 * with index -1 that is not gathering, so callers that use the index as an array position must
 * exclude it.
 */
package com.welraro.wynncraft.character.stats;

public enum Profession {

    // Gathering professions
    FISHING("Fishing", true, 0),
    WOODCUTTING("Woodcutting", true, 1),
    MINING("Mining", true, 2),
    FARMING("Farming", true, 3),
    // Crafting professions
    SCRIBING("Scribing", false, 4),
    JEWELING("Jeweling", false, 5),
    ALCHEMISM("Alchemism", false, 6),
    COOKING("Cooking", false, 7),
    WEAPONSMITHING("Weaponsmithing", false, 8),
    TAILORING("Tailoring", false, 9),
    WOODWORKING("Woodworking", false, 10),
    ARMOURING("Armouring", false, 11), NONE("none", false,-1);

    private final String name;
    private final boolean isGathering;
    private final int index;

    Profession(String name, boolean isGathering, int index) {
        this.name = name;
        this.isGathering = isGathering;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public boolean isGathering() {
        return isGathering;
    }

    public int getIndex() {
        return index;
    }

}
