/*
 * Holds one character's identifiers, class and levels, filled once in the constructor from
 * optional player-info data and an optional type override. The ShortId wrapper gives the short id
 * value equality so it can serve as a map or set key.
 */
package com.welraro.wynncraft.character;

import com.welraro.util.player.WynncraftPlayerInfo;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * an immutable data class containing info about a character.
 */
public class WynncraftCharacter {

    /**
     * 8 digit id.
     * Always present.
     */
    private final String shortId;

    /**
     * full id.
     * This is null when it is unknown.
     */
    @Nullable private final String fullId;

    /**
     * class and reskin
     */
    private final CharacterType characterType;

    /**
     * whether it's a reskinned class
     */
    private final boolean reskinned;

    /**
     * 'total level' in their words
     */
    private final int totalLvl;

    /**
     * 'combat lv.' in their words
     */
    private final double combatLvl;

    /**
     * A non-null override wins over the type parsed from data; without data the levels are zero
     * and the type falls back to UNKNOWN.
     */
    public WynncraftCharacter(String shortId, @Nullable String id,
                              @Nullable CharacterType typeOverride,
                              @Nullable WynncraftPlayerInfo.CharacterData data) {
        this.shortId = shortId;
        this.fullId = id;
        if (data != null) {
            this.characterType = typeOverride != null ? typeOverride : CharacterType.fromName(data.getType());
            // Any non-null reskin value from the data marks the character reskinned.
            this.reskinned = data.getReskin() != null;
            this.totalLvl = data.getTotalLevel();
            this.combatLvl = data.getLevel();
        } else {
            this.characterType = typeOverride != null ? typeOverride : CharacterType.UNKNOWN;
            this.reskinned = false;
            this.totalLvl = 0;
            this.combatLvl = 0;
        }
    }


    /**
     * Keeps the first eight characters; a string shorter than eight throws
     * StringIndexOutOfBoundsException.
     */
    public static String realToShortId(String real) {
        return real.substring(0, 8);
    }

    public ShortId shortId() {
        // A new wrapper each call, but equal ids compare equal.
        return new ShortId(shortId);
    }

    @Override
    public String toString() {
        // The class field is printed under the label "classType".
        return "WynncraftCharacter{" +
                "shortId='" + shortId + '\'' +
                ", fullId='" + fullId + '\'' +
                ", classType=" + characterType +
                ", reskinned=" + reskinned +
                ", totalLvl=" + totalLvl +
                ", combatLvl=" + combatLvl +
                '}';
    }

    public String getShortId() {
        return shortId;
    }

    public @Nullable String getFullId() {
        return fullId;
    }

    public CharacterType getCharacterType() {
        return characterType;
    }

    public boolean isReskinned() {
        return reskinned;
    }

    public int getTotalLvl() {
        return totalLvl;
    }

    public double getCombatLvl() {
        return combatLvl;
    }

    /**
     * The private constructor means instances come only from shortId().
     */
    public static final class ShortId {
        private final String shortId;

        private ShortId(String shortId) {
            this.shortId = shortId;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this)
                return true;
            // Exact class comparison, so only another ShortId can be equal.
            if (obj == null || obj.getClass() != this.getClass())
                return false;
            var that = (ShortId) obj;
            return Objects.equals(this.shortId, that.shortId);
        }

        @Override
        public int hashCode() {
            // Hash comes from the same string equals compares, keeping hashed collections
            // consistent.
            return Objects.hash(shortId);
        }

        @Override
        public String toString() {
            return shortId;
        }

    }
}
