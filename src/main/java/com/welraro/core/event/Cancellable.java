package com.welraro.core.event;

/**
 * Cancellable events can be cancelled.
 */
public interface Cancellable {
}
