/*
 * Common contract for items that build their own display widget at a requested size.
 */
package com.welraro.wynncraft.item.misc;

import net.minecraft.class_310;
import net.minecraft.class_339;

public interface DisplayableItem {
    class_339 makeWidget(class_310 client, int size);
}
