/*
 * Holds one Corkian augment reward with its optional tier, the reward name it was given and a
 * count. It passes widget building to WynncraftCorkianDisplayUtils, which reads these values back
 * through the getters.
 */
package com.welraro.wynncraft.item.misc.augment;

import com.welraro.wynncraft.item.misc.DisplayableItem;

import net.minecraft.class_310;
import net.minecraft.class_339;

import org.jetbrains.annotations.Nullable;

public final class CorkianItem implements DisplayableItem {
    private final CorkianAugment augment;
    /**
     * Null when no tier was given; CorkianAugment.getDisplayComponent then shows an amplifier as
     * tier 1.
     */
    @Nullable
    private final Integer tier;
    /**
     * Passed to DisplayNameUtils.resolve together with the augment's built name when the widget is
     * made.
     */
    private final String rewardName;
    private final int count;

    @Override
    public class_339 makeWidget(class_310 client, int size) {
        return WynncraftCorkianDisplayUtils.toDisplayWidget(this, size);
    }

    public CorkianItem(CorkianAugment augment, @Nullable Integer tier, String rewardName, int count) {
        this.augment = augment;
        this.tier = tier;
        this.rewardName = rewardName;
        this.count = count;
    }

    public CorkianAugment getAugment() {
        return augment;
    }

    public @Nullable Integer getTier() {
        return tier;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getCount() {
        return count;
    }
}
