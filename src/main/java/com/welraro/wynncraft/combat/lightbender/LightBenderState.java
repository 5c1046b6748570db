/*
 * Computes the Sunflare threshold: a base of 250, lowered by a fixed amount that depends on the
 * tier of an active aspect. The value is recomputed after a screen closes and on every character
 * change, and callers read it through the getter.
 */
package com.welraro.wynncraft.combat.lightbender;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.character.events.CharacterChangeEvent;
import com.welraro.wynncraft.screen.event.WynnScreenEvents;

public class LightBenderState extends WynncraftState {
    private static final int SUNFLARE_BASE = 250;

    public final LightBenderOrbBar orbBar = new LightBenderOrbBar();

    private int sunflareThreshold = SUNFLARE_BASE;

    public int getSunflareThreshold() {
        return sunflareThreshold;
    }

    @EventHandler(phase = Phase.POST)
    public void onScreenClose(WynnScreenEvents.Close event) {
        this.syncSunflareConfig();
    }

    @EventHandler(alwaysInvoke = true)
    public void onCharacterChange(CharacterChangeEvent event) { this.syncSunflareConfig(); }

    private void syncSunflareConfig() {
        int reduction = Wynncraft.aspect
                .getAspectInfoIfActive("Aspect of Burning Providence")
                .map(info -> switch (info.getTier()) {
                    case 1 -> 20;
                    case 2 -> 35;
                    case 3 -> 50;
                    default -> 0;
                })
                .orElse(0);

        // Example: tier 2 gives 250 - 35 = 215. If the aspect is inactive or has an unknown tier,
        // the reduction is 0 and the threshold stays at 250.
        this.sunflareThreshold = SUNFLARE_BASE - reduction;
    }
}
