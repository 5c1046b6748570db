package com.welraro.service.gametick;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.TickEvent;
import com.welraro.service.Service;

/**
 * A service to count the amount of ticks that have passed.
 */
public class TickCounterService extends Service {

    private long currentTick = 0;

    @EventHandler(phase = Phase.PRE)
    public void onTick(TickEvent event) {
        this.currentTick++;
    }

    /**
     * Returns true on a provided interval of game ticks.
     * This is used for creating loops that only run every once in a while.
     */
    public boolean isNowTick(long tick) {
        return this.currentTick % tick == 0;
    }

    /**
     * Returns the amount of ticks that have passed since this service started counting.
     */
    public long getCurrentTick() {
        return this.currentTick;
    }

}
