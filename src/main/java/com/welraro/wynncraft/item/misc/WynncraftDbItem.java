/*
 * Wraps a database item record, an optional shiny tracker and a stack count, and turns them into a
 * widget through WynncraftItemDisplayUtils.toItemDisplayWidget.
 */
package com.welraro.wynncraft.item.misc;

import com.welraro.wynncraft.item.WynncraftItemDisplayUtils;
import com.welraro.wynncraft.item.map.WynncraftItemData;
import com.welraro.wynncraft.item.parser.parsers.ShinyTracker;

import net.minecraft.class_310;
import net.minecraft.class_339;

import org.jspecify.annotations.Nullable;

public final class WynncraftDbItem implements DisplayableItem {
    private final WynncraftItemData data;
    /**
     * Null when there is no shiny tracking; it is passed unchanged to the display helper.
     */
    private final @Nullable ShinyTracker shiny;
    private final int count;

    @Override
    public class_339 makeWidget(class_310 client, int size) {
        // The helper returns an Optional, and orElseThrow turns an empty result into a
        // NoSuchElementException, so a record the helper cannot display fails here instead of
        // yielding no widget.
        return WynncraftItemDisplayUtils.toItemDisplayWidget(client, data, shiny, size, count).orElseThrow();
    }

    public WynncraftDbItem(WynncraftItemData data, @Nullable ShinyTracker shiny, int count) {
        this.data = data;
        this.shiny = shiny;
        this.count = count;
    }

    public WynncraftItemData getData() {
        return data;
    }

    public @Nullable ShinyTracker getShiny() {
        return shiny;
    }

    public int getCount() {
        return count;
    }
}
