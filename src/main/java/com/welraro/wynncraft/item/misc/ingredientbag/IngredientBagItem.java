/*
 * Describes an ingredient bag by raid, rarity and count. Its widget uses a texture chosen by
 * rarity alone and a name that combines raid and rarity in the rarity's colour.
 */
package com.welraro.wynncraft.item.misc.ingredientbag;

import com.welraro.wynncraft.item.WynncraftItemDisplayUtils;
import com.welraro.wynncraft.item.map.components.WynnRarity;
import com.welraro.wynncraft.item.misc.DisplayableItem;
import com.welraro.wynncraft.raid.types.WynnRaid;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_339;

public final class IngredientBagItem implements DisplayableItem {
    private final WynnRaid raid;
    private final WynnRarity rarity;
    private final int count;

    @Override
    public class_339 makeWidget(class_310 client, int size) {
        // The texture and name are rebuilt on every call instead of being stored.
        return WynncraftItemDisplayUtils.createTextureDisplayWidget(texture(), displayName(), count, size);
    }

    public IngredientBagItem(WynnRaid raid, WynnRarity rarity, int count) {
        this.raid = raid;
        this.rarity = rarity;
        this.count = count;
    }

    /**
     * Built from rarity.getApiName on each call, so every bag of one rarity shares an image
     * whatever the raid.
     */
    public class_2960 texture() {
        return class_2960.method_60655("welraro", "textures/wynncraft/item/ingredient_bags/" + rarity.getApiName() + ".png");
    }

    public class_2561 displayName() {
        // For a raid named A and a rarity named B, the text is A Ingredient Bag (B), coloured with
        // rarity.getColor.
        return class_2561.method_43470(raid.getName() + " Ingredient Bag (" + rarity.getName() + ")").method_54663(rarity.getColor());
    }

    public WynnRaid getRaid() {
        return raid;
    }

    public WynnRarity getRarity() {
        return rarity;
    }

    public int getCount() {
        return count;
    }
}
