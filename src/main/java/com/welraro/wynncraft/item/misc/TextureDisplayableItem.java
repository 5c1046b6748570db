/*
 * Immutable holder of a texture, a display name and a count that hands all three, plus the
 * requested size, to WynncraftItemDisplayUtils.createTextureDisplayWidget whenever a widget is
 * asked for. Nothing is validated or cached here.
 */
package com.welraro.wynncraft.item.misc;

import com.welraro.wynncraft.item.WynncraftItemDisplayUtils;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_339;

public final class TextureDisplayableItem implements DisplayableItem {
    private final class_2960 texture;
    private final class_2561 displayName;
    private final int count;

    @Override
    public class_339 makeWidget(class_310 client, int size) {
        // The client argument is ignored, and only the stored fields and the size reach the widget
        // builder.
        return WynncraftItemDisplayUtils.createTextureDisplayWidget(texture, displayName, count, size);
    }

    public TextureDisplayableItem(class_2960 texture, class_2561 displayName, int count) {
        this.texture = texture;
        this.displayName = displayName;
        this.count = count;
    }

    public class_2960 getTexture() {
        return texture;
    }

    public class_2561 getDisplayName() {
        return displayName;
    }

    public int getCount() {
        return count;
    }
}
