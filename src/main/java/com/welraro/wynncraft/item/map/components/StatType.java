/*
 * Converts item stats between three forms: the key used by the item API (with an optional older
 * alias), the tooltip text paired with a unit suffix, and the enum constant. fromApi resolves API
 * keys. fromDisplayStrings resolves a tooltip name plus suffix. getDisplayName turns a constant
 * back into tooltip text, using the item data to fill in class-specific spell names and level
 * ranges. Unit holds the suffix strings that both directions compare against. The invertBuff flag
 * is set only on the spell-cost and mob-damage-taken stats; here it is only stored and exposed.
 */
package com.welraro.wynncraft.item.map.components;

import com.welraro.wynncraft.character.CharacterType;
import com.welraro.wynncraft.item.map.WynncraftItemData;
import com.welraro.wynncraft.spell.SpellType;

import java.util.Arrays;
import java.util.Collection;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

/**
 * Both lookups scan values() and return the first match, so declaration order decides ties. Many
 * constants share a display name and differ only in unit, so a name alone cannot identify a stat.
 */
public enum StatType {
    STRENGTH("Strength", Unit.RAW, "rawStrength", false),
    DEXTERITY("Dexterity", Unit.RAW, "rawDexterity", false),
    INTELLIGENCE("Intelligence", Unit.RAW, "rawIntelligence", false),
    DEFENSE("Defence", Unit.RAW, "rawDefence", false),
    AGILITY("Agility", Unit.RAW, "rawAgility", false),

    /**
     * RAW and PERCENT pairs such as these two share the text "Main Attack Damage".
     * fromDisplayStrings tells them apart only through the unit suffix, for example "%" selects
     * MAIN_ATK_DMG_PC.
     */
    MAIN_ATK_DMG_RAW("Main Attack Damage", Unit.RAW, "rawMainAttackDamage", false),
    MAIN_ATK_DMG_PC("Main Attack Damage", Unit.PERCENT, "mainAttackDamage", false),
    MAIN_ATK_NEUTRAL_DMG_RAW("Neutral Main Attack Damage", Unit.RAW, "rawNeutralMainAttackDamage", false),
    MAIN_ATK_NEUTRAL_DMG_PC("Neutral Main Attack Damage", Unit.PERCENT, "neutralMainAttackDamage", false),
    MAIN_ATK_EARTH_DMG_RAW("Earth Main Attack Damage", Unit.RAW, "rawEarthMainAttackDamage", false),
    MAIN_ATK_EARTH_DMG("Earth Main Attack Damage", Unit.PERCENT, "earthMainAttackDamage", false),
    MAIN_ATK_THUNDER_DMG_RAW("Thunder Main Attack Damage", Unit.RAW, "rawThunderMainAttackDamage", false),
    MAIN_ATK_THUNDER_DMG("Thunder Main Attack Damage", Unit.PERCENT, "thunderMainAttackDamage", false),
    MAIN_ATK_WATER_DMG_RAW("Water Main Attack Damage", Unit.RAW, "rawWaterMainAttackDamage", false),
    MAIN_ATK_WATER_DMG("Water Main Attack Damage", Unit.PERCENT, "waterMainAttackDamage", false),
    MAIN_ATK_FIRE_DMG_RAW("Fire Main Attack Damage", Unit.RAW, "rawFireMainAttackDamage", false),
    MAIN_ATK_FIRE_DMG("Fire Main Attack Damage", Unit.PERCENT, "fireMainAttackDamage", false),
    MAIN_ATK_AIR_DMG_RAW("Air Main Attack Damage", Unit.RAW, "rawAirMainAttackDamage", false),
    MAIN_ATK_AIR_DMG("Air Main Attack Damage", Unit.PERCENT, "airMainAttackDamage", false),
    MAIN_ATK_ELEMENTAL_DMG_RAW("Elemental Main Attack Damage", Unit.RAW, "rawElementalMainAttackDamage", false),
    MAIN_ATK_ELEMENTAL_DMG("Elemental Main Attack Damage", Unit.PERCENT, "elementalMainAttackDamage", false),

