/*
 * Maps game icons and ranks to an icon string and a name colour, and builds styled text from them.
 * ofName turns a display name into a constant, returning null instead of throwing when nothing
 * matches. Entries built without a colour store -1, which as an int has every bit set. Some
 * colours carry an 0xFF alpha byte, unlike the 0x00RRGGBB values taken from ColorInteger.
 */
package com.welraro.constant;

import net.minecraft.class_2561;

public enum WynncraftIcon {
    //Professions
    FISHING(""),
    WOODCUTTING(""),
    MINING(""),

    FARMING(""),
    JEWELING(""),
    ARMOURING(""),

    WEAPONSMITHING(""),
    WOODWORKING(""),
    TAILORING(""),

    ALCHEMISM(""),
    SCRIBING(""),
    COOKING(""),

    WARRIOR(""),
    SHAMAN(""),

    MAGE(""),
    ASSASSIN(""),
    ARCHER(""),

    SILVERBULL(""),
    SHINY("", ColorInteger.WHITE),
    NO_RANK("", ColorInteger.GRAY),

    VETERAN("", ColorInteger.YELLOW),
    IRONMAN("", ColorInteger.GOLD),
    ULTIMATE_IRONMAN("", ColorInteger.AQUA),

    HUNTED("", ColorInteger.DARK_PURPLE),
    HARDCORE("", ColorInteger.RED),

    CRAFTSMAN("", ColorInteger.DARK_AQUA),
    WEBDEV("", ColorInteger.DARK_RED),

    /**
     * The leading FF is an alpha byte. These literal colours are stored exactly as written.
     */
    VIPPLUS("", 0xFF4C8DFC),
    VIP("", 0xFF5FBC12),
    QA("", ColorInteger.DARK_AQUA),
    OWNER("", ColorInteger.DARK_RED),
    MUSIC("", ColorInteger.DARK_AQUA),
    MODERATOR("", ColorInteger.GOLD),
    MEDIA("", ColorInteger.LIGHT_PURPLE),
    ITEM("", ColorInteger.DARK_AQUA),
    HYBRID("", ColorInteger.DARK_AQUA),
    HERO("", 0xFFD44FE0),

    GAME_MASTER("", ColorInteger.DARK_AQUA),
    DEVELOPER("", ColorInteger.DARK_RED),

    CMD("", ColorInteger.DARK_AQUA),
    CHAMPION("", 0xFFE8C00C),
    BUILDER("", ColorInteger.DARK_AQUA),
    ART("", ColorInteger.DARK_AQUA),
    ADMINISTRATOR("", ColorInteger.DARK_RED),

    HEROPLUS("", 0xFFD4448C),

    HEALTH("", ColorInteger.DARK_RED),
    NEUTRAL("", ColorInteger.GOLD),
    EARTH("", ColorInteger.DARK_GREEN),
    THUNDER("", ColorInteger.YELLOW),
    WATER("", ColorInteger.AQUA),
    FIRE("", ColorInteger.RED),
    AIR("", ColorInteger.WHITE),

    VIBRANT("", 0xFEFFC2);

    private final String icon;
    private final Integer nameColor;

    /**
     * Upper-cases the name and replaces spaces with underscores. For example, "ultimate ironman"
     * becomes ULTIMATE_IRONMAN. Other separators such as hyphens are left as they are, so a name
     * using them fails valueOf and yields null.
     */
    public static WynncraftIcon ofName(String name) {
        if (name == null) {
            return null;
        }

        try {
            return WynncraftIcon.valueOf(name.toUpperCase().replace(" ", "_"));
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    /**
     * The int is boxed into the Integer field. Both constructors set it, so getNameColor never
     * unboxes a null.
     */
    WynncraftIcon(String iconId, int nameColor) {
        this.icon = iconId;
        this.nameColor = nameColor;
    }

    /**
     * Stores -1 as the colour, and getIconText passes that value straight through.
     */
    WynncraftIcon(String iconId) {
        this(iconId, -1);
    }

    public String getIcon() {
        return icon;
    }

    public int getNameColor() {
        return nameColor;
    }

    /**
     * Always white, whatever nameColor holds, whereas getIconText uses the entry's own colour.
     */
    public class_2561 getRankIconText() {
        return class_2561.method_43470(icon).method_54663(ColorInteger.WHITE);
    }

    public class_2561 getIconText() {
        return class_2561.method_43470(icon).method_54663(nameColor);
    }
}
