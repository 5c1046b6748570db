/*
 * Holds the mutable state of one tab-list cell tied to a fixed slot: its display name and a
 * presence flag. Package-private methods update the cell, and the volatile fields let other
 * threads read the latest values without locking.
 */
package com.welraro.wynncraft.tab;

import net.minecraft.class_2561;

public final class TabEntry {

    private final TabSlot slot;
    private volatile class_2561 displayName = class_2561.method_43473();
    private volatile boolean present;

    TabEntry(TabSlot slot) {
        this.slot = slot;
    }

    public TabSlot slot() {
        return slot;
    }

    public class_2561 displayName() {
        return displayName;
    }

    public String text() {
        return displayName.getString();
    }

    /** {@code true} when this cell's display name is non-empty. */
    public boolean hasContent() {
        return !displayName.getString().isEmpty();
    }

    void markPresent() {
        present = true;
    }

    void setDisplayName(class_2561 displayName) {
        // A null name is replaced by the same default used at construction and in reset, so
        // displayName never returns null. Setting a name also marks the cell present.
        this.displayName = displayName == null ? class_2561.method_43473() : displayName;
        this.present = true;
    }

    void reset() {
        this.displayName = class_2561.method_43473();
        this.present = false;
    }

    public boolean isPresent() {
        return present;
    }
}
