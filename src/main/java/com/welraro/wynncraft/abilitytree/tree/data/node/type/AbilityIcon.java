/*
 * Enumerates ability icons by the string the API uses for them. Each constant derives three
 * texture identifiers in the "welraro" namespace from that string: base, pulse and active. Jackson
 * reads the enum from a plain string through fromString, which matches case-insensitively and
 * falls back to WHITE.
 */
package com.welraro.wynncraft.abilitytree.tree.data.node.type;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.welraro.util.general.GeneralUtils;

import java.util.List;

import lombok.Getter;

import net.minecraft.class_2960;

@JsonFormat(shape = JsonFormat.Shape.STRING)
public enum AbilityIcon {
    WHITE("abilityTree.nodeWhite"),
    BLUE("abilityTree.nodeBlue"),
    YELLOW("abilityTree.nodeYellow"),
    PURPLE("abilityTree.nodePurple"),
    RED("abilityTree.nodeRed"),
    ASSASSIN("abilityTree.nodeAssassin"),
    SHADESTEPPER("abilityTree.ultimateShadestepper"),
    ACROBAT("abilityTree.ultimateAcrobat"),
    TRICKSTER("abilityTree.ultimateTrickster"),
    SHAMAN("abilityTree.nodeShaman"),
    SUMMONER("abilityTree.ultimateSummoner"),
    ACOLYTE("abilityTree.ultimateAcolyte"),
    RITUALIST("abilityTree.ultimateRitualist"),
    MAGE("abilityTree.nodeMage"),
    LIGHT_BENDER("abilityTree.ultimateLightBender"),
    ARCANIST("abilityTree.ultimateArcanist"),
    RIFT_WALKER("abilityTree.ultimateRiftwalker"),
    WARRIOR("abilityTree.nodeWarrior"),
    FALLEN("abilityTree.ultimateFallen"),
    PALADIN("abilityTree.ultimatePaladin"),
    BATTLE_MONK("abilityTree.ultimateBattleMonk"),
    ARCHER("abilityTree.nodeArcher"),
    BOLTSLINGER("abilityTree.ultimateBoltslinger"),
    SHARPSHOOTER("abilityTree.ultimateSharpshooter"),
    TRAPPER("abilityTree.ultimateTrapper");

    @Getter
    private final String apiValue;
    @Getter
    private final class_2960 baseTexture;
    @Getter
    private final class_2960 pulseTexture;
    @Getter
    private final class_2960 activeTexture;

    /**
     * Being a compile-time constant, this can be read inside the constructor even though enum
     * constants are built before ordinary static fields.
     */
    private static final String DIRECTORY_PATH = "textures/wynncraft/tree/ability/";

    /**
     * All three paths share the directory and the snake-case form of apiValue and differ only in
     * the file suffix. For NODE-style value X the files are X.png, X_pulse.png and X_active.png,
     * where X is whatever GeneralUtils.toSnakeCase returns.
     */
    AbilityIcon(String apiValue) {
        this.apiValue = apiValue;
        baseTexture = class_2960.method_60655("welraro",
                DIRECTORY_PATH + GeneralUtils.toSnakeCase(getApiValue()) + ".png");
        pulseTexture = class_2960.method_60655("welraro",
                DIRECTORY_PATH + GeneralUtils.toSnakeCase(getApiValue()) + "_pulse.png");
        activeTexture = class_2960.method_60655("welraro",
                DIRECTORY_PATH + GeneralUtils.toSnakeCase(getApiValue()) + "_active.png");
    }

    /**
     * Compares ignoring case, so "ABILITYTREE.NODEMAGE" still yields MAGE. Null or unmatched input
     * yields WHITE rather than an error.
     */
    @JsonCreator
    public static AbilityIcon fromString(String value) {
        for (AbilityIcon icon : values())
            if (icon.apiValue.equalsIgnoreCase(value))
                return icon;
        return WHITE; // Fallback for unknown values
    }

    /**
     * True only for the five class base icons, not for the ultimates. A new list is built on each
     * call.
     */
    public boolean isClassSignature() {
        return List.of(MAGE, ARCHER, WARRIOR, ASSASSIN, SHAMAN).contains(this);
    }
}
