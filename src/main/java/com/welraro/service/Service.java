package com.welraro.service;

import com.welraro.core.ListenerComponent;

/**
 * A long-lived part of the mod, held by {@link Services}; its event handlers are registered when it is created.
 */
public abstract class Service extends ListenerComponent {
}
