/*
 * Immutable event carrying a cast spell and the mana and health it cost, fixed at construction and
 * read back through getters.
 */
package com.welraro.wynncraft.spell.event;

import com.welraro.core.event.Event;
import com.welraro.wynncraft.spell.SpellType;

public class SpellCastEvent extends Event {

    private final SpellType spell;
    private final int manaCost; // Mana usage
    private final int healthCost; // HP usage

    /**
     * Costs are stored unchecked, so zero or negative values pass through as given.
     */
    public SpellCastEvent(SpellType spell, int manaCost, int healthCost) {
        this.spell = spell;
        this.manaCost = manaCost;
        this.healthCost = healthCost;
    }

    public SpellType getSpell() {
        return spell;
    }

    public int getManaCost() {
        return manaCost;
    }

    public int getHealthCost() {
        return healthCost;
    }
}