    SPELL_DMG_RAW("Spell Damage", Unit.RAW, "rawSpellDamage", false),
    SPELL_DMG_PC("Spell Damage", Unit.PERCENT, "spellDamage", false),
    SPELL_NEUTRAL_DMG_RAW("Neutral Spell Damage", Unit.RAW, "rawNeutralSpellDamage", false),
    SPELL_NEUTRAL_DMG("Neutral Spell Damage", Unit.PERCENT, "neutralSpellDamage", false),
    SPELL_EARTH_DMG_RAW("Earth Spell Damage", Unit.RAW, "rawEarthSpellDamage", false),
    SPELL_EARTH_DMG("Earth Spell Damage", Unit.PERCENT, "earthSpellDamage", false),
    SPELL_THUNDER_DMG_RAW("Thunder Spell Damage", Unit.RAW, "rawThunderSpellDamage", false),
    SPELL_THUNDER_DMG("Thunder Spell Damage", Unit.PERCENT, "thunderSpellDamage", false),
    SPELL_WATER_DMG_RAW("Water Spell Damage", Unit.RAW, "rawWaterSpellDamage", false),
    SPELL_WATER_DMG("Water Spell Damage", Unit.PERCENT, "waterSpellDamage", false),
    SPELL_FIRE_DMG_RAW("Fire Spell Damage", Unit.RAW, "rawFireSpellDamage", false),
    SPELL_FIRE_DMG("Fire Spell Damage", Unit.PERCENT, "fireSpellDamage", false),
    SPELL_AIR_DMG_RAW("Air Spell Damage", Unit.RAW, "rawAirSpellDamage", false),
    SPELL_AIR_DMG("Air Spell Damage", Unit.PERCENT, "airSpellDamage", false),
    SPELL_ELEMENTAL_DMG_RAW("Elemental Spell Damage", Unit.RAW, "rawElementalSpellDamage", false),
    SPELL_ELEMENTAL_DMG_PC("Elemental Spell Damage", Unit.PERCENT, "elementalSpellDamage", false),

    DMG_RAW("Damage", Unit.RAW, "rawDamage", false),
    DMG("Damage", Unit.PERCENT, "damage", false),
    NEUTRAL_DMG_RAW("Neutral Damage", Unit.RAW, "rawNeutralDamage", false),
    NEUTRAL_DMG_PC("Neutral Damage", Unit.PERCENT, "neutralDamage", false),
    EARTH_DMG_RAW("Earth Damage", Unit.RAW, "rawEarthDamage", false),
    EARTH_DMG_PC("Earth Damage", Unit.PERCENT, "earthDamage", false),
    THUNDER_DMG_RAW("Thunder Damage", Unit.RAW, "rawThunderDamage", false),
    THUNDER_DMG_PC("Thunder Damage", Unit.PERCENT, "thunderDamage", false),
    WATER_DMG_RAW("Water Damage", Unit.RAW, "rawWaterDamage", false),
    WATER_DMG_PC("Water Damage", Unit.PERCENT, "waterDamage", false),
    FIRE_DMG_RAW("Fire Damage", Unit.RAW, "rawFireDamage", false),
    FIRE_DMG_PC("Fire Damage", Unit.PERCENT, "fireDamage", false),
    AIR_DMG_RAW("Air Damage", Unit.RAW, "rawAirDamage", false),
    AIR_DMG_PC("Air Damage", Unit.PERCENT, "airDamage", false),
    ELEMENTAL_DMG_RAW("Elemental Damage", Unit.RAW, "rawElementalDamage", false),
    ELEMENTAL_DMG_PC("Elemental Damage", Unit.PERCENT, "elementalDamage", false),
    CRITICAL_DMG_PC("Critical Damage", Unit.PERCENT, "criticalDamageBonus", false),

