/*
 * Named RGB colour values in 0xRRGGBB form, with the top byte left at zero, grouped as default
 * chat colours, custom colours, colours tied to game content, and others. The fields are public
 * static but not final, so any code can reassign one at runtime. A field that copies another field
 * (TWP) takes that field's value only once, when the class is initialised.
 */
package com.welraro.constant;

public class ColorInteger {
    // ======================= DEFAULT MINECRAFT COLORS =======================
    public static int BLACK = 0x000000;
    public static int DARK_BLUE = 0x0000AA;
    public static int DARK_GREEN = 0x00AA00;
    public static int DARK_AQUA = 0x00AAAA;
    public static int DARK_RED = 0xAA0000;
    public static int DARK_PURPLE = 0xAA00AA;
    public static int GOLD = 0xFFAA00;
    public static int GRAY = 0xAAAAAA;
    public static int DARK_GRAY = 0x555555;
    public static int BLUE = 0x5555FF;
    public static int GREEN = 0x55FF55;
    public static int AQUA = 0x55FFFF;
    public static int RED = 0xFF5555;
    public static int LIGHT_PURPLE = 0xFF55FF;
    public static int YELLOW = 0xFFFF55;
    public static int WHITE = 0xFFFFFF;
    /**
     * Marked special cases: the values from 0x00f000 to 0x00f024 go up in steps of 4 and are not
     * used by any plain colour listed in this class.
     */
    public static int RAINBOW = 0x00f000; // Special case

    // ======================= CUSTOM COLORS =======================
    public static int CYAN_ORANGE = 0x00f004; // Special case
    public static int MINT_FADE_IN_OUT = 0x00f008; // Special case
    public static int RED_FLASH = 0x00f00c; // Special case
    public static int RED_BLACK = 0x00f010; // Special case
    public static int LIME_WHITE = 0x00f014; // Special case
    public static int GRAY_FLASH_TRANSLUCENT = 0x00f018; // Special case
    public static int AQUA_SCRAMBLED_ITALIC = 0x00f01c; // Special case
    public static int GRAY_SCRAMBLED_ITALIC = 0x00f020; // Special case
    public static int GRAY_WAVY = 0x00f024; // Special case
    public static int LIGHT_GREEN = 0xc8ffc8;
    public static int LIGHT_BLUE = 0xadd8e6;
    public static int LIGHT_YELLOW = 0xffffc8;
    public static int LIGHT_YELLOW_2 = 0xffffc5;
    public static int LIGHT_RED = 0xffc8c8;
    public static int GREEN_2 = 0x33cc33;
    public static int PURE_GREEN = 0x00ff00; // 0xRRGGBB
    public static int PURE_RED = 0xff0000; // 0xRRGGBB
    public static int BROWN_WHITE = 0xAC8D68;
    public static int LIGHT_BROWN = 0x6f5535;
    public static int BROWN = 0x553E20;
    public static int DARK_BROWN = 0x322310;
    // ======================= MINECRAFT COLOR GRADIENTS =======================
    public static int PROFESSION = 0xFF8C19;
    public static int DUNGEON = 0xCC6677;
    public static int RAID = 0xD6401E;
    public static int LOOTRUN = 0x3399CC;
    public static int NOG = 0xED8A26;
    public static int NOL = 0xFFF533;
    public static int TCC = 0x2F9A9E;
    /**
     * Holds the same number as DARK_BLUE, but as a separate field, so reassigning one does not
     * change the other.
     */
    public static int TNA = 0x0000AA;
    /**
     * The int is copied when the class is initialised, so TWP keeps 0x00f010 even if RED_BLACK is
     * later reassigned.
     */
    public static int TWP = RED_BLACK;
    public static int WELRARO = 0x00FF99;

    // ======================= OTHER =======================
    public static int DISCORD_LIGHT = 0x7289DA;
    public static int DISCORD_DARK = 0x5865F2;
    /**
     * MET_SKILL_REQ and MOUNT_STAT both hold 0xACFAC6, so code that matches on colour values
     * cannot tell them apart.
     */
    public static int MET_SKILL_REQ = 0xACFAC6;
    public static int MISSING_SKILL_REQ = 0xFAACAC;
    public static int NORMAL_SECONDARY = 0xE0E0E0;
    public static int UNIQUE_SECONDARY = 0xFFF2B3;
    public static int RARE_SECONDARY = 0xF2C2F2;
    public static int LEGENDARY_SECONDARY = 0xCFF9F9;
    public static int FABLED_SECONDARY = 0xF2C2C2;
    public static int MYTHIC_SECONDARY = 0xE0B3E6;

    /**
     * Ranking colours for first, second and third place, in that order.
     */
    public static int RANK_GOLD = 0xFFD700;
    public static int RANK_SILVER = 0xC0C0C0;
    public static int RANK_BRONZE = 0xCD7F32;
    public static int MOUNT_STAT = 0xACFAC6;
    public static int BOLTSLINGER = 0xDAE069;
}
