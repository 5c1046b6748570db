/*
 * Holds a plain name and count and turns them into a display through the shared generic display
 * helper, passing the name as text along with the count and width limit.
 */
package com.welraro.wynncraft.lootpool.rewards;

import com.welraro.wynncraft.item.WynncraftItemDisplayUtils;
import com.welraro.wynncraft.item.misc.DisplayableItem;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_339;

public final class GenericLootItem implements DisplayableItem {
    private final String name;
    private final int count;

    @Override
    public class_339 makeWidget(class_310 minecraft, int maxWidth) {
        // The name is not checked here; FallBackParsedReward substitutes "Unknown" before
        // constructing one.
        return WynncraftItemDisplayUtils.createGenericDisplayWidget(minecraft, class_2561.method_43470(name), count, maxWidth);
    }

    public String getName() {
        return this.name;
    }

    public int getCount() {
        return this.count;
    }

    public GenericLootItem(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
