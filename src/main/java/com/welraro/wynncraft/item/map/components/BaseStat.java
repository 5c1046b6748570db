/*
 * Turns a list of RangedStat entries into the base-stat section of an item (health, elemental
 * defences and damages), built from JSON through fromNode. The constructor walks the stats once.
 * Each name that BaseStatType recognises becomes a rendered line in a TextBlock, and every other
 * entry is kept as a leftover identification. BaseStatType maps each API name to a line builder
 * that ends in makeLine. The leftovers are later merged into an Identification, which takes them
 * from getIdentifications.
 */
package com.welraro.wynncraft.item.map.components;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.welraro.constant.ColorInteger;
import com.welraro.constant.WynncraftIcon;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.text.TextBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

import tools.jackson.databind.JsonNode;

public class BaseStat {
    private final List<RangedStat> identifications = new ArrayList<>();
    private final TextBlock block;
    private final List<RangedStat> stats;

    /**
     * Builds icon, capitalised icon name, optional space, capitalised "type: ", then the value.
     * For NEUTRAL and HEALTH the type and value take the icon's name colour, and for all other
     * icons they are gray.
     */
    public static class_2561 makeLine(WynncraftIcon icon, String type, String value) {
        boolean colored = icon.equals(WynncraftIcon.NEUTRAL) || icon.equals(WynncraftIcon.HEALTH);
        return class_2561.method_43473()
                .method_10852(icon.getIconText())
                .method_10852(class_2561.method_43470(String.format(" %s", GeneralUtils.capitalize(icon.name()))).method_54663(icon.getNameColor()))
                .method_27693(icon.equals(WynncraftIcon.HEALTH) ? "" : " ")
                .method_10852(class_2561.method_43470(String.format("%s: ", GeneralUtils.capitalize(type))).method_54663(colored ? icon.getNameColor() : ColorInteger.GRAY))
                .method_10852(class_2561.method_43470(value).method_54663(colored ? icon.getNameColor() : ColorInteger.GRAY));
    }

    /**
     * Keeps the given list itself rather than a copy. The lines are added in the list's order, so
     * the block follows the API's stat order.
     */
    BaseStat(List<RangedStat> stats) {
        this.stats = stats;
        TextBlock block = new TextBlock();
        this.stats.forEach(rangedStat -> {
            String apiName = rangedStat.getStatName();

            BaseStatType stat = BaseStatType.fromApiName(apiName);
            // Names with no BaseStatType are not rendered here. They are collected for the
            // identification section instead.
            if (stat == null) {
                identifications.add(rangedStat);
                return;
            }
            block.addLine(stat.getDisplayText(rangedStat));
        });
        this.block = block;
    }

    @JsonCreator
    public static BaseStat fromNode(JsonNode node) {
        return new BaseStat(RangedStat.fromNodes(node));
    }

    public boolean hasIdentification() {
        return !identifications.isEmpty();
    }

    public List<RangedStat> getIdentifications() {
        return identifications;
    }

    public TextBlock getBlock() {
        return block;
    }

    public List<RangedStat> getStats() {
        return stats;
    }

    /**
     * Each constant pairs the exact API key with a function that renders a RangedStat as one
     * display line.
     */
    public enum BaseStatType {
        HEALTH("baseHealth", value -> elementsConstructor(WynncraftIcon.HEALTH, "", value)),
        EARTH_DEFENCE("baseEarthDefence", value -> elementsConstructor(WynncraftIcon.EARTH, "defence", value)),
        THUNDER_DEFENCE("baseThunderDefence", value -> elementsConstructor(WynncraftIcon.THUNDER, "defence", value)),
        WATER_DEFENCE("baseWaterDefence", value -> elementsConstructor(WynncraftIcon.WATER, "defence", value)),
        FIRE_DEFENCE("baseFireDefence", value -> elementsConstructor(WynncraftIcon.FIRE, "defence", value)),
        AIR_DEFENCE("baseAirDefence", value -> elementsConstructor(WynncraftIcon.AIR, "defence", value)),
        DAMAGE("baseDamage", value -> elementsConstructor(WynncraftIcon.NEUTRAL, "damage", value)),
        EARTH_DAMAGE("baseEarthDamage", value -> elementsConstructor(WynncraftIcon.EARTH, "damage", value)),
        THUNDER_DAMAGE("baseThunderDamage", value -> elementsConstructor(WynncraftIcon.THUNDER, "damage", value)),
        WATER_DAMAGE("baseWaterDamage", value -> elementsConstructor(WynncraftIcon.WATER, "damage", value)),
        FIRE_DAMAGE("baseFireDamage", value -> elementsConstructor(WynncraftIcon.FIRE, "damage", value)),
        AIR_DAMAGE("baseAirDamage", value -> elementsConstructor(WynncraftIcon.AIR, "damage", value));

        private final String apiName;
        private final Function<RangedStat, class_2561> displayText;

        BaseStatType(String apiName, Function<RangedStat, class_2561> displayText) {
            this.apiName = apiName;
            this.displayText = displayText;
        }

        /**
         * Does a linear scan over all constants and compares names exactly and case-sensitively.
         * It returns null when nothing matches, which the constructor treats as an identification.
         */
        public @Nullable static BaseStatType fromApiName(String apiName) {
            for (BaseStatType stat : BaseStatType.values()) {
                if (stat.apiName.equals(apiName)) return stat;
            }
            return null;
        }

        public class_2561 getDisplayText(RangedStat value) {
            return displayText.apply(value);
        }

        /**
         * Shared by every constant: it renders the stat's ranged string as the value part of
         * makeLine.
         */
        private static class_2561 elementsConstructor(WynncraftIcon icon, String type, RangedStat rangedStat) {
            return BaseStat.makeLine(icon, type, rangedStat.getRangedString());
        }
    }
}
