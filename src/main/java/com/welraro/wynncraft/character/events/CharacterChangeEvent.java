/*
 * Event carrying the new active character. A null character means there is no active character,
 * which isIdle reports.
 */
package com.welraro.wynncraft.character.events;

import com.welraro.core.event.Event;
import com.welraro.wynncraft.character.WynncraftCharacter;

import org.jetbrains.annotations.Nullable;

public class CharacterChangeEvent extends Event {

    @Nullable
    private final WynncraftCharacter character;

    public CharacterChangeEvent(@Nullable WynncraftCharacter character) {
        this.character = character;
    }

    public boolean isIdle() {
        return this.character == null;
    }

    @Nullable
    public WynncraftCharacter getCharacter() {
        return this.character;
    }
}
