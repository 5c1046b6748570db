/*
 * Sorts a set of item stat types into one of three fixed display layouts and marks where one
 * visual group ends and the next begins. Each enum constant's order method passes the caller's
 * stats and its own layout array to orderBy, which walks the array and keeps only the stats
 * present. Null entries in the arrays and in the returned list both act as group separators, so
 * anything rendering the result must skip or draw nulls as breaks. The arrays are static fields
 * that are read only when order is called, after class initialisation, so the constant bodies can
 * refer to them even though they are declared later.
 */
package com.welraro.wynncraft.item.visualizer;

import com.welraro.wynncraft.item.map.components.StatType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.jspecify.annotations.Nullable;

import static com.welraro.wynncraft.item.map.components.StatType.*;

public enum StatOrder {
    DEFAULT {
        @Override
        public List<@Nullable StatType> order(Collection<StatType> types) {
            // Uses the layout that lists attributes first, then utility stats, then resistances,
            // then damage groups, and spell costs last.
            return orderBy(types, DEFAULT_ORDER);
        }
    },
    WYNNCRAFT {
        @Override
        public List<@Nullable StatType> order(Collection<StatType> types) {
            // Uses the layout that puts attributes first, followed by a mixed utility group and
            // then the damage groups.
            return orderBy(types, WYNNCRAFT_ORDER);
        }
    },
    LEGACY {
        @Override
        public List<@Nullable StatType> order(Collection<StatType> types) {
            // Uses the layout that moves attack speed and damage stats up directly after the
            // attributes.
            return orderBy(types, LEGACY_ORDER);
        }
    };

    /**
     * Returns only the stats from types, in layout order, with single nulls between non-empty
     * groups. An empty input gives an empty list.
     */
    public abstract List<@Nullable StatType> order(Collection<StatType> types);

    // null entries in the order mark group boundaries; a single null is emitted between non-empty groups,
    // and stats missing from the order are appended at the end as their own group
    private static List<@Nullable StatType> orderBy(Collection<StatType> types, @Nullable StatType[] order) {
        // Copies the input into a new set so the removals below leave the caller's collection
        // unchanged and lookups are constant time.
        types = new HashSet<>(types);
        List<@Nullable StatType> result = new ArrayList<>();
        // Stays true from a null entry until the next matched stat, so runs of nulls such as
        // "null, null, null" collapse into one separator.
        boolean separated = false;
        for (@Nullable StatType stat : order) {
            // There is no continue here, so a null entry also reaches the contains check. It
            // matches only if the caller's collection itself held a null.
            if (stat == null)
                separated = true;
            if (types.contains(stat)) {
                // No separator is added before the first emitted stat. For example, DEFAULT with
                // {GATHER_SPEED, XP_FROM_CONTENT} gives [GATHER_SPEED, null, XP_FROM_CONTENT],
                // because the three nulls between them yield one separator.
                if (!result.isEmpty() && separated) {
                    result.add(null);
                }
                separated = false;
                result.add(stat);
                // Removing the stat means a second occurrence in the array finds nothing to match.
                // It also leaves exactly the stats the layout never mentions.
                types.remove(stat);
            }
        }
        // Leftover stats follow the set's iteration order, not any order defined by the arrays,
        // and are preceded by a null only if something was already emitted.
        if (!types.isEmpty()) {
            if (!result.isEmpty()) result.add(null);
            result.addAll(types);
        }
        return result;
    }

