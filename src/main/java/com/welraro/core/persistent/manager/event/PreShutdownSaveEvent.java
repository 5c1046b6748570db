package com.welraro.core.persistent.manager.event;

import com.welraro.core.event.Event;

/**
 * This event sends to all {@code DataManager} when the game starts shutting down.<br>
 * {@code DataManager}s should respond with saving main data files.
 */
public class PreShutdownSaveEvent extends Event {
    @Override
    public boolean alwaysFire() {
        return true;
    }
}
