/*
 * Holds one powder reward (element, tier, reward name and count) and renders it by handing itself
 * to WynncraftPowderDisplayUtils, which reads these fields back.
 */
package com.welraro.wynncraft.item.misc.powder;

import com.welraro.wynncraft.item.misc.DisplayableItem;

import net.minecraft.class_310;
import net.minecraft.class_339;

public final class PowderItem implements DisplayableItem {

    private final Powder powder;
    private final int tier;
    /**
     * Passed with the powder's colored name to DisplayNameUtils.resolve when the widget is built.
     */
    private final String rewardName;
    /**
     * Stored as given; the display code raises anything below 1 to 1 when building the stack.
     */
    private final int count;

    @Override
    public class_339 makeWidget(class_310 client, int size) {
        return WynncraftPowderDisplayUtils.toDisplayWidget(client, this, size);
    }

    public Powder getPowder() {
        return powder;
    }

    public int getTier() {
        return tier;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getCount() {
        return count;
    }

    public PowderItem(Powder powder, int tier, String rewardName, int count) {
        this.powder = powder;
        this.tier = tier;
        this.rewardName = rewardName;
        this.count = count;
    }
}
