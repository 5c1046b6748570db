/*
 * Holds a world's region type and optional number, and reads the current world from the player
 * list. getCurrentWorld matches each display name against a pattern: "-" gives UNKNOWN, "MEDIA"
 * gives MEDIA, and a region code with a number gives that region and number. toString then renders
 * the world, for example NA and 1 as "NA1".
 */
package com.welraro.wynncraft.misc;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_640;

public class WynncraftWorld {
    // Tab list entry that shows the world as "Global [NA1]", "Global [MEDIA]" or "Global [-]"
    private static final Pattern PLAYER_LIST_ENTRY_WORLD_PATTERN = Pattern.compile("Global \\[(?:-|MEDIA|((?:NA|EU|AS))(\\d{1,2}))]");
  
    private final WorldType worldType;
    /**
     * Null when the world is built without a number.
     */
    private final Integer worldNum;



    public WynncraftWorld(WorldType worldType, int worldNum) {
        this.worldType = worldType;
        this.worldNum = worldNum;
    }

    public WynncraftWorld(WorldType worldType) {
        this.worldType = worldType;
        this.worldNum = null;
    }

    public WynncraftWorld() {
        this.worldType = WorldType.UNKNOWN;
        this.worldNum = null;
    }



    public static WynncraftWorld getCurrentWorld() {
        class_310 mc = class_310.method_1551();
        class_634 handler = mc.method_1562();
        // A null handler leaves no entries to scan, so the result is UNKNOWN.
        if (handler == null) {
            return new WynncraftWorld();
        }
        Collection<class_640> entries = handler.method_2880();

        for (class_640 entry : entries) {
            class_2561 displayName = entry.method_2971();
            if (displayName == null) continue;

            Matcher worldNameMatcher = PLAYER_LIST_ENTRY_WORLD_PATTERN.matcher(displayName.getString());
            // find() matches anywhere in the text, and the first matching entry decides the
            // result.
            if (worldNameMatcher.find()) {
                String worldTypeStr = worldNameMatcher.group(1);
                String numStr = worldNameMatcher.group(2);
                String matched = worldNameMatcher.group();

                // Check if player is not in a world
                if (matched.equals("Global [-]")) {
                    return new WynncraftWorld();
                }

                if (matched.equals("Global [MEDIA]")) {
                    return new WynncraftWorld(WorldType.MEDIA);
                }

                if (worldTypeStr == null || numStr == null) continue;

                // Normal world logic
                WorldType worldType = WorldType.fromString(worldTypeStr);
                // parseInt cannot overflow because the pattern allows at most two digits; "Global
                // [EU12]" gives EU and 12.
                return new WynncraftWorld(worldType, Integer.parseInt(numStr));
            }
        }

        // When no entry matches, the result is the same UNKNOWN world as for "-".
        return new WynncraftWorld();
    }



    @Override
    public String toString() {
        // A null number is passed as 0, which only shows in the output for NA, EU or AS.
        return worldType.getName(worldNum == null ? 0 : worldNum);
    }



    public WorldType getWorldType() {
        return worldType;
    }

    public Integer getWorldNum() {
        return worldNum;
    }



    public enum WorldType {
        NA("North America"),
        EU("Europe"),
        AS("Asia"),
        MEDIA("Media"),
        UNKNOWN("Unknown");


        private final String name;

        WorldType(String name) {
            this.name = name;
        }


        /**
         * Matching ignores case and accepts either the code or the full region name; any other
         * input falls through to UNKNOWN.
         */
        public static WorldType fromString(String name) {
            if (name.equalsIgnoreCase("NA") || name.equalsIgnoreCase("North America")) {
                return WorldType.NA;
            }
            else if (name.equalsIgnoreCase("EU") || name.equalsIgnoreCase("Europe")) {
                return WorldType.EU;
            }
            else if (name.equalsIgnoreCase("AS") || name.equalsIgnoreCase("Asia")) {
                return WorldType.AS;
            }
            else if (name.equalsIgnoreCase("MEDIA")) {
                return WorldType.MEDIA;
            }
            else {
                return WorldType.UNKNOWN;
            }
        }


        public String getName(int worldNum) {
            // Regions print as the constant name plus the number (EU and 3 give "EU3"), not as
            // their long name; MEDIA and UNKNOWN print their long name and ignore the number.
            if (this == MEDIA || this == UNKNOWN) return name;
            else return this.name() + worldNum;
        }


    }
}
