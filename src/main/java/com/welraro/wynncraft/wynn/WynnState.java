/*
 * Watches incoming chat packets in the POST phase and posts a LogInWynnEvent when a message
 * contains the Wynncraft welcome text.
 */
package com.welraro.wynncraft.wynn;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.wynn.event.LogInWynnEvent;

public class WynnState extends WynncraftState {

    @EventHandler(phase = Phase.POST, alwaysInvoke = true)
    public void onChat(S2CPacketEvents.ChatMsg event) {
        // A plain substring test on the message's string form, so every matching message posts a
        // new event.
        if (event.getText().getString().contains("\uDB00\uDC59Welcome to Wynncraft!"))
            Welraro.postEvent(new LogInWynnEvent());
    }

}
