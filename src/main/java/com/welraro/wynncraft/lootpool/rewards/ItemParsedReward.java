/*
 * Pairs a parsed reward with the DisplayableItem a parser built for it and displays it by
 * delegating to that item; parsers extend it inline to change the rarity, tier or value used for
 * sorting.
 */
package com.welraro.wynncraft.lootpool.rewards;

import com.welraro.wynncraft.item.misc.DisplayableItem;
import com.welraro.wynncraft.lootpool.dto.LootPool;

import net.minecraft.class_310;
import net.minecraft.class_339;

import org.jetbrains.annotations.NotNull;

public class ItemParsedReward extends ParsedReward {
    private final DisplayableItem item;

    public ItemParsedReward(@NotNull LootPool.Reward reward, Type category, DisplayableItem item) {
        super(reward, category);
        this.item = item;
    }

    public DisplayableItem getItem() {
        return this.item;
    }

    @Override
    public class_339 makeDisplay(int maxWidth) {
        return this.item.makeWidget(class_310.method_1551(), maxWidth);
    }
}
