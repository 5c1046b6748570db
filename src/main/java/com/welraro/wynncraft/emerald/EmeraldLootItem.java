/*
 * Adapts an EmeraldItem to DisplayableItem for loot displays, delegating widget creation to
 * EmeraldItemDisplayUtils.
 */
package com.welraro.wynncraft.emerald;

import com.welraro.wynncraft.item.misc.DisplayableItem;

import net.minecraft.class_310;
import net.minecraft.class_339;

public final class EmeraldLootItem implements DisplayableItem {
    private final EmeraldItem emerald;

    @Override
    public class_339 makeWidget(class_310 client, int size) {
        // orElseThrow throws NoSuchElementException when the util yields no widget for this
        // emerald.
        return EmeraldItemDisplayUtils.toDisplayWidget(client, emerald, size).orElseThrow();
    }

    public EmeraldItem getEmerald() {
        return emerald;
    }

    public EmeraldLootItem(EmeraldItem emerald) {
        this.emerald = emerald;
    }
}
