/*
 * Event carrying a VisionSettings.Data snapshot; VisionSettings handles it by storing that
 * snapshot as its last sync. Its alwaysFire returns true.
 */
package com.welraro.service.vision.event;

import com.welraro.core.event.Event;
import com.welraro.service.vision.setting.VisionSettings;

public class VisionSettingSyncEvent extends Event {
    private final VisionSettings.Data settings;

    public VisionSettingSyncEvent(VisionSettings.Data settings) {
        this.settings = settings;
    }

    @Override
    public boolean alwaysFire() {
        return true;
    }

    public VisionSettings.Data getSettings() {
        return settings;
    }
}
