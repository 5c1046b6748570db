/*
 * Enumerates the character classes with their display name, reskin name, weapon keyword, icon
 * glyph and colour, plus an UNKNOWN fallback. Lookups resolve a class from a name, either name
 * form, or a weapon keyword, and the text helpers build coloured components from the same fields.
 */
package com.welraro.wynncraft.character;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.welraro.constant.ColorInteger;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public enum CharacterType {
    WARRIOR("Warrior", "Knight", "spear", "\uE030", ColorInteger.RED),
    ARCHER("Archer", "Hunter", "bow", "\uE02C", ColorInteger.YELLOW),
    MAGE("Mage", "Dark Wizard", "wand", "\uE02E", ColorInteger.DARK_PURPLE),
    ASSASSIN("Assassin", "Ninja", "dagger", "\uE02D", ColorInteger.BLUE),
    SHAMAN("Shaman", "Skyseer", "relik", "\uE02F", ColorInteger.GREEN),
    UNKNOWN("None", "None", "", "✖", ColorInteger.WHITE);

    private final String name;
    private final String reskinnedName;
    private final String weapon;
    private final String icon;
    private final int color;

    CharacterType(String name, String reskinnedName, String weapon, String icon, int color) {
        this.name = name;
        this.reskinnedName = reskinnedName;
        this.weapon = weapon;
        this.icon = icon;
        this.color = color;
    }

    /**
     * Copies all but the last constant, so UNKNOWN must stay declared last; six constants yield
     * five.
     */
    public static CharacterType[] valid() {
        CharacterType[] classes = CharacterType.values();
        return Arrays.copyOf(classes, classes.length - 1);
    }

    /**
     * Unknown names give {@link #UNKNOWN}.
     * @param name class name
     * @return matching class type
     */
    @JsonCreator
    public static CharacterType fromName(String name) {
        // Matches either name or the combined form case-insensitively, so "warrior/knight" gives
        // WARRIOR; name must be non-null since methods are called on it.
        for (CharacterType type : CharacterType.values()) {
            if (name.equalsIgnoreCase(type.name) || name.equalsIgnoreCase(type.reskinnedName) ||
                    name.equalsIgnoreCase(type.name + "/" + type.reskinnedName)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public static Optional<CharacterType> fromWeapon(String weapon) {
        // Searches only valid(), so UNKNOWN's empty weapon never matches; comparison is
        // case-sensitive.
        for (CharacterType type : valid()) {
            if (type.weapon.equals(weapon)) return Optional.of(type);
        }
        return Optional.empty();
    }

    @Override
    public String toString() {
        // String concatenation and logging show the plain class name, e.g. "Warrior".
        return getName();
    }

    public static boolean isReskinned(String name) {
        // Checks every constant's reskin name, UNKNOWN included, ignoring case.
        for (CharacterType type : CharacterType.values()) {
            if (name.equalsIgnoreCase(type.reskinnedName)) return true;
        }
        return false;
    }

    public class_5250 getItemRequirementComponent() {
        // Builds the same "Name/Reskin" form that fromName accepts, e.g. "Archer/Hunter", in gray.
        return class_2561.method_43470(name + "/" + reskinnedName).method_54663(ColorInteger.GRAY);
    }

    public class_2561 getColoredName() {
        return class_2561.method_43470(name).method_54663(color);
    }

    public class_2561 getColoredIcon() {
        return class_2561.method_43470(icon).method_54663(color);
    }

    public class_2561 getNameWithIcon() {
        // Starts from an empty component and appends the icon then the name, both in the class
        // colour.
        return class_2561.method_43473().method_10852(getColoredIcon()).method_10852(getColoredName());
    }

    public String getName() {
        return name;
    }

    public String getReskinnedName() {
        return reskinnedName;
    }

    public String getWeapon() {
        return weapon;
    }

    public String getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }
}
