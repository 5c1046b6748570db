/*
 * Event subclass whose alwaysFire override unconditionally returns true.
 */
package com.welraro.core.persistent.manager.event;

import com.welraro.core.event.Event;

public class PersistentInitializeEvent extends Event {
    @Override
    public boolean alwaysFire() {
        return true;
    }
}
