/*
 * Enum with no constants, so no value of this type can exist.
 */
package com.welraro.wynncraft.ability;

public enum RefreshableAbility {
    ;
}