    /**
     * Nulls split this layout into ten groups: attributes, attack speed with main-attack and spell
     * damage, health and mana, general damage, defenses, on-hit effects, movement, loot and XP,
     * spell costs, miscellaneous combat stats, and a final group of three content stats.
     */
    public static final @Nullable StatType[] LEGACY_ORDER = {
            STRENGTH, DEXTERITY, INTELLIGENCE, DEFENSE, AGILITY, null,
            ATK_SPEED,
            MAIN_ATK_DMG_RAW, MAIN_ATK_DMG_PC,
            MAIN_ATK_NEUTRAL_DMG_RAW, MAIN_ATK_NEUTRAL_DMG_PC,
            MAIN_ATK_EARTH_DMG_RAW, MAIN_ATK_EARTH_DMG,
            MAIN_ATK_THUNDER_DMG_RAW, MAIN_ATK_THUNDER_DMG,
            MAIN_ATK_WATER_DMG_RAW, MAIN_ATK_WATER_DMG,
            MAIN_ATK_FIRE_DMG_RAW, MAIN_ATK_FIRE_DMG,
            MAIN_ATK_AIR_DMG_RAW, MAIN_ATK_AIR_DMG,
            MAIN_ATK_ELEMENTAL_DMG_RAW, MAIN_ATK_ELEMENTAL_DMG,
            CRITICAL_DMG_PC,
            SPELL_DMG_RAW, SPELL_DMG_PC,
            SPELL_NEUTRAL_DMG_RAW, SPELL_NEUTRAL_DMG,
            SPELL_EARTH_DMG_RAW, SPELL_EARTH_DMG,
            SPELL_THUNDER_DMG_RAW, SPELL_THUNDER_DMG,
            SPELL_WATER_DMG_RAW, SPELL_WATER_DMG,
            SPELL_FIRE_DMG_RAW, SPELL_FIRE_DMG,
            SPELL_AIR_DMG_RAW, SPELL_AIR_DMG,
            SPELL_ELEMENTAL_DMG_RAW, SPELL_ELEMENTAL_DMG_PC, null,
            HEALTH_RAW, HEALTH_REGEN_RAW, HEALTH_REGEN_PC,
            LIFE_STEAL, MANA_REGEN, MANA_STEAL, MAX_MANA, null,
            DMG_RAW, DMG, NEUTRAL_DMG_RAW, NEUTRAL_DMG_PC,
            EARTH_DMG_RAW, EARTH_DMG_PC, THUNDER_DMG_RAW, THUNDER_DMG_PC,
            WATER_DMG_RAW, WATER_DMG_PC, FIRE_DMG_RAW, FIRE_DMG_PC,
            AIR_DMG_RAW, AIR_DMG_PC, ELEMENTAL_DMG_RAW, ELEMENTAL_DMG_PC, null,
            ELEMENTAL_DEFENSE, EARTH_DEFENSE, THUNDER_DEFENSE, WATER_DEFENSE, FIRE_DEFENSE, AIR_DEFENSE, null,
            EXPLODING, POISON, THORNS, REFLECTION, null,
            SPEED, STAMINA, STAMINA_REGEN, JUMP_HEIGHT, null,
            LOOT, LOOT_QUALITY, STEALING,
            COMBAT_XP, GATHER_XP, GATHER_SPEED, null,
            SPELL_1_COST_RAW, SPELL_1_COST_PCT, SPELL_2_COST_RAW, SPELL_2_COST_PCT, SPELL_3_COST_RAW, SPELL_3_COST_PCT, SPELL_4_COST_RAW, SPELL_4_COST_PCT, null,
            HEALING_EFFICIENCY, KNOCKBACK, SLOW_ENEMY, WEAKEN_ENEMY, MAIN_ATK_RANGE, null,
            XP_FROM_CONTENT, DMG_TAKEN_FROM_MOBS, LOOT_FROM_CONTENT,
    };

    /**
     * Percentage variants come before raw ones in the damage and spell-cost lists. The paired
     * "null, null" and "null, null, null" entries produce only a single separator each.
     */
    public static final @Nullable StatType[] DEFAULT_ORDER = {
            STRENGTH, DEXTERITY, INTELLIGENCE, DEFENSE, AGILITY, null,

            HEALTH_RAW, HEALTH_REGEN_PC, HEALTH_REGEN_RAW,
            HEALING_EFFICIENCY, LIFE_STEAL,
            MANA_REGEN, MANA_STEAL, MAX_MANA,
            SPEED, STAMINA, STAMINA_REGEN, JUMP_HEIGHT,
            ATK_SPEED, MAIN_ATK_RANGE,
            REFLECTION, THORNS, EXPLODING, POISON,
            KNOCKBACK, SLOW_ENEMY, WEAKEN_ENEMY,

            STEALING, COMBAT_XP,
            LOOT, LOOT_QUALITY, GATHER_XP, GATHER_SPEED, null, null, null,
            XP_FROM_CONTENT, LOOT_FROM_CONTENT, null,
            EARTH_DEFENSE, THUNDER_DEFENSE, WATER_DEFENSE, FIRE_DEFENSE, AIR_DEFENSE, ELEMENTAL_DEFENSE, null,
            DMG_TAKEN_FROM_MOBS, null,

            DMG, DMG_RAW, NEUTRAL_DMG_PC, NEUTRAL_DMG_RAW, FIRE_DMG_PC, FIRE_DMG_RAW,
            WATER_DMG_PC, WATER_DMG_RAW, AIR_DMG_PC, AIR_DMG_RAW, THUNDER_DMG_PC, THUNDER_DMG_RAW,
            EARTH_DMG_PC, EARTH_DMG_RAW, ELEMENTAL_DMG_PC, ELEMENTAL_DMG_RAW,

            SPELL_DMG_PC, SPELL_DMG_RAW,
            SPELL_NEUTRAL_DMG, SPELL_NEUTRAL_DMG_RAW,
            SPELL_FIRE_DMG, SPELL_FIRE_DMG_RAW,
            SPELL_WATER_DMG, SPELL_WATER_DMG_RAW,
            SPELL_AIR_DMG, SPELL_AIR_DMG_RAW,
            SPELL_THUNDER_DMG, SPELL_THUNDER_DMG_RAW,
            SPELL_EARTH_DMG, SPELL_EARTH_DMG_RAW,
            SPELL_ELEMENTAL_DMG_PC, SPELL_ELEMENTAL_DMG_RAW,

            MAIN_ATK_DMG_PC, MAIN_ATK_DMG_RAW,
            MAIN_ATK_NEUTRAL_DMG_PC, MAIN_ATK_NEUTRAL_DMG_RAW,
            MAIN_ATK_FIRE_DMG, MAIN_ATK_FIRE_DMG_RAW,
            MAIN_ATK_WATER_DMG, MAIN_ATK_WATER_DMG_RAW,
            MAIN_ATK_AIR_DMG, MAIN_ATK_AIR_DMG_RAW,
            MAIN_ATK_THUNDER_DMG, MAIN_ATK_THUNDER_DMG_RAW,
            MAIN_ATK_EARTH_DMG, MAIN_ATK_EARTH_DMG_RAW,
            MAIN_ATK_ELEMENTAL_DMG, MAIN_ATK_ELEMENTAL_DMG_RAW,
            CRITICAL_DMG_PC, null, null,
            SPELL_1_COST_PCT, SPELL_1_COST_RAW,
            SPELL_2_COST_PCT, SPELL_2_COST_RAW,
            SPELL_3_COST_PCT, SPELL_3_COST_RAW,
            SPELL_4_COST_PCT, SPELL_4_COST_RAW,
    };

