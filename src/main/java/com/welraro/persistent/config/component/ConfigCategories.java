package com.welraro.persistent.config.component;

import com.welraro.core.manager.Managers;

public class ConfigCategories {
    /**
     * HAS a special spot in the order. It is created first, so it is the very first index, and it is the default selection
     */
    static final ConfigCategory ALL = ConfigCategory.create("All");

    public static final ConfigCategory BUILD_GEAR = ConfigCategory.create("Build & Gear");
    public static final ConfigCategory CHAT = ConfigCategory.create("Chat");
    public static final ConfigCategory COMBAT = ConfigCategory.create("Combat");
    public static final ConfigCategory COMMUNICATION = ConfigCategory.create("Communication");
    public static final ConfigCategory LOOTRUN = ConfigCategory.create("Lootrun");
    public static final ConfigCategory PLAYER = ConfigCategory.create("Player");
    public static final ConfigCategory PROF = ConfigCategory.create("Professions");
    public static final ConfigCategory RAID = ConfigCategory.create("Raid");
    public static final ConfigCategory UI = ConfigCategory.create("UI");
    public static final ConfigCategory UNCATEGORIZED = ConfigCategory.create("Uncategorized");

    static {// Fun fact: If you put the static field inside the class it goes before this and is null >.<
        Managers.configCategory.lastSelected = ALL;
    }
}
