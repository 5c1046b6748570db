/*
 * Event with no fields or members of its own; everything it has comes from Event.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Event;

public class TickEvent extends Event {
}
