/*
 * Lists each class's four spells, keyed by CharacterType and slot Id, with the display name
 * returned by getName. The static initializer builds two immutable nested maps, class to slot to
 * spell and slot to class to spell, over CharacterType.valid() and all Ids. It fills them by
 * calling of(), which does a linear scan over the constants while classSpells is still null. Once
 * both maps exist, of, classSpells and idSpells are plain map lookups. UNKNOWN is rejected by of
 * and by classSpells.
 */
package com.welraro.wynncraft.spell;

import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.wynncraft.character.CharacterType;

import java.util.EnumMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public enum SpellType implements NameLinkedEnum<SpellType> {

    /**
     * getName returns these strings rather than the constant names, e.g. MULTI_HIT is named
     * "Multihit".
     */
    HEAL(CharacterType.MAGE, Id.FIRST, "Heal"),
    TELEPORT(CharacterType.MAGE, Id.SECOND, "Teleport"),
    METEOR(CharacterType.MAGE, Id.THIRD, "Meteor"),
    ICE_SNAKE(CharacterType.MAGE, Id.FOURTH, "Ice Snake"),
    ARROW_STORM(CharacterType.ARCHER, Id.FIRST, "Arrow Storm"),
    ESCAPE(CharacterType.ARCHER, Id.SECOND, "Escape"),
    ARROW_BOMB(CharacterType.ARCHER, Id.THIRD, "Arrow Bomb"),
    ARROW_SHIELD(CharacterType.ARCHER, Id.FOURTH, "Arrow Shield"),
    BASH(CharacterType.WARRIOR, Id.FIRST, "Bash"),
    CHARGE(CharacterType.WARRIOR, Id.SECOND, "Charge"),
    UPPERCUT(CharacterType.WARRIOR, Id.THIRD, "Uppercut"),
    WAR_SCREAM(CharacterType.WARRIOR, Id.FOURTH, "War Scream"),
    SPIN_ATTACK(CharacterType.ASSASSIN, Id.FIRST, "Spin Attack"),
    DASH(CharacterType.ASSASSIN, Id.SECOND, "Dash"),
    MULTI_HIT(CharacterType.ASSASSIN, Id.THIRD, "Multihit"),
    SMOKE_BOMB(CharacterType.ASSASSIN, Id.FOURTH, "Smoke Bomb"),
    TOTEM(CharacterType.SHAMAN, Id.FIRST, "Totem"),
    HAUL(CharacterType.SHAMAN, Id.SECOND, "Haul"),
    AURA(CharacterType.SHAMAN, Id.THIRD, "Aura"),
    UPROOT(CharacterType.SHAMAN, Id.FOURTH, "Uproot");

    private static final Map<CharacterType, Map<Id, SpellType>> classSpells;
    private static final Map<Id, Map<CharacterType, SpellType>> idSpells;

    static {
        Map<CharacterType, Map<Id, SpellType>> cs = new EnumMap<>(CharacterType.class);
        // of throws for UNKNOWN, so this loop relies on valid() not yielding it.
        for (CharacterType clazz: CharacterType.valid()) {
            Map<Id, SpellType> inner = new EnumMap<>(Id.class);
            for (Id id: Id.values()) {
                // Each class must have a spell for every Id, otherwise of throws and initializing
                // the enum fails.
                inner.put(id, of(clazz, id));
            }
            // Map.copyOf makes each inner map unmodifiable, so callers of classSpells and idSpells
            // cannot change the tables.
            cs.put(clazz, Map.copyOf(inner));
        }
        classSpells = Map.copyOf(cs);
        Map<Id, Map<CharacterType, SpellType>> is = new EnumMap<>(Id.class);
        for (Id id: Id.values()) {
            Map<CharacterType, SpellType> inner = new EnumMap<>(CharacterType.class);
            for (CharacterType clazz: CharacterType.valid()) {
                inner.put(clazz, of(clazz, id));
            }
            is.put(id, Map.copyOf(inner));
        }
        idSpells = Map.copyOf(is);
    }

    private final CharacterType characterType;
    private final Id id;
    private final String name;

    SpellType(CharacterType characterType, Id id, String name) {
        this.characterType = characterType;
        this.id = id;
        this.name = name;
    }

    public static SpellType of(@NotNull CharacterType characterType, @NotNull Id id) {
        if (characterType == CharacterType.UNKNOWN) throw new UnsupportedOperationException("Class NONE has no spells");
        if (classSpells == null) { // called from the static initializer before the lookup maps exist
            // Linear scan over all constants, used only while the maps are being built.
            for (SpellType spell : SpellType.values()) {
                if (spell.characterType.equals(characterType) && spell.id.equals(id)) return spell;
            }
            throw new RuntimeException("Unknown Spell from class " + characterType + "" + id);
        }
        // A class absent from valid() has no entry here, so the first get yields null.
        return classSpells.get(characterType).get(id);
    }

    public static Map<Id, SpellType> classSpells(CharacterType characterType) {
        if (characterType == CharacterType.UNKNOWN) throw new UnsupportedOperationException("Class NONE has no spells");
        // Returns the unmodifiable four-entry map for that class, keyed FIRST to FOURTH.
        return classSpells.get(characterType);
    }

    public static Map<CharacterType, SpellType> idSpells(Id id) {
        // e.g. idSpells(Id.FIRST) maps MAGE to HEAL and ARCHER to ARROW_STORM, with one entry for
        // each class in valid().
        return idSpells.get(id);
    }

    @Override
    public String toString() {
        return "Spell{char=" + characterType + "" + id + ", name='" + name + '\'' + '}';
    }

    public CharacterType getCharacterType() {
        return characterType;
    }

    public Id getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Slot order follows the order in which each class's four spells are listed above.
     */
    public enum Id {
        FIRST, SECOND, THIRD, FOURTH
    }
}
