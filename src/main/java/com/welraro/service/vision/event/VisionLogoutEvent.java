/*
 * Payload-free event whose alwaysFire override returns true.
 */
package com.welraro.service.vision.event;

import com.welraro.core.event.Event;

public class VisionLogoutEvent extends Event {
    @Override
    public boolean alwaysFire() {
        return true;
    }
}
