package com.welraro.core.event;

/**
 * The phases in which an event can be registered to.
 */
public enum Phase {
    /**
     * Before the event is handled by the game.
     */
    PRE,
    /**
     * After the event is handled by the game.
     */
    POST
}
