/*
 * Tracks a six-second timer for the SADIST gambit: entering a challenge room, or a
 * DamageInducedEvent while the effect is active, resets lastDamageDealtTime, and isLosingHp turns
 * true once the deadline passes with no reset.
 */
package com.welraro.wynncraft.raid.gambit;

import com.welraro.core.event.EventHandler;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.damage.event.DamageInducedEvent;
import com.welraro.wynncraft.raid.event.RaidEvents;

import java.time.Duration;
import java.time.Instant;

public final class SadistGambit extends WynncraftState {

    private static final Duration THRESHOLD = Duration.ofSeconds(6);

    private Instant lastDamageDealtTime = Instant.now();

    public boolean isEnabled() {
        return Wynncraft.gambit.isEnabled(GambitType.SADIST);
    }

    public boolean isEffectActive() {
        return isEnabled() && Wynncraft.raid.getCurrentRaidRoom().map(room -> room.room().isChallenge()).orElse(false);
    }

    public Instant getNextHpLost() {
        return lastDamageDealtTime.plus(THRESHOLD);
    }

    /**
     * Goes negative after the deadline: a reset at 10s gives a deadline of 16s, so at 18s this
     * returns -2s.
     */
    public Duration getLosingHpIn() {
        return Duration.between(Instant.now(), getNextHpLost());
    }

    public boolean isLosingHp() {
        return isEffectActive() && getNextHpLost().isBefore(Instant.now());
    }

    private void setLastDamageNow() {
        this.lastDamageDealtTime = Instant.now();
    }

    @EventHandler
    public void onDamage(DamageInducedEvent event) {
        // Hits taken while the effect is inactive, such as outside challenge rooms, leave the
        // timer untouched.
        if (isEffectActive()) {
            setLastDamageNow();
        }
    }

    @EventHandler
    public void onEnterRoom(RaidEvents.EnterRoom event) {
        if (event.getRoom().room().isChallenge()) {
            setLastDamageNow();
        }
    }

}
