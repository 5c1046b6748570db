/*
 * Builds the widget for a broken dungeon key from the shared BROKEN_KEY texture, the item's count
 * and a dark red name rebuilt from the dungeon.
 */
package com.welraro.wynncraft.item.misc.dungeonkey;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.wynncraft.dungeon.DungeonType;
import com.welraro.wynncraft.item.DisplayNameUtils;
import com.welraro.wynncraft.item.WynncraftItemDisplayUtils;

import net.minecraft.class_2561;
import net.minecraft.class_339;

public final class WynncraftKeyDisplayUtils {
    private WynncraftKeyDisplayUtils() {
    }

    public static class_339 toDisplayWidget(BrokenDungeonKeyItem item, int size) {
        return WynncraftItemDisplayUtils.createTextureDisplayWidget(
                Constants.Texture.BROKEN_KEY,
                displayName(item.getDungeon()),
                item.getCount(),
                size);
    }

    private static class_2561 displayName(DungeonType dungeon) {
        // The name comes from DungeonType.getName rather than the parsed text. Null is passed as
        // the first argument to DisplayNameUtils.resolve, where Corkian items pass their reward
        // name.
        return DisplayNameUtils.resolve(null,
                class_2561.method_43470("Broken " + dungeon.getName() + " Key")
                        .method_54663(ColorInteger.DARK_RED));
    }
}
