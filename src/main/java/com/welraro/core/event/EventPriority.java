package com.welraro.core.event;

/**
 * Determines the order in which event handlers are called.
 */
public enum EventPriority {
    /**
     * The first priority to be called
     */
    HIGHEST,
    /**
     * Higher priority
     */
    HIGH,
    /**
     * Default priority
     */
    NORMAL,
    /**
     * Lower priority
     */
    LOW,
    /**
     * The last priority to be called
     */
    LOWEST,
}
