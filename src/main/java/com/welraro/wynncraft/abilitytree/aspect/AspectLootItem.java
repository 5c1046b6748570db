/*
 * Wraps an Aspect so it can be shown as a displayable item; makeWidget delegates to
 * WynncraftAspectDisplayUtils and throws NoSuchElementException if no widget is returned.
 */
package com.welraro.wynncraft.abilitytree.aspect;

import com.welraro.wynncraft.abilitytree.aspect.data.Aspect;
import com.welraro.wynncraft.item.misc.DisplayableItem;

import net.minecraft.class_310;
import net.minecraft.class_339;

public final class AspectLootItem implements DisplayableItem {
    private final Aspect aspect;

    public AspectLootItem(Aspect aspect) {
        this.aspect = aspect;
    }

    @Override
    public class_339 makeWidget(class_310 client, int size) {
        return WynncraftAspectDisplayUtils.toDisplayWidget(client, this.aspect, size).orElseThrow();
    }

    public Aspect getAspect() {
        return aspect;
    }
}
