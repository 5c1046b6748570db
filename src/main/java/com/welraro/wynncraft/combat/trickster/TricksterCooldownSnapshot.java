/*
 * Records one ability's cooldown reading: whether it is available, whether it is active, and the
 * seconds remaining.
 */
package com.welraro.wynncraft.combat.trickster;

public record TricksterCooldownSnapshot(
        TricksterAbility ability,
        boolean available,
        boolean active,
        int remainingSeconds
) {}
