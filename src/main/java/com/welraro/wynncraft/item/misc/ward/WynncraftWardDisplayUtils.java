/*
 * Renders a WardItem as a textured widget from the ward's texture, colored name and the item's
 * count.
 */
package com.welraro.wynncraft.item.misc.ward;

import com.welraro.wynncraft.item.WynncraftItemDisplayUtils;

import net.minecraft.class_339;

public final class WynncraftWardDisplayUtils {
    private WynncraftWardDisplayUtils() {
    }

    public static class_339 toDisplayWidget(WardItem item, int size) {
        // Unlike runes, the ward's name goes in directly, without DisplayNameUtils.resolve.
        return WynncraftItemDisplayUtils.createTextureDisplayWidget(item.getWard().getTexture(), item.getWard().getDisplayComponent(), item.getCount(), size);
    }
}
