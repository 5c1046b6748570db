/*
 * Abstract base for filler rewards; its package-private constructor keeps subclasses in this
 * package.
 */
package com.welraro.wynncraft.lootrun.reward.items;

public abstract class FillerReward extends LootrunReward {
    FillerReward(Type type) {
        super(type);
    }
}
