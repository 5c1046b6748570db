/*
 * Turns a PowderItem into a display widget. It builds a stack of the tier's item model carrying
 * the powder's colored name, then passes it to the shared named-widget factory along with the
 * resolved name.
 */
package com.welraro.wynncraft.item.misc.powder;

import com.welraro.wynncraft.item.DisplayNameUtils;
import com.welraro.wynncraft.item.WynncraftItemDisplayUtils;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_9334;

public final class WynncraftPowderDisplayUtils {
    private WynncraftPowderDisplayUtils() {
    }

    public static class_339 toDisplayWidget(class_310 client, PowderItem item, int size) {
        // Clamped here so the stackCount > 1 flag agrees with the stack's size; a count of 0 gives
        // one item and passes false.
        int stackCount = Math.max(1, item.getCount());
        class_1799 stack = toItemStack(item, stackCount);
        return WynncraftItemDisplayUtils.createNamedDisplayWidget(client, stack, size, stackCount > 1, DisplayNameUtils.resolve(item.getRewardName()
            , item.getPowder().getDisplayComponent(item.getTier())));
    }

    public static class_1799 toItemStack(PowderItem item, int count) {
        // Clamped again because this public method may receive any count, e.g. -3 becomes 1.
        int stackCount = Math.max(1, count);
        class_1799 stack = new class_1799(item.getPowder().getItemForTier(item.getTier()), stackCount);
        // Attaches the colored powder name to the stack under the class_9334.field_49631 component
        // type.
        stack.method_57379(class_9334.field_49631, item.getPowder().getDisplayComponent(item.getTier()));
        return stack;
    }
}
