/*
 * Lists the shiny tracker types, each with a readable display name. fromString looks a type up by
 * that name, and getDisplayText renders the shiny icon, a space and the gray name.
 * UNKNOWN_FROM_LOOT_POOL is never returned by the lookup.
 */
package com.welraro.wynncraft.item.map.components;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.WynncraftIcon;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

public enum ShinyType {
    WARS_WON("Wars Won"),
    MOBS_KILLED("Mobs Killed"),
    DUNGEONS_WON("Dungeons Won"),
    CHESTS_OPENED("Chests Opened"),
    PLAYERS_KILLED("Players Killed"),
    RAIDS_WON("Raids Won"),
    LOOTRUNS_COMPLETED("Lootruns Completed"),
    DEATHS("Deaths"),
    WORLD_EVENTS_WON("World Events Won"),
    MAJOR_WORLD_EVENTS_WON("Major World Events Won"),
    BOSS_ALTARS_WON("Boss Altars Won"),
    GUILD_RAIDS_WON("Guild Raids Won"),
    CRATES_OPENED("Crates Opened"),
    ITEMS_IDENTIFIED("Items Identified"),

    /**
     * Stands for a shiny with no type given by the API. fromString skips it, so its label can
     * never be matched from input.
     */
    UNKNOWN_FROM_LOOT_POOL("No Shiny Type From WAPI");

    private final String name;

    ShinyType(String name) {
        this.name = name;
    }

    @Nullable
    public static ShinyType fromString (String in) {
        for (ShinyType tracker : values()) {
            if (tracker == UNKNOWN_FROM_LOOT_POOL) continue;
            if (tracker.getName().equals(in)) return tracker;
        }
        return null;
    }

    public class_5250 getDisplayText() {
        return class_2561.method_43473()
                .method_10852(WynncraftIcon.SHINY.getIconText()).method_27693(" ")
                .method_10852(class_2561.method_43470(getName()).method_54663(ColorInteger.GRAY));
    }

    public String getName() { return name; }
}
