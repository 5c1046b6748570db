/*
 * Fieldless Event subclass; the fact that it fires is the only thing it carries.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Event;

public class MinecraftClientInitEvent extends Event {}
