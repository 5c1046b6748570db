/*
 * Counts the spells left before the next misfire while in a raid with the Maddening Mage gambit
 * enabled, starting from 14. Each spell cast lowers the count down to a floor of 4, selected
 * sounds set it to 3, 2 or 1 or reset it, and raid start and end reset it. Every change is
 * announced through a pair of MisfireCountUpdate events.
 */
package com.welraro.wynncraft.raid.gambit;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.raid.event.RaidEvents;
import com.welraro.wynncraft.spell.event.SpellCastEvent;

import net.minecraft.class_3417;

public final class MaddeningMageGambit extends WynncraftState {
    /**
     * 15 - 1 = 14, the count a reset returns to.
     */
    private static final int SPELLS_BETWEEN_MISFIRES = 15 - 1;
    private int nextMisfire = SPELLS_BETWEEN_MISFIRES;

    private void updateMisfire(int value) {
        // An unchanged value posts nothing. A change from 5 to 4 posts PRE carrying 5, then POST
        // carrying 4.
        if (nextMisfire != value) {
            Welraro.postEvent(new RaidEvents.MisfireCountUpdate(nextMisfire), Phase.PRE);
            nextMisfire = value;
            Welraro.postEvent(new RaidEvents.MisfireCountUpdate(nextMisfire), Phase.POST);
        }
    }

    private void resetMisfireCount() {
        updateMisfire(SPELLS_BETWEEN_MISFIRES);
    }

    @EventHandler(phase = Phase.PRE, priority = EventPriority.HIGH)
    public void onPlaySound(S2CPacketEvents.PlaySound event) {
        if (!Wynncraft.raid.isInRaid() || !Wynncraft.gambit.isEnabled(GambitType.MADDENING_MAGE)) {
            return;
        }

        // Only these two sounds are considered. For the first, the pitch selects the new count;
        // the second at pitch 1.3 resets the count to 14.
        boolean thornsHit = event.isSound(class_3417.field_14663);
        boolean pufferFishHurt = event.isSound(class_3417.field_14748);
        if (!thornsHit && !pufferFishHurt) {
            return;
        }

        float pitch = event.getPitch();
        if (pufferFishHurt) {
            // These are exact float comparisons, so pitches other than 2.0, 1.5 and 1.0 change
            // nothing.
            if (pitch == 2.0f) { updateMisfire(3); }
            if (pitch == 1.5f) { updateMisfire(2); }
            if (pitch == 1.0f) { updateMisfire(1); }
        }
        if (thornsHit && pitch == 1.3f) { resetMisfireCount(); }
    }

    @EventHandler
    public void onSpell(SpellCastEvent event) {
        if (!Wynncraft.raid.isInRaid() || !Wynncraft.gambit.isEnabled(GambitType.MADDENING_MAGE)) {
            return;
        }
        // Casts only count down to 4: from 14, ten casts reach 4, and after that only sound cues
        // move the count.
        if (nextMisfire > 4) {
            updateMisfire(nextMisfire - 1);
        }
    }

    @EventHandler
    public void onRaidStart(RaidEvents.Start event) {
        // Resetting on both start and end keeps a leftover count from carrying into the next raid.
        resetMisfireCount();
    }

    @EventHandler
    public void onRaidEnd(RaidEvents.End event) {
        resetMisfireCount();
    }

    public int getNextMisfire() {
        return nextMisfire;
    }
}
