/*
 * Event carrying two raid data snapshots, the previous one and the updated one, so handlers can
 * compare them across a streak change.
 */
package com.welraro.service.vision.event;

import com.welraro.core.event.Event;
import com.welraro.service.vision.api.player.dto.VisionRaidData;

public class RaidStreakUpdateEvent extends Event {
    private final VisionRaidData previous;
    private final VisionRaidData updated;

    public RaidStreakUpdateEvent(VisionRaidData previous, VisionRaidData updated) {
        this.previous = previous;
        this.updated = updated;
    }

    /**
     * Returns true unconditionally, as every vision event in this package does.
     */
    @Override
    public boolean alwaysFire() {
        return true;
    }

    public VisionRaidData getPrevious() {
        return previous;
    }

    public VisionRaidData getUpdated() {
        return updated;
    }
}
