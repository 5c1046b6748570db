/*
 * Immutable value pairing a status effect name with observed and active flags and remaining
 * seconds.
 */
package com.welraro.wynncraft.statuseffect;

public record StatusEffectSnapshot(
        String effectName,
        boolean observed,
        boolean active,
        int remainingSeconds
) {
}
