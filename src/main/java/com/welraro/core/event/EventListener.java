package com.welraro.core.event;

/**
 * Inheriting this class will automatically register the class to the event bus. This class is not required.
 */
public abstract class EventListener {

    public EventListener() {
        EventBus.getInstance().register(this);
    }
}
