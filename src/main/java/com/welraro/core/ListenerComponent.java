/*
 * Subclasses join the shared event bus when constructed and leave it through unregister().
 */
package com.welraro.core;

import com.welraro.core.event.EventBus;

public abstract class ListenerComponent {
    public ListenerComponent() {
        EventBus.getInstance().register(this);
    }

    public void unregister() {
        EventBus.getInstance().unregister(this);
    }
}
