/*
 * Event carrying one int slot index, set at construction and read back through getNewSlot.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Event;

public class SetSelectedSlotEvent extends Event {
    private int newSlot;

    public SetSelectedSlotEvent(int newSlot) {
        this.newSlot = newSlot;
    }

    public int getNewSlot() {
        return newSlot;
    }
}