    ELEMENTAL_DEFENSE("Elemental Defence", Unit.PERCENT, "elementalDefence", false),
    EARTH_DEFENSE("Earth Defence", Unit.PERCENT, "earthDefence", false),
    THUNDER_DEFENSE("Thunder Defence", Unit.PERCENT, "thunderDefence", false),
    WATER_DEFENSE("Water Defence", Unit.PERCENT, "waterDefence", false),
    FIRE_DEFENSE("Fire Defence", Unit.PERCENT, "fireDefence", false),
    AIR_DEFENSE("Air Defence", Unit.PERCENT, "airDefence", false),

    /**
     * The stored names here are generic fallbacks. Real tooltips show a class-specific spell name
     * plus " Cost", which both fromDisplayStrings and getDisplayName resolve through SpellType.
     */
    SPELL_1_COST_RAW("1st Spell Cost", Unit.RAW, "raw1stSpellCost", true),
    SPELL_1_COST_PCT("1st Spell Cost", Unit.PERCENT, "1stSpellCost", true),
    SPELL_2_COST_RAW("2nd Spell Cost", Unit.RAW, "raw2ndSpellCost", true),
    SPELL_2_COST_PCT("2nd Spell Cost", Unit.PERCENT, "2ndSpellCost", true),
    SPELL_3_COST_RAW("3rd Spell Cost", Unit.RAW, "raw3rdSpellCost", true),
    SPELL_3_COST_PCT("3rd Spell Cost", Unit.PERCENT, "3rdSpellCost", true),
    SPELL_4_COST_RAW("4th Spell Cost", Unit.RAW, "raw4thSpellCost", true),
    SPELL_4_COST_PCT("4th Spell Cost", Unit.PERCENT, "4thSpellCost", true),

    HEALTH_RAW("Health", Unit.RAW, "rawHealth", false),
    HEALTH_REGEN_PC("Health Regen", Unit.PERCENT, "healthRegen", false),
    /**
     * Unlike the other raw stats, this API key carries "Raw" as a suffix rather than a "raw"
     * prefix, so fromApi only matches it spelled exactly this way.
     */
    HEALTH_REGEN_RAW("Health Regen", Unit.RAW, "healthRegenRaw", false),
    HEALING_EFFICIENCY("Healing Efficiency", Unit.PERCENT, "healingEfficiency", false),
    LIFE_STEAL("Life Steal", Unit.PER_3_S, "lifeSteal", false),

    MANA_REGEN("Mana Regen", Unit.PER_5_S, "manaRegen", false),
    MANA_STEAL("Mana Steal", Unit.PER_3_S, "manaSteal", false),
    MAX_MANA("Max Mana", Unit.RAW, "rawMaxMana", false),

    SPEED("Walk Speed", Unit.PERCENT, "walkSpeed", false),
    STAMINA("Sprint", Unit.PERCENT, "sprint", false),
    STAMINA_REGEN("Sprint Regen", Unit.PERCENT, "sprintRegen", false),
    JUMP_HEIGHT("Jump Height", Unit.RAW, "jumpHeight", false),
    /**
     * The TIER unit makes the tooltip suffix " tier", so fromDisplayStrings needs " tier" as
     * unitDisplay to reach this constant.
     */
    ATK_SPEED("Attack Speed", Unit.TIER, "rawAttackSpeed", false),
    MAIN_ATK_RANGE("Main Attack Range", Unit.PERCENT, "mainAttackRange", false),

    REFLECTION("Reflection", Unit.PERCENT, "reflection", false),
    THORNS("Thorns", Unit.PERCENT, "thorns", false),
    EXPLODING("Exploding", Unit.PERCENT, "exploding", false),
    POISON("Poison", Unit.PER_3_S, "poison", false),
    KNOCKBACK("Knockback", Unit.PERCENT, "knockback", false),
    SLOW_ENEMY("Slow Enemy", Unit.PERCENT, "slowEnemy", false),
    WEAKEN_ENEMY("Weaken Enemy", Unit.PERCENT, "weakenEnemy", false),
    STEALING("Stealing", Unit.PERCENT, "stealing", false),

