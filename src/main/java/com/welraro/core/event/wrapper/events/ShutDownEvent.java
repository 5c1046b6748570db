package com.welraro.core.event.wrapper.events;

import com.welraro.core.event.Event;

/**
 * An event that is fired when the game is shutting down. The event is fired asynchronously.
 */
public class ShutDownEvent extends Event {
    @Override
    public boolean alwaysFire() {
        return true;
    }
}
