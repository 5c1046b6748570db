/*
 * Common base type for game-state trackers; it adds nothing to ListenerComponent.
 */
package com.welraro.wynncraft;

import com.welraro.core.ListenerComponent;

public abstract class WynncraftState extends ListenerComponent {
}