    /**
     * Unlike the other two arrays, this one does not end with a trailing comma. Stamina and jump
     * height are kept apart in separate groups near the end.
     */
    public static final @Nullable StatType[] WYNNCRAFT_ORDER = {
            STRENGTH, DEXTERITY, INTELLIGENCE, DEFENSE, AGILITY, null,
            KNOCKBACK, HEALTH_REGEN_PC, MANA_REGEN, LIFE_STEAL, MANA_STEAL,
            COMBAT_XP, LOOT, REFLECTION, THORNS, EXPLODING, SPEED, ATK_SPEED, POISON,
            HEALTH_RAW, STEALING, HEALTH_REGEN_RAW, MAX_MANA, HEALING_EFFICIENCY, SLOW_ENEMY, WEAKEN_ENEMY, MAIN_ATK_RANGE,
            null,

            DMG, DMG_RAW,
            NEUTRAL_DMG_PC, NEUTRAL_DMG_RAW,
            FIRE_DMG_PC, FIRE_DMG_RAW,
            WATER_DMG_PC, WATER_DMG_RAW,
            AIR_DMG_PC, AIR_DMG_RAW,
            THUNDER_DMG_PC, THUNDER_DMG_RAW,
            EARTH_DMG_PC, EARTH_DMG_RAW,
            ELEMENTAL_DMG_PC, ELEMENTAL_DMG_RAW,

            SPELL_DMG_PC, SPELL_DMG_RAW,
            SPELL_NEUTRAL_DMG, SPELL_NEUTRAL_DMG_RAW,
            SPELL_FIRE_DMG, SPELL_FIRE_DMG_RAW,
            SPELL_WATER_DMG, SPELL_WATER_DMG_RAW,
            SPELL_AIR_DMG, SPELL_AIR_DMG_RAW,
            SPELL_THUNDER_DMG, SPELL_THUNDER_DMG_RAW,
            SPELL_EARTH_DMG, SPELL_EARTH_DMG_RAW,
            SPELL_ELEMENTAL_DMG_PC, SPELL_ELEMENTAL_DMG_RAW,

            MAIN_ATK_DMG_PC, MAIN_ATK_DMG_RAW,
            MAIN_ATK_NEUTRAL_DMG_PC, MAIN_ATK_NEUTRAL_DMG_RAW,
            MAIN_ATK_FIRE_DMG, MAIN_ATK_FIRE_DMG_RAW,
            MAIN_ATK_WATER_DMG, MAIN_ATK_WATER_DMG_RAW,
            MAIN_ATK_AIR_DMG, MAIN_ATK_AIR_DMG_RAW,
            MAIN_ATK_THUNDER_DMG, MAIN_ATK_THUNDER_DMG_RAW,
            MAIN_ATK_EARTH_DMG, MAIN_ATK_EARTH_DMG_RAW,
            MAIN_ATK_ELEMENTAL_DMG, MAIN_ATK_ELEMENTAL_DMG_RAW,
            CRITICAL_DMG_PC,
            null, null,

            EARTH_DEFENSE, THUNDER_DEFENSE, WATER_DEFENSE, FIRE_DEFENSE, AIR_DEFENSE, ELEMENTAL_DEFENSE,
            null,
            DMG_TAKEN_FROM_MOBS,
            null,

            STAMINA, STAMINA_REGEN,
            null,

            SPELL_1_COST_RAW, SPELL_1_COST_PCT,
            SPELL_2_COST_RAW, SPELL_2_COST_PCT,
            SPELL_3_COST_RAW, SPELL_3_COST_PCT,
            SPELL_4_COST_RAW, SPELL_4_COST_PCT,
            null,

            JUMP_HEIGHT,
            GATHER_XP, GATHER_SPEED, LOOT_QUALITY,
            LOOT_FROM_CONTENT, XP_FROM_CONTENT
    };
}
