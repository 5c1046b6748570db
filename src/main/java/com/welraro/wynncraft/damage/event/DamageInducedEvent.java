package com.welraro.wynncraft.damage.event;

import com.welraro.core.event.Event;
import com.welraro.wynncraft.damage.Damage;
import com.welraro.wynncraft.damage.display.DamageIndicator;

/**
 * An event to indicate that damage has been induced on an indicator.
 */
public class DamageInducedEvent extends Event {
    private final DamageIndicator indicator;
    private final boolean newIndicator;

    private final Damage damage;

    public DamageInducedEvent(DamageIndicator indicator, boolean newIndicator, Damage damage) {
        this.indicator = indicator;
        this.newIndicator = newIndicator;
        this.damage = damage;
    }

    /**
     * @return The {@link DamageIndicator} that the damage was applied to.
     */
    public DamageIndicator getIndicator() {
        return indicator;
    }

    /**
     * @return whether the indicator was newly created.
     */
    public boolean isNewIndicator() {
        return newIndicator;
    }

    /**
     * @return the {@link Damage} that was applied.
     */
    public Damage getDamage() {
        return damage;
    }
}
