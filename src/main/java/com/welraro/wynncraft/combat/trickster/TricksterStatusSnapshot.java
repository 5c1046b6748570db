/*
 * Bundles the clone count, whether a Trickster was observed and when, and the per-ability
 * cooldowns; cooldown(ability) returns null for any ability not in the map.
 */
package com.welraro.wynncraft.combat.trickster;

import com.welraro.util.math.BoundedValue;

import java.util.Map;

public record TricksterStatusSnapshot(
        BoundedValue clones,
        boolean tricksterObserved,
        long lastRelevantTime,
        Map<TricksterAbility, TricksterCooldownSnapshot> cooldowns
) {
    public TricksterCooldownSnapshot cooldown(TricksterAbility ability) {
        return cooldowns.get(ability);
    }

    /**
     * Returns true if any clone exists, or if an observation is within staleMillis inclusive (now
     * 5000, last 3000, stale 2000 passes), or if any cooldown is available or active.
     */
    public boolean hasRelevantData(long now, long staleMillis) {
        if (clones.value() > 0) {
            return true;
        }
        if (tricksterObserved && now - lastRelevantTime <= staleMillis) {
            return true;
        }
        return cooldowns.values().stream().anyMatch(cooldown -> cooldown.available() || cooldown.active());
    }
}
