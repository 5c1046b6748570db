/*
 * Renders a RuneItem as a textured widget from the rune's texture, name and the item's count.
 */
package com.welraro.wynncraft.item.misc.rune;

import com.welraro.wynncraft.item.DisplayNameUtils;
import com.welraro.wynncraft.item.WynncraftItemDisplayUtils;

import net.minecraft.class_339;

public final class WynncraftRuneDisplayUtils {
    private WynncraftRuneDisplayUtils() {
    }

    public static class_339 toDisplayWidget(RuneItem item, int size) {
        // Passes null, so resolve gets no custom name, only the rune's colored one.
        return WynncraftItemDisplayUtils.createTextureDisplayWidget(item.getRune().getTexture(), DisplayNameUtils.resolve(null, item.getRune().getDisplayComponent()), item.getCount(), size);
    }
}
