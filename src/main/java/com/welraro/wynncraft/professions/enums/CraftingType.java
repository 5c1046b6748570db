/*
 * Enumerates the eight crafting professions as plain constants without fields or behaviour.
 */
package com.welraro.wynncraft.professions.enums;

public enum CraftingType {
    WEAPONSMITHING,
    TAILORING,
    WOODWORKING,
    ARMOURING,
    SCRIBING,
    JEWELING,
    ALCHEMISM,
    COOKING,
}
