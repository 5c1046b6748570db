/*
 * Builds the texture widget for a CorkianItem. It uses the augment's texture and a display name
 * resolved from the stored reward name and the augment's tier-aware coloured name.
 */
package com.welraro.wynncraft.item.misc.augment;

import com.welraro.wynncraft.item.DisplayNameUtils;
import com.welraro.wynncraft.item.WynncraftItemDisplayUtils;

import net.minecraft.class_339;

public final class WynncraftCorkianDisplayUtils {
    private WynncraftCorkianDisplayUtils() {
    }

    public static class_339 toDisplayWidget(CorkianItem item, int size) {
        // The count and size pass straight through; the tier only reaches the name.
        return WynncraftItemDisplayUtils.createTextureDisplayWidget(
                item.getAugment().getTexture(),
                DisplayNameUtils.resolve(item.getRewardName(), item.getAugment().getDisplayComponent(item.getTier())),
                item.getCount(),
                size);
    }
}