    /**
     * The five-argument constructor gives this stat a legacy key, so fromApi accepts both
     * "combatExperience" and "xpBonus".
     */
    COMBAT_XP("Combat Experience", Unit.PERCENT, "combatExperience", "xpBonus", false),
    LOOT("Loot", Unit.PERCENT, "lootBonus", false),
    LOOT_QUALITY("Loot Quality", Unit.PERCENT, "lootQuality", false),
    GATHER_XP("Gathering Experience", Unit.PERCENT, "gatheringExperience", "gatherXpBonus", false),
    GATHER_SPEED("Gathering Speed", Unit.PERCENT, "gatherSpeed", false),

    DMG_TAKEN_FROM_MOBS("Damage taken from mobs", Unit.PERCENT, "damageFromMobs", true),
    /**
     * The %s is filled by getDisplayName(data) with the item's level-range text. Without data, the
     * placeholder is returned as is.
     */
    LOOT_FROM_CONTENT("Loot from %s content", Unit.PERCENT, "leveledLootBonus", false),
    XP_FROM_CONTENT("XP from %s content", Unit.PERCENT, "leveledXpBonus", false);

    private final String displayName;
    private final String apiName;
    /**
     * Null for every constant built with the four-argument constructor. Only COMBAT_XP and
     * GATHER_XP set it.
     */
    @Nullable
    private final String legacyName;
    private final Unit unit;
    private final boolean invertBuff;

    /**
     * Delegates with a null legacy name, which is the common case.
     */
    StatType(String displayName, Unit unit, String apiName, boolean invertBuff) {
        this(displayName, unit, apiName, null, invertBuff);
    }

    StatType(String displayName, Unit unit, String apiName, @Nullable String legacyName, boolean invertBuff) {
        this.displayName = displayName;
        this.apiName = apiName;
        this.unit = unit;
        this.legacyName = legacyName;
        this.invertBuff = invertBuff;
    }

    /**
     * Linear scan over all constants, checking the current key first and then the legacy alias.
     * The alias check calls equals on the argument, so apiName must be non-null. A null legacyName
     * simply never matches. For example, "gatherXpBonus" gives GATHER_XP, and an unknown key gives
     * an empty Optional.
     */
    public static Optional<StatType> fromApi(String apiName) {
        for (StatType stat : values()) {
            if (stat.apiName.equals(apiName) || apiName.equals(stat.legacyName)) {
                return Optional.of(stat);
            }
        }
        return Optional.empty();
    }

    public static Optional<StatType> fromDisplayStrings(String displayName, String unitDisplay) {
        // Unrecognized suffixes fall back to RAW. For example, "%" gives PERCENT, while "" or
        // "/9s" both give RAW.
        Unit unit = Unit.fromDisplayName(unitDisplay);
        // Filtering by unit first is what lets "Spell Damage" with "%" return SPELL_DMG_PC instead
        // of the earlier SPELL_DMG_RAW.
        for (StatType stat : Arrays.stream(values()).filter(s -> s.unit == unit).toList()) {
            // Builds candidate tooltip names: the name of every spell SpellType.idSpells lists for
            // a slot, each followed by " Cost".
            Function<Collection<SpellType>, Stream<String>> mapCost = spells -> spells.stream()
                    .map(s -> s.getName() + " Cost");
            // The switch handles only stats whose tooltip text varies by class or level range. The
            // default false leaves every other stat to the exact-name comparison below.
            boolean nameMatched = switch (stat) {
                case SPELL_1_COST_RAW, SPELL_1_COST_PCT ->
                        mapCost.apply(SpellType.idSpells(SpellType.Id.FIRST).values()).anyMatch(displayName::equals);
                case SPELL_2_COST_RAW, SPELL_2_COST_PCT ->
                        mapCost.apply(SpellType.idSpells(SpellType.Id.SECOND).values()).anyMatch(displayName::equals);
                case SPELL_3_COST_RAW, SPELL_3_COST_PCT ->
                        mapCost.apply(SpellType.idSpells(SpellType.Id.THIRD).values()).anyMatch(displayName::equals);
                case SPELL_4_COST_RAW, SPELL_4_COST_PCT ->
                        mapCost.apply(SpellType.idSpells(SpellType.Id.FOURTH).values()).anyMatch(displayName::equals);
                // Accepts any text between the fixed prefix and suffix, so whatever level range
                // the tooltip shows still maps here.
                case LOOT_FROM_CONTENT -> displayName.startsWith("Loot from") && displayName.endsWith("content");
                case XP_FROM_CONTENT -> displayName.startsWith("XP from") && displayName.endsWith("content");
                default -> false;
            };
            // The exact comparison also lets the generic fallback names, such as "1st Spell Cost",
            // match the spell-cost stats.
            if (nameMatched || stat.displayName.equals(displayName)) {
                return Optional.of(stat);
            }
        }
        return Optional.empty();
    }

