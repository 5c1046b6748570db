/*
 * An event with no data, posted by WynnState when the welcome message is seen.
 */
package com.welraro.wynncraft.wynn.event;

import com.welraro.core.event.Event;

public class LogInWynnEvent extends Event {
}
