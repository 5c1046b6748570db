/*
 * Tracks how long the hummingbirds stay out, using chat messages. A sent message stores an end
 * timestamp of now plus a duration based on the active aspect's tier. A returned message or a
 * character change resets it to zero. The query methods compare that timestamp with the wall
 * clock, so nothing has to tick.
 */
package com.welraro.wynncraft.combat.summoner;

import com.welraro.core.event.EventHandler;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.util.general.GeneralUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.character.events.CharacterChangeEvent;

public class SummonerState extends WynncraftState {
    private static final int BIRDS_BASE_MS = 10_000;

    private static final String BIRDS_SENT_MSG = " You sent your hummingbirds to attack!";
    private static final String BIRDS_RETURNED_MSG = " Your hummingbirds have returned to you!";

    private long birdsEndTime = 0;

    @EventHandler
    public void onChat(S2CPacketEvents.ChatMsg event) {
        // Removes the colour prefix, all non-ASCII characters and newlines first. The constants
        // must match what is left exactly, including the leading space.
        String msg = GeneralUtils.removeColorPrefix(event.getText().getString()).replaceAll("[^\\x00-\\x7F]|\n", "");
        if (msg.equals(BIRDS_SENT_MSG)) {
            // Example: with a tier 2 aspect this sets now + 16000 ms. Seeing the message again
            // restarts the timer from the new time.
            birdsEndTime = System.currentTimeMillis() + getBirdsDurationMs();
        } else if (msg.equals(BIRDS_RETURNED_MSG)) {
            birdsEndTime = 0;
        }
    }

    @EventHandler(alwaysInvoke = true)
    public void onCharacterChange(CharacterChangeEvent event) { birdsEndTime = 0; }

    private int getBirdsDurationMs() {
        return Wynncraft.aspect.getAspectInfoIfActive("Aspect of Occupation")
                .map(info -> switch (info.getTier()) {
                    case 1 -> 13500;
                    case 2 -> 16000;
                    case 3 -> 18500;
                    case 4 -> 20000;
                    default -> BIRDS_BASE_MS;
                })
                .orElse(BIRDS_BASE_MS);
    }

    public boolean isBirdsActive() { return System.currentTimeMillis() < birdsEndTime; }

    /**
     * Clamped at zero, so after expiry or a reset it reports 0 rather than a negative value.
     */
    public long getBirdsRemainingMs() { return Math.max(0, birdsEndTime - System.currentTimeMillis()); }
}