    public String getDisplayName() {
        // Passing null takes the plain path, so LOOT_FROM_CONTENT and XP_FROM_CONTENT come back
        // with a literal %s.
        return getDisplayName(null);
    }

    public String getDisplayName(WynncraftItemData data) {
        if (data != null) {
            // The class comes from the weapon subtype. If subType is null or fromWeapon finds
            // nothing, clazz stays null and the spell-cost cases fall back to the stored generic
            // name.
            @Nullable CharacterType clazz = data.subType == null ? null : CharacterType.fromWeapon(data.subType).orElse(null);
            return switch (this) {
                case SPELL_1_COST_RAW, SPELL_1_COST_PCT -> {
                    if (clazz != null) yield SpellType.of(clazz, SpellType.Id.FIRST).getName() + " Cost";
                    yield displayName;
                }
                case SPELL_2_COST_RAW, SPELL_2_COST_PCT -> {
                    if (clazz != null) yield SpellType.of(clazz, SpellType.Id.SECOND).getName() + " Cost";
                    yield displayName;
                }
                case SPELL_3_COST_RAW, SPELL_3_COST_PCT -> {
                    if (clazz != null) yield SpellType.of(clazz, SpellType.Id.THIRD).getName() + " Cost";
                    yield displayName;
                }
                case SPELL_4_COST_RAW, SPELL_4_COST_PCT -> {
                    if (clazz != null) yield SpellType.of(clazz, SpellType.Id.FOURTH).getName() + " Cost";
                    yield displayName;
                }
                case LOOT_FROM_CONTENT, XP_FROM_CONTENT -> {
                    // Without requirements there is no range to insert, so the unformatted pattern
                    // is returned.
                    if (data.requirements != null)
                        yield String.format(this.displayName, data.requirements.getLevelRangeText());
                    yield displayName;
                }
                default -> displayName;
            };
        }
        return this.displayName;
    }

    public String getApiName() {
        return apiName;
    }

    public @Nullable String getLegacyName() {
        return legacyName;
    }

    public Unit getUnit() {
        return unit;
    }

    public boolean isInvertBuff() {
        return invertBuff;
    }

    public enum Unit {
        RAW(""),
        PERCENT("%"),
        PER_3_S("/3s"),
        PER_5_S("/5s"),
        TIER(" tier");

        private final String displayName;

        Unit(String displayName) {
            this.displayName = displayName;
        }

        /**
         * Exact, case-sensitive match on the suffix, with RAW as the fallback. Because RAW's
         * suffix is the empty string, a missing suffix and an unknown one behave the same.
         */
        public static Unit fromDisplayName(String displayName) {
            for (Unit unit : values()) {
                if (unit.displayName.equals(displayName)) {
                    return unit;
                }
            }
            return RAW;
        }

        public String getDisplayName() {
            return displayName;
        }
    }
}
