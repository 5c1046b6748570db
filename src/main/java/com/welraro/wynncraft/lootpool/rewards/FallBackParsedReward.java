/*
 * Wraps a raw reward that no parser recognised, labelling it MISC and showing it through a
 * GenericLootItem built from its name and amount.
 */
package com.welraro.wynncraft.lootpool.rewards;

import com.welraro.wynncraft.lootpool.dto.LootPool;

import net.minecraft.class_310;
import net.minecraft.class_339;

import org.jetbrains.annotations.NotNull;

public final class FallBackParsedReward extends ParsedReward {
    private final GenericLootItem item;

    FallBackParsedReward(@NotNull LootPool.Reward reward) {
        super(reward, Type.MISC);
        // A missing name shows as "Unknown" so that null never reaches the display.
        String name = reward.getName() != null? reward.getName() : "Unknown";
        this.item = new GenericLootItem(name, reward.getAmount());
    }

    @Override
    public class_339 makeDisplay(int maxWidth) {
        return this.item.makeWidget(class_310.method_1551(), maxWidth);
    }

    @Override
    public class_339 makeFallbackDisplay(int maxWidth) {
        throw new UnsupportedOperationException();
    }
}
